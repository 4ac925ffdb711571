/*
 * A market-connect summary header. It inflates its layout once, caches the text views and panels,
 * and tints the two dividers by skin. updateData finds the list entry whose Type matches the
 * requested type string and fills in the balance, percent, daily limit, buy, sell, net and date
 * figures. It then shows either the content panel or a non-trading-day panel, checking WorkingSH
 * for types "0" and "1" and WorkingHK for types "2" and "3".
 */
package com.obnonia.wealth.hq.widget;

import com.obnonia.wealth.R;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.bean.jsonbean.HsgtDataBean;

public class HSGTHeaderView extends FrameLayout {

  private Context mContext;
  private TextView tvRealBuy;
  private TextView tvPercent;
  private TextView tvBalance;
  private TextView tvLimit;
  private TextView tvBuy;
  private TextView tvSell;
  private TextView tvTime;
  private RelativeLayout rlContent;
  private RelativeLayout rlUnWork;
  private TextView tvUnWorkText;
  private TextView tvUnWorkTime;

  public HSGTHeaderView(Context context) {
    // Delegates with null attributes, so both constructors run initViews.
    this(context, null);
  }

  public HSGTHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    initViews();
  }

  /**
   * Every field used by updateData and updateItem is assigned here, so this must run before any
   * data arrives.
   */
  private void initViews() {
    setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorMainBg));
    LayoutInflater.from(mContext).inflate(R.layout.ql_view_header_hsgt, this, true);
    tvBalance = (TextView) findViewById(R.id.tv_balance);
    tvRealBuy = (TextView) findViewById(R.id.tv_real_buy);
    tvPercent = (TextView) findViewById(R.id.tv_percent);
    tvLimit = (TextView) findViewById(R.id.tv_limit);
    tvBuy = (TextView) findViewById(R.id.tv_buy);
    tvSell = (TextView) findViewById(R.id.tv_sell);
    tvTime = (TextView) findViewById(R.id.tv_time);
    rlContent = (RelativeLayout) findViewById(R.id.rl_content);
    rlUnWork = (RelativeLayout) findViewById(R.id.rl_un_work);
    tvUnWorkText = (TextView) findViewById(R.id.tv_un_work_text);
    tvUnWorkTime = (TextView) findViewById(R.id.tv_un_work_time);
    View divider_1= findViewById(R.id.rl_diviler_1);
    View divider_2= findViewById(R.id.rl_diviler_2);
    // ContextCompat.getColor takes resource IDs here, and SkinManager.getInstance().isWhiteSkin() picks between the divider
    // color and the white color.
    divider_1.setBackgroundColor(ContextCompat.getColor(mContext, SkinManager.getInstance().isWhiteSkin()? R.color.qlColorDivider: R.color.qlColorTextWhite));
    divider_2.setBackgroundColor(ContextCompat.getColor(mContext, SkinManager.getInstance().isWhiteSkin()? R.color.qlColorDivider: R.color.qlColorTextWhite));
  }

  /**
   * Returns with no change if the bean, ReturnObj, List or WorkingDay is null. Only the first
   * entry whose Type, turned into a string, equals type is applied. If nothing matches, the
   * figures keep their previous text, but the panel switch below still runs.
   */
  public void updateData(HsgtDataBean dataBean, String type) {
    if (dataBean == null || dataBean.ReturnObj == null || dataBean.ReturnObj.List == null)
      return;

    if(dataBean.ReturnObj.WorkingDay == null)  return;
    for (HsgtDataBean.ReturnObjBean.ListBean listBean : dataBean.ReturnObj.List) {
      if (TextUtils.equals(String.valueOf(listBean.Type), type)) {
        updateItem(listBean);
        break;
      }
    }
    //显示非交易日
    if ((!dataBean.ReturnObj.WorkingDay.WorkingSH && (TextUtils.equals("0", type) || TextUtils.equals("1", type)))
            || (!dataBean.ReturnObj.WorkingDay.WorkingHK && (TextUtils.equals("2", type) || TextUtils.equals("3", type)))) {
      // For example, type "2" with WorkingHK false hides the figures and shows "非港股通沪交易日" with the
      // WorkingDay date. A type outside "0" to "3" always shows the content panel.
      rlContent.setVisibility(View.GONE);
      rlUnWork.setVisibility(View.VISIBLE);
      tvUnWorkText.setText(getMarketName(type));
      tvUnWorkTime.setText(dataBean.ReturnObj.WorkingDay.Date);
    } else {
      rlContent.setVisibility(View.VISIBLE);
      rlUnWork.setVisibility(View.GONE);
    }
  }

  /**
   * Reached only for types "0" to "3", so the switch never sees null; any other value would yield
   * just "非交易日".
   */
  private String getMarketName(String type) {
    StringBuilder builder = new StringBuilder();
    builder.append("非");
    switch (type) {
      case "0":
        builder.append("沪股通");
        break;
      case "1":
        builder.append("深股通");
        break;
      case "2":
        builder.append("港股通沪");
        break;
      case "3":
        builder.append("港股通深");
        break;
    }
    builder.append("交易日");
    return builder.toString();
  }

  /**
   * Figures arrive in millions and are shown in 亿; net buying is buy minus sell, so 3050 and 1225
   * give 18.25, and the percent is what is left of the daily line. Types 0
   * and 1 use the northbound fields and date, and every other type uses the southbound ones.
   */
  private void updateItem(HsgtDataBean.ReturnObjBean.ListBean listBean) {
    if (listBean == null) return;
    tvBalance.setText(DecimalUtils.scaleDoubleToString(listBean.DailyRemainlines, 2, 2) + "亿");
    // Multiplies by 100 before dividing, so a remaining line of 420 against a daily line of 520
    // shows about 80.77%.
    tvPercent.setText(DecimalUtils.divideDoubleToString(listBean.DailyRemainlines * 100.0, listBean.DailyLines, 2) + "%");
    // DailyLines goes through the int variant of the scaler, unlike the double fields around it.
    tvLimit.setText(DecimalUtils.scaleIntToString(listBean.DailyLines, 2, 2) + "亿");

    if(listBean.Type == 0 || listBean.Type == 1) {
      //沪股通或深股通
      tvRealBuy.setText(DecimalUtils.scaleDoubleToString(listBean.Northbound_buy - listBean.Northbound_sell, 2, 2) + "亿");
      tvBuy.setText(DecimalUtils.scaleDoubleToString(listBean.Northbound_buy, 2, 2) + "亿");
      tvSell.setText(DecimalUtils.scaleDoubleToString(listBean.Northbound_sell, 2, 2) + "亿");
      tvTime.setText(String.valueOf(listBean.Turnover_date_north));
    } else {
      //港股通沪或港股通深
      tvRealBuy.setText(DecimalUtils.scaleDoubleToString(listBean.Southbound_buy - listBean.Southbound_sell, 2, 2) + "亿");
      tvBuy.setText(DecimalUtils.scaleDoubleToString(listBean.Southbound_buy, 2, 2) + "亿");
      tvSell.setText(DecimalUtils.scaleDoubleToString(listBean.Southbound_sell, 2, 2) + "亿");
      tvTime.setText(String.valueOf(listBean.Turnover_date_south));
    }
  }
}
