/*
 * Header bar that shows a security's quote values and a market status line. updateQuote fills the
 * text views through QuoteTextBinder, or writes "--" into the price fields when the trading state
 * for the quote time is 1. setTradeDate should run first, because the status line otherwise
 * receives a null trading-day list.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.bean.TradeRecordList;
import com.obnonia.wealth.hq.helper.MarketStateUtil;
import com.obnonia.wealth.hq.helper.QuoteTextBinder;

import java.util.List;

public class StockUSHeadView extends LinearLayout {
    private static final String TAG = "StockUSHeadView";
    private Context context;
    private TextView tvOpen;
    private TextView tvLow;
    private TextView tvHigh;
    private TextView tvFd;
    private TextView tvZd;
    private TextView tvNow;
    private TextView tvHsl;
    private TextView tvVol;
    private TextView tvState;


    public StockUSHeadView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public StockUSHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Stays null until setTradeDate receives a list with non-null records. It is passed as it is
     * to setMarketStatus.
     */
    private List<TradeRecord> tradeDates;//交易日

    private void initView() {
        this.setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.ql_view_header_stock_us,
                this, true);
        setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorMainBg));
        setGravity(Gravity.CENTER);

        tvNow = (TextView) findViewById(R.id.tv_now);//现价
        tvZd = (TextView) findViewById(R.id.tv_zd);//涨跌
        tvFd = (TextView) findViewById(R.id.tv_fd);//幅度
        tvHigh = (TextView) findViewById(R.id.tv_high);//最高
        tvLow = (TextView) findViewById(R.id.tv_low);//最低
        tvOpen = (TextView) findViewById(R.id.tv_open);//开盘
        tvHsl = (TextView) findViewById(R.id.tv_hsl);//换手率
        tvVol = (TextView) findViewById(R.id.tv_vol);//量比
        tvState = (TextView)findViewById(R.id.tv_state);//状态
    }


    /**
     * 更新数据
     */
    public void updateQuote(Security security) {
        // Passes false, so this overload also refreshes the status line.
        updateQuote(security, false);
    }

    /**
     * @param security
     * @param isClickIndex 是否点击指数
     */
    public void updateQuote(Security security, boolean isClickIndex) {
        // A null security changes nothing and leaves the previous values on screen.
        if(security == null){
            return;
        }

        DebugLog.logInfoWithTag(TAG, "hqtime:" + security.basePrice);
        // basePrice is converted with toSeconds and passed to getTradeState. A state of 1 blanks the
        // price fields.
        int tag = MarketStateUtil.getTradeState(DateUtils
                .toSeconds(security.basePrice));
        if (tag == 1) {//状态为1时置为空
            showEmpty();
        } else {
            QuoteTextBinder.setLastPrice(getContext(), tvNow, security);
            QuoteTextBinder.setChangeValue(getContext(), tvZd, security);
            QuoteTextBinder.setChangeRate(getContext(), tvFd, security);
            QuoteTextBinder.setOpenPrice(getContext(), tvHigh, security);
            QuoteTextBinder.setHighPrice(getContext(), tvLow, security);
            QuoteTextBinder.setLowPrice(getContext(), tvOpen, security);
        }
        // These two views are set in both branches, so after a state-1 blank they replace the "--"
        // that showEmpty wrote.
        QuoteTextBinder.setPercentChange(tvHsl, security);//换手率
        QuoteTextBinder.setAmountText(tvVol, security);//量比

        // When isClickIndex is true, the status text keeps its previous value.
        if (!isClickIndex) {//需要时间状态
            QuoteTextBinder.setMarketStatus(tvState, security, tradeDates);
        }
    }


    /**
     * 显示"--"
     */
    public void showEmpty() {
        // Blanks the eight value views but leaves tvState unchanged.
        tvNow.setText("--");//现价
        tvZd.setText("--");//涨跌
        tvFd.setText("--");//幅度
        tvHigh.setText("--");//最高
        tvLow.setText("--");//最低
        tvOpen.setText("--");//开盘
        tvHsl.setText("--");//换手率
        tvVol.setText("--");//量比
    }

    /**
     * 保存交易日期
     */
    public void setTradeDate(TradeRecordList tradeRecordList) {
        // A null list or null records keeps the stored dates instead of clearing them.
        if (tradeRecordList == null || tradeRecordList.records == null) {
            return;
        }
        this.tradeDates = tradeRecordList.records;
    }
}
