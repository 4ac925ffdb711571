/*
 * Shows one line with the pre-market or after-hours trade for a quote: state text, price, change,
 * change percent and a time stamp. It hides itself when neither session applies. The constructor
 * inflates the layout into this view and binds its TextViews. bindData then fills them from a
 * Security and, in the after-hours case, from the trend points.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.helper.MarketStateUtil;
import com.obnonia.wealth.hq.helper.QuoteFormatter;

import cn.feng.skin.manager.loader.SkinManager;

/**
 * 美股收盘盘前盘后成交
 */

public class USSpecialView extends RelativeLayout {
    private static final String TAG = "USSpecialView";
    @BindView(2131494119)
    TextView mTvState;
    @BindView(2131494040)
    TextView mTvPrice;
    @BindView(2131493885)
    TextView mTvFd;
    @BindView(2131493886)
    TextView mTvFdPrecent;
    @BindView(2131494136)
    TextView mTvTime;
    private Context context;

    public USSpecialView(Context context) {
        this(context, null);
    }

    public USSpecialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        this.context = context;

        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int space3 = (int) getResources().getDimension(R.dimen.SPACE_3);
        int space10 = (int) getResources().getDimension(R.dimen.SPACE_10);

        setPadding(space10, space3, space10, space3);

        // The layout has to be inflated into this view before ButterKnife.bind, which looks up the
        // TextViews among its children.
        LayoutInflater.from(context).inflate(R.layout.ql_view_us_special, this, true);

        setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorSecondBg));
        ButterKnife.bind(this);
    }

    public void bindData(Security quote, StockGroup group) {
        if (quote == null) {
            return;
        }
        // quote.basePrice is read as a time here and again for the time label below.
        int tradeState = MarketStateUtil.getTradeState(DateUtils.toSeconds(quote.basePrice));
        String price = QuoteFormatter.formatPriceScaled(quote.amplitude, quote.securityType, 2);
        DebugLog.logInfoWithTag(TAG,
                "hqtime:" + quote.basePrice + " now:" + quote.amplitude + " yesterday:" + quote.volume);
        DebugLog.logInfoWithTag(TAG, "tradeState:" + tradeState + " price:" + price);

        // The change is measured against quote.volume unless the after-hours branch finds trend
        // points.
        int priceCompared = quote.volume;

        // Only states 1 and 3, with a non-empty price and a nonzero quote.amplitude, show the
        // view; every other case hides it and leaves the old texts in place.
        if ((tradeState == 1) &&
                (!TextUtils.isEmpty(price)) &&
                quote.amplitude != 0) {//盘前
            mTvState.setText("盘前成交");
        } else if ((tradeState == 3) &&
                (!TextUtils.isEmpty(price)) &&
                quote.amplitude != 0) {//盘后
            if (group != null && group.items.size() > 0) {
                // After hours, the change is taken against the price of the last trend point
                // instead.
                priceCompared = group.items.get(group.items.size() - 1).price;
            }
            mTvState.setText("盘后成交");
        } else {
            setVisibility(View.GONE);
            return;
        }

        DebugLog.logInfoWithTag(TAG, "priceCompared:" + priceCompared);

        mTvPrice.setText(price);
        mTvFd.setText(QuoteFormatter.addPlusSign(
                QuoteFormatter.formatPriceScaled(quote.amplitude - priceCompared, quote.securityType,
                        2)));
        // The percent always divides by quote.volume, even when priceCompared came from the trend.
        // For example, amplitude 1050, priceCompared 1000 and volume 1000 pass 5000 and 1000 to
        // the division, to 2 places.
        mTvFdPrecent.setText(QuoteFormatter.addPlusSign(
                DecimalUtils.divideFloatToString((quote.amplitude - priceCompared) * 100, quote.volume, 2))
                + "%");
        String systemTime = DateUtils.formatMonthDay(quote.bonus);

        String time = DateUtils.formatTime(quote.basePrice, false);

        // The date comes from quote.bonus and the clock time from quote.basePrice, both labelled
        // EST.
        mTvTime.setText("EST " + systemTime
                + " " + time);

        // Made visible explicitly because an earlier call may have hidden the view.
        setVisibility(View.VISIBLE);
    }
}
