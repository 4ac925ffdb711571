/*
 * Shows a tinted banner for special Hong Kong trading periods: the opening auction, the closing
 * auction (CAS), and a VCM cooling-off period that is either running or over. The constructors
 * inflate the layout and bind the views, and then bindData does the work. It picks exactly one of
 * four banners from the status code and the Security fields, or hides the view. Each banner sets
 * the background, label and time text and shows or hides the rows rl1, rl2 and rl3. Each bind with
 * a non-null security ends by posting a ValueHolder(1) on the default EventBus, whether the banner
 * is shown or hidden.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.NumberFormatter;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.event.ValueHolder;
import com.obnonia.wealth.hq.helper.ColoredTextFormatter;

import org.greenrobot.eventbus.EventBus;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 港股特殊时间段提示
 */
public class HKSpecialView extends LinearLayout {
  private static final String TAG = "HKSpecialView";
  /**
   * Kept for the colour and price-range helpers called in bindData.
   */
  private Context mContext;

  @BindView(2131493970) TextView tvLabel;
  @BindView(2131494136) TextView tvTime;

  @BindView(2131494072) TextView tvRefPrice;
  @BindView(2131493974) TextView tvLimitPirce;
  @BindView(R.id.rl2) RelativeLayout rl2;

  @BindView(2131493800) TextView tvBalPrice;
  @BindView(2131493801) TextView tvBalVol;
  @BindView(2131493868) TextView tvDirection;
  @BindView(R.id.rl3) RelativeLayout rl3;

  @BindView(R.id.rl1) RelativeLayout rl1;

  /**
   * Holds the ushStatus from the latest bindData call and is read only inside that call.
   */
  private int status = 0;

  public HKSpecialView(Context context) {
    super(context);
    init(context);
  }

