/*
 * Static helpers that write fields of a Security, and in one case StockDetailInfo, into TextViews.
 * Most helpers pass one field through QuoteFormatter and get a StockEntry back, whose name becomes
 * the text and whose quantity becomes the text color. The price setters compare their field with
 * security.volume, using the decimal places from QuoteFormatter.getDecimalPlaces. Other helpers
 * format plain text with NumberFormatter or DecimalUtils. A null Security or detail leaves the
 * view unchanged.
 */
package com.obnonia.wealth.hq.helper;

import android.content.Context;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.NumberFormatter;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockDetailInfo;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.bean.StockEntry;
import cn.feng.skin.manager.loader.SkinManager;

import java.util.List;

/**
 * 实时数据工具类
 */
public class QuoteTextBinder {
    private static final String TAG = "x";

    public static void setLastPrice(Context context, TextView tv, Security security) {

        if (security == null) {
            return;
        }
        // Arguments pass through in order: amplitude as the value, volume as the compareValue,
        // then securityType and decimal as the scales.
        int decimal = QuoteFormatter.getDecimalPlaces(security);
        int preClose = security.volume;
        setColoredValue(context, tv, security.amplitude, preClose, security.securityType, decimal);
    }

    public static void setChangeValue(Context context, TextView tv, Security security) {
        if (security == null) {
            return;
        }
        int decimal = QuoteFormatter.getDecimalPlaces(security);
        // pageSize is scaled from securityType to decimal places, and the formatter supplies both
        // text and color.
        StockEntry valueInfo = QuoteFormatter.createValueInfo(context, security.pageSize, security.securityType, decimal, true);
        tv.setText(valueInfo.name);
        tv.setTextColor(valueInfo.quantity);
    }

    public static void setChangeRate(Context context, TextView tv, Security security) {
        if (security == null) {
            return;
        }
        // bidPrice goes in with a source and destination scale of 2 each, and the result shows as
        // a percentage.
        StockEntry valueInfo = QuoteFormatter.createValueInfo(context, security.bidPrice, 2, 2, true);
        // 涨跌幅为0时按价格取颜色
        if (security.bidPrice == 0 && security.pageSize != 0) {
            StockEntry change = QuoteFormatter.createChangeInfoDetailed(context, security.amplitude, security.volume,
                    security.securityType, QuoteFormatter.getDecimalPlaces(security));
            // Only the color is replaced. The text still shows the zero rate.
            valueInfo.quantity = change.quantity;
        }

        tv.setText(valueInfo.name + "%");
        tv.setTextColor(valueInfo.quantity);
    }

    public static void setSwingRate(Context context, TextView tv, Security security) {
        if (security == null) {
            return;
        }
        // marketFlag is formatted the same way as the change rate, with scales 2 and 2 and a "%"
        // suffix.
        StockEntry valueInfo = QuoteFormatter.createValueInfo(context, security.marketFlag, 2, 2, true);
        tv.setText(valueInfo.name + "%");
        tv.setTextColor(valueInfo.quantity);
    }

    public static void setVolumeText(Context context, TextView tv, Security security) {
        if (security == null) {
            return;
        }
        // count is scaled with source 4 and destination 2.
        StockEntry info = QuoteFormatter.createValueInfo(context, security.count, 4, 2, true);
        tv.setText(info.name);
        tv.setTextColor(info.quantity);
    }

    public static void setOpenPrice(Context context,TextView tv, Security security) {
        if (security == null) {
            return;
        }
        int decimal = QuoteFormatter.getDecimalPlaces(security);
        int preClose = security.volume;
        // security.change is shown, colored by comparison with security.volume.
        setColoredValue(context,tv, security.change, preClose, security.securityType, decimal);
    }

    public static void setHighPrice(Context context, TextView tv, Security security) {
        if (security == null) {
            return;
        }
        int decimal = QuoteFormatter.getDecimalPlaces(security);
        int preClose = security.volume;
        // security.changeRate is shown, colored against security.volume.
        setColoredValue(context,tv, security.changeRate, preClose, security.securityType, decimal);
    }

    public static void setLowPrice(Context context ,TextView tv, Security security) {
        if (security == null) {
            return;
        }
        int decimal = QuoteFormatter.getDecimalPlaces(security);
        int preClose = security.volume;
        // security.lastPrice is shown, colored against security.volume.
        setColoredValue(context,tv, security.lastPrice, preClose, security.securityType, decimal);

    }