  public HKSpecialView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    this.mContext = context;
    setOrientation(VERTICAL);
    int padding = (int) getResources().getDimension(R.dimen.SPACE_10);
    setPadding(padding, padding, padding, padding);
    // The layout is attached to this view, so ButterKnife.bind must come after inflation: the
    // bound fields stay null until both steps have run.
    LayoutInflater.from(context).inflate(R.layout.ql_view_hk_special, this, true);
    ButterKnife.bind(this);
  }

  /**
   * A null security returns without changing any view or posting an event. The branches are tested
   * in order, so a closing-auction status with tickInfo.flag 'Y' wins over a matching VCM window.
   */
  public void bindData(Security security, int ushStatus) {
    if(security == null) {
      return;
    }
    // Resets the five value colours first so a colour set by an earlier bind does not carry over
    // into a branch that leaves a view untouched.
    resetTextColors();
    // security.basePrice is compared with depthInfo.bidLevel and depthInfo.bidCount as the current
    // time in the two VCM branches.
    int ulCurrTime = security.basePrice;
    this.status = ushStatus;
    DebugLog.logInfoWithTag(TAG, "ushStatus:" + status);
    DebugLog.logInfoWithTag(TAG, "VCMFlag:" + security.depthInfo.side + " CVSFlag:" + security.tickInfo.flag + "  ulStartTime:" + security.depthInfo.bidLevel + "  ulEndTime:" + security.depthInfo.bidCount + " currentTime:" + ulCurrTime);

    if(status==1
        ||status==2
        ||status==7
        ||status==101) {
      /** 开市集合竞价 */
      setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorHkCasBg));
      // The opening auction has no reference price, so rl2 is hidden and only the balance and
      // direction rows are filled.
      tvLabel.setText("开市集合竞价进行中");
      tvTime.setText("09:00～09:20");
      updateBalance(tvBalPrice, tvBalVol, security);
      updateDirection(tvDirection, security);
      rl2.setVisibility(GONE);
      rl1.setVisibility(VISIBLE);
      rl3.setVisibility(VISIBLE);
    }
    else if(( status==4
        ||status==5
        ||status==105
        ||status==106
        ||status==107 )
        && security.tickInfo.flag =='Y') {
      // This branch needs both a closing status and tickInfo.flag 'Y'; a closing status without
      // the flag falls through to the VCM checks below.
      setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorHkCasBg));
      tvLabel.setText("CAS收市集合竞价进行中");
      tvTime.setText("16:00～收盘");

      // Formatting uses the helper QuoteFormatter by its full name, while getChangeColor on the
      // next line comes from the imported common.util QuoteFormatter; the two classes share a
      // simple name.
      String limitPrice = com.obnonia.wealth.hq.helper.QuoteFormatter.formatPrice(security.tickInfo.price, security.securityType);
      int limitColor = QuoteFormatter.getChangeColor(mContext, security.tickInfo.price, security.volume);
      ColoredTextFormatter.setColoredText(tvRefPrice, "收市参考价", limitPrice, limitColor);
      // Passes true here and false in both VCM branches.
      ColoredTextFormatter.setPriceRangeText(tvLimitPirce, "价格限制", mContext, security, true);

      updateBalance(tvBalPrice, tvBalVol, security);
      updateDirection(tvDirection, security);

      rl1.setVisibility(VISIBLE);
      rl2.setVisibility(VISIBLE);
      rl3.setVisibility(VISIBLE);
    }
    else if(security.depthInfo.bidLevel != 0 && security.depthInfo.bidLevel <= ulCurrTime
        && security.depthInfo.bidCount !=0 && security.depthInfo.bidCount >= ulCurrTime
        && security.depthInfo.side=='Y') {
      // The VCM window is bidLevel to bidCount inclusive, both non-zero, with depthInfo.side 'Y'.
      // For example, a start of 10, an end of 15 and a current time of 12 select this branch; a
      // current time of 16 goes to the next one.
      setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorHkVcmBg));
      tvLabel.setText("VCM市调冷静期进行中");
      tvTime.setText(DateUtils.formatTime(security.depthInfo.bidLevel, true) + "～" + DateUtils.formatTime(security.depthInfo.bidCount, true));

      String limitPrice = com.obnonia.wealth.hq.helper.QuoteFormatter.formatPrice(security.depthInfo.askLevel, security.securityType);
      int limitColor = QuoteFormatter.getChangeColor(mContext, security.depthInfo.askLevel, security.volume);
      ColoredTextFormatter.setColoredText(tvRefPrice, "VCM参考价", limitPrice, limitColor);
      ColoredTextFormatter.setPriceRangeText(tvLimitPirce, "价格上下限", mContext, security, false);

      rl1.setVisibility(VISIBLE);
      rl2.setVisibility(VISIBLE);

      // The VCM banners never fill the balance or direction views, so rl3 is hidden.
      rl3.setVisibility(GONE);
    } else if(security.depthInfo.bidCount != 0 && security.depthInfo.bidCount < ulCurrTime
        && status!=4 && status!=5
        && status!=105
        && status!=106
        && status!=107
        && security.depthInfo.side=='Y') {
      // Selected once the window end is strictly before the current time, for any status outside
      // the closing set (4, 5, 105, 106, 107), still with side 'Y'.
      setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorHkVcmEndBg));
      tvLabel.setText("VCM市调冷静期已结束");
      tvTime.setText(DateUtils.formatTime(security.depthInfo.bidLevel, true) + "～" + DateUtils.formatTime(security.depthInfo.bidCount, true));

      String limitPrice = com.obnonia.wealth.hq.helper.QuoteFormatter.formatPrice(security.depthInfo.askLevel, security.securityType);
      int limitColor = QuoteFormatter.getChangeColor(mContext, security.depthInfo.askLevel, security.volume);
      ColoredTextFormatter.setColoredText(tvRefPrice, "VCM参考价", limitPrice, limitColor);
      ColoredTextFormatter.setPriceRangeText(tvLimitPirce, "价格上下限", mContext, security, false);

      rl1.setVisibility(VISIBLE);
      rl2.setVisibility(VISIBLE);
      rl3.setVisibility(GONE);
    } else {
      // Even when hidden, the refresh event is still posted so listeners hear about every bind.
      setVisibility(GONE);
      postRefreshEvent();
      return;
    }
    setVisibility(VISIBLE);
    postRefreshEvent();
  }

  /**
   * Sets each value view back to the skin's main text colour.
   */
  private void resetTextColors() {
    tvRefPrice.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
    tvLimitPirce.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
    tvBalPrice.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
    tvBalVol.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
    tvDirection.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
  }

  private void postRefreshEvent() {
    EventBus.getDefault().post(new ValueHolder(1));
  }

  /**
   * A balance is shown only when bidVolume equals askVolume. Its volume is the smaller of
   * tickVolumes[0] and tickAmounts[0], so 5000 and 3000 give 3000 formatted with 1 digit.
   * Otherwise the price shows "--" and the volume stays "0".
   */
  private void updateBalance(TextView tv, TextView tvBalVol, Security security) {
    StockEntry entry = new StockEntry();
    String vol= "0";
    if(security.bidVolume == security.askVolume) {
      entry = QuoteFormatter.createDiffInfo(mContext, security.bidVolume, security.volume, security.securityType, security.securityType);
      vol = NumberFormatter.formatWithDigits(Math.min(security.tickVolumes[0], security.tickAmounts[0]), 1, security.typeCode);
    } else {
      entry.name = "--";
      // In this fallback, quantity holds a colour value for setStockEntryText.
      entry.quantity = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
    }
    ColoredTextFormatter.setStockEntryText(tv, "平衡价", entry);
    tvBalVol.setText("平衡量 " +vol);
    tvBalVol.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
  }

  /**
   * Compares tickVolumes[0] (buy side) with tickAmounts[0] (sell side) and appends the absolute
   * difference. For example, 5000 and 3000 give "买盘多于卖盘" followed by 2000 formatted with 1 digit.
   */
  private void updateDirection(TextView tvDirection, Security security) {
    StringBuilder sb = new StringBuilder();
    if(security.tickVolumes[0] == security.tickAmounts[0]) {
      sb.append("买卖股数相同");
    } else if(security.tickVolumes[0] > security.tickAmounts[0]) {
      sb.append("买盘多于卖盘");
    } else if(security.tickVolumes[0] < security.tickAmounts[0]) {
      sb.append("卖盘多于买盘");
    } else {
      tvDirection.setText("");
      return;
    }
    String vol = NumberFormatter.formatWithDigits(Math.abs(security.tickVolumes[0] - security.tickAmounts[0]), 1, security.typeCode);
    sb.append(" ").append(vol);
    tvDirection.setText(sb.toString());
  }
}