    public static void setPercentChange(TextView tv, Security security) {
        if (security == null) {
            return;
        }
        // When pageNo is 0, the text comes from formatPercent(bidTotal, expireTime) with no "%"
        // appended here.
        if (security.pageNo == 0) {
            tv.setText(QuoteFormatter.formatPercent(security.bidTotal, security.expireTime));
            return;
        }
        // pageNo is scaled with 2 and 2 and given a "%" suffix.
        tv.setText(DecimalUtils.scaleIntToString(security.pageNo, 2, 2) + "%");
    }

    public static void setAmountText(TextView tv, Security security) {
        if (security == null) {
            return;
        }
        // bidTotal is formatted with the security's multiplier and typeCode.
        tv.setText(NumberFormatter.formatWithDigits(security.bidTotal, security.multiplier, security.typeCode));
    }

    /**
     * There is no null check here, so tv must be non-null.
     */
    public static void setFormattedValue(TextView tv, long l, int i, int typeCode) {
        tv.setText(NumberFormatter.formatWithDigits(l, i, typeCode));
    }

    public static void setTurnoverText(TextView tv, Security security) {
        if (security == null) {
            return;
        }
        // askTotal is formatted with a divisor argument of 100.
        tv.setText(NumberFormatter.format(security.askTotal, 100));
    }

    /**
     * 设置带颜色的value文本
     */
    public static void setColoredValue(Context context,TextView tv, int value, int compareValue, int
            srcScale, int destScale) {
        // The StockEntry gives both the text and the color, and value is compared with
        // compareValue to pick the color.
        StockEntry valueInfo = QuoteFormatter.createChangeInfoDetailed(context,value, compareValue, srcScale, destScale);
        tv.setText(valueInfo.name);
        tv.setTextColor(valueInfo.quantity);
    }

    public static void setChangeColor(TextView tv, Security security) {
        if (security == null) {
            return;
        }
        // The sign of innerVolume picks the color: 5 gives qlColorUp, -5 gives qlColorDown, and 0
        // gives qlColorTextmain.
        tv.setText(NumberFormatter.format(security.innerVolume, 100));
        if (security.innerVolume > 0) {
            tv.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorUp));
        } else if (security.innerVolume < 0) {
            tv.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorDown));
        } else {
            tv.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
        }
    }

    /**
     * 设置不带颜色的文本
     */
    public static void setDeltaText(Context context, TextView tv, Security security) {
        if (security == null) {
            return;
        }
        // Only the text is set, so the view keeps whatever color it already had.
        StockEntry valueInfo = QuoteFormatter.createChangeInfo(context,security.stepVol, 0, 3);
        tv.setText(valueInfo.name);
    }

    public static void setMarketStatus(TextView stockState, Security securityLine, List<TradeRecord> securityTicks) {
        if (securityLine == null) {
            return;
        }
        // basePrice supplies the time used for the trade state, and bonus supplies the displayed
        // date.
        long usSecond = DateUtils.toSeconds(securityLine.basePrice);
        int tradeState = MarketStateUtil.getTradeState(usSecond);
        String date = DateUtils.formatMonthDay(securityLine.bonus);
        String time = DateUtils.formatTime(securityLine.basePrice, false);
        DebugLog.logInfoWithTag(TAG,"tradeState:" + tradeState + " date:" + date + " time:" + time);
        DebugLog.logInfoWithTag(TAG,"tradeState:" + tradeState + " hqdate:" + securityLine.bonus + " hqtime:" + securityLine.basePrice);

        String msg = "";
        // Only states 1 to 4 build a message. Any other state sets empty text and clears the view.
        switch (tradeState) {
            case 1:
                msg = "开盘前\nEST " + time + " " + date;
                break;
            case 2:
                msg = "交易中\nEST " + time + " " + date;
                break;
            case 3:
                // After close, the time is fixed at 16:00 instead of the quote time.
                msg = "收盘后\nEST 16:00 " + date;
                break;
            case 4:
                if (securityTicks != null && securityTicks.size() > 0) {
                    // When closed, the date comes from the id of the last tick if there is one,
                    // and otherwise from bonus.
                    date = DateUtils.formatMonthDay(securityTicks.get(securityTicks.size() - 1).id);
                }
                msg = "已收市\nEST 16:00 " + date;
                break;
        }
        DebugLog.logInfoWithTag("processUsState", "msg:" + msg);
        stockState.setText(msg);
    }

    public static void setDaysText(TextView tv, StockDetailInfo stockDetailInfo) {

        if (stockDetailInfo == null) {
            return;
        }
        // The text is the day count between remark and date with "天" appended.
        String text = DateUtils.daysBetween(stockDetailInfo.remark, stockDetailInfo.date) + "天";
        tv.setText(text);
    }

}
