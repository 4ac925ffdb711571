/*
 * Turns indicator values into colored HTML label text for K-line chart headers and writes it to a
 * TextView. setIndicatorTextOfType shows the last entry for an indicator type, while
 * setIndicatorTextAt and setLatestIndicatorText show the entry at a given index; both dispatch to
 * per-indicator writers that build font-tagged strings with SkinManager colors and pass them
 * through Html.fromHtml. Missing series or out-of-range indexes are mostly caught and shown as
 * zeros, but DDX returns early and leaves the old text. The moving-average and BOLL labels start
 * with a period name from buildPeriodPrefix.
 */
package com.obnonia.wealth.hq.indicator;

import android.text.Html;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.NumberFormatter;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.data.model.DdxSeries;
import com.obnonia.wealth.hq.data.model.FiveValuePoint;
import com.obnonia.wealth.hq.data.model.FlaggedValue;
import com.obnonia.wealth.hq.data.model.SignalPoint;
import com.obnonia.wealth.hq.data.model.ThreeValuePoint;

import cn.feng.skin.manager.loader.SkinManager;

public class IndicatorTextFormatter {
    /**
     * K 线周期名称前缀
     */
    private static StringBuilder buildPeriodPrefix(byte period) {
        // Period codes 1 to 7 become a gray name plus a non-breaking space; any other code adds
        // nothing, leaving an empty font span. The builder is returned open so the caller appends
        // its values after the prefix.
        StringBuilder sb = new StringBuilder();
        // Masking with 0xFFFFFF drops the alpha byte so %06X yields #RRGGBB; for example opaque
        // red 0xFFFF0000 becomes #FF0000. Every color string in this class is built this way.
        String color = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorSecondText) & 0xFFFFFF);
        sb.append("<font color='").append(color + "'>");
        switch (period) {
            case 1:
                sb.append("日线").append("&nbsp;");
                break;
            case 2:
                sb.append("周线").append("&nbsp;");
                break;
            case 3:
                sb.append("月线").append("&nbsp;");
                break;
            // The codes are not in minute order: 4 is 5 minutes, 5 is 60 minutes, 6 is 15 minutes
            // and 7 is 30 minutes.
            case 4:
                sb.append("5分").append("&nbsp;");
                break;
            case 5:
                sb.append("60分").append("&nbsp;");
                break;
            case 6:
                sb.append("15分").append("&nbsp;");
                break;
            case 7:
                sb.append("30分").append("&nbsp;");
                break;
        }
        sb.append("</font>");
        return sb;
    }

    /**
     * 主图均线数据
     */
    public static void setMaText(TextView textView, Security security, byte mainType, SignalPoint ma5,
            SignalPoint ma10, SignalPoint ma20) {
        // Only security is checked; a null ma5, ma10 or ma20 throws when its value is read. A null
        // security leaves the view's previous text.
        if (security == null) {
            return;
        }

        // mainType serves as the period code, so with code 1 the label starts with 日线 before M5.
        StringBuilder sb = buildPeriodPrefix(mainType);

        String color = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorKlineMa5) & 0xFFFFFF);
        sb.append("<font color='").append(color + "'>");
        sb.append("M5:");
        // All three averages use the same securityType and decimal count, so they share one number
        // format.
        sb.append(DecimalUtils.scaleFloatToString(ma5.value, security.securityType, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        color = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorIndexYellow) & 0xFFFFFF);
        sb.append("<font color='").append(color + "'>");
        sb.append("M10:");
        sb.append(DecimalUtils.scaleFloatToString(ma10.value, security.securityType, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        color = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorKlineMa20) & 0xFFFFFF);
        sb.append("<font color='").append(color + "'>");
        sb.append("M20:");
        sb.append(DecimalUtils.scaleFloatToString(ma20.value, security.securityType, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>");

        textView.setText(Html.fromHtml(sb.toString()));
    }

    /**
     * 主图 BOLL 指标数据
     */
    public static void setBollText(TextView textView, Security security, byte mainType, Float boll, Float uBoll, Float dBoll) {
        // A null security returns without writing. The labels appear as uBOLL, dBOLL, then BOLL,
        // which is not the parameter order boll, uBoll, dBoll.
        if (security == null) {
            return;
        }

        StringBuilder sb = buildPeriodPrefix(mainType);

        String color = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorTextGray) & 0xFFFFFF);
        sb.append("<font color='").append(color + "'>");
        sb.append("uBOLL:");
        // Scale is 10^securityType, the price decimals: 1000 for three decimals, 1 for zero.
        sb.append(DecimalUtils.divideFloatToString(uBoll, (int) Math.pow(10, security.securityType), QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        color = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorIndexYellow) & 0xFFFFFF);
        sb.append("<font color='").append(color + "'>");
        sb.append("dBOLL:");
        sb.append(DecimalUtils.divideFloatToString(dBoll, (int) Math.pow(10, security.securityType), QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        color = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorIndexOrange) & 0xFFFFFF);
        sb.append("<font color='").append(color + "'>");
        sb.append("BOLL:");
        sb.append(DecimalUtils.divideFloatToString(boll, (int) Math.pow(10, security.securityType), QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>");

        textView.setText(Html.fromHtml(sb.toString()));
    }

    /**
     * 按指标类型显示最新一条数据
     */
    public static void setIndicatorTextOfType(TextView textView, int type, IndicatorData data, Security security) {
        // Types 1 and 6 show a fixed name, 3 to 5 and 7 to 10 show the last value with a zero
        // fallback, and 11 is checked for null. Any other type, including 2, leaves the text
        // unchanged.
        switch (type) {
            case 1:
                textView.setText("成交量");
                break;
            case 3:
                try {
                    // An empty items list gives index -1, which setMacdTextAt already turns into
                    // zeros; this outer catch covers a null data or macdData, which throws at
                    // size().
                    setMacdTextAt(textView, data, data.macdData.items.size() - 1, security);
                } catch (Exception ex) {
                    setMacdText(textView, new FiveValuePoint(), security);
                }
                break;
            case 4:
                try {
                    // Same two-level fallback as MACD: setKdjTextAt absorbs a bad index, and this
                    // catch handles a null data or kdjData.
                    setKdjTextAt(textView, data, data.kdjData.items.size() - 1, security);
                } catch (Exception ex) {
                    setKdjText(textView, new ThreeValuePoint(), security);
                }
                break;
            case 5:
                try {
                    // The RSI length comes from rsiData.upperItems because setRsiTextAt reads its
                    // values from rsiData.
                    setRsiTextAt(textView, data, data.rsiData.upperItems.size() - 1, security);
                } catch (Exception ex) {
                    setRsiText(textView, 0, 0, 0, security);
                }
                break;
            case 6:
                textView.setText("BOLL");
                break;
            case 7:
                try {
                    // Each WR list uses its own last index, so lists of different lengths still
                    // show their own final values; an empty list or null data shows both as zero.
                    setWrText(textView, data.wr1Values.get(data.wr1Values.size() - 1), data.wr2Values.get(data.wr2Values.size() - 1), security);
                } catch (Exception ex) {
                    setWrText(textView, 0, 0, security);
                }
                break;
            case 8:
                try {
                    // bias6Values fixes the index for all four lists. Example: with 30 bias6
                    // values and 29 bias24 values, get(29) on bias24 throws and all four show
                    // zero.
                    int lastIndex = data.bias6Values.size() - 1;
                    setBiasText(textView,
                            data.bias6Values.get(lastIndex),
                            data.bias12Values.get(lastIndex),
                            data.bias24Values.get(lastIndex),
                            data.bias6maValues.get(lastIndex),
                            security);
                } catch (Exception ex) {
                    setBiasText(textView, 0, 0, 0, 0, security);
                }
                break;
            case 9:
                try {
                    // An empty cciValues gives get(-1), which throws and shows zero.
                    setCciText(textView, data.cciValues.get(data.cciValues.size() - 1), security);
                } catch (Exception ex) {
                    setCciText(textView, 0, security);
                }
                break;
            case 10:
                try {
                    // Only plusDi fixes the index. If any other DMI list is shorter, all four
                    // values show zero.
                    int lastIndex = data.dmiData.plusDi.size() - 1;
                    setDmiText(textView,
                            data.dmiData.plusDi.get(lastIndex),
                            data.dmiData.minusDi.get(lastIndex),
                            data.dmiData.adx.get(lastIndex),
                            data.dmiData.adxr.get(lastIndex),
                            security);
                } catch (Exception ex) {
                    setDmiText(textView, 0, 0, 0, 0, security);
                }
                break;
            case 11:
                // DDX is checked for null instead of caught, and its index comes from ema60.
                // setDdxText may return without writing, so earlier text can remain.
                if (data != null && data.ddxData != null) {
                    setDdxText(textView, data.ddxData, data.ddxData.ema60.size() - 1, security);
                } else {
                    textView.setText("DDX");
                }
                break;
        }
    }

    /**
     * The index comes from turnovers for every type, so with 120 turnovers each indicator is read
     * at 119. A shorter indicator list falls into that indicator's zero fallback, or for DDX
     * leaves the text unchanged. A null data throws here and is not caught.
     */
    public static void setLatestIndicatorText(TextView textView, IndicatorData data, int type, Security security) {
        setIndicatorTextAt(textView, data, data.turnovers.size() - 1, type, security);
    }

    /**
     * Types 2 and 6 and any code not listed leave the text as it was.
     */
    public static void setIndicatorTextAt(TextView textView, IndicatorData data, int selectedIndex, int type,
            Security security) {
        switch (type) {
            case 1:
                // Type 1 has no try: an index outside turnovers throws IndexOutOfBoundsException
                // to the caller, and a null data throws NullPointerException.
                setTurnoverText(textView, data.turnovers.get(selectedIndex), security);
                break;
            case 3:
                // MACD, KDJ and RSI catch inside their At helpers, so a bad index shows zeros
                // instead of throwing.
                setMacdTextAt(textView, data, selectedIndex, security);
                break;
            case 4:
                setKdjTextAt(textView, data, selectedIndex, security);
                break;
            case 5:
                setRsiTextAt(textView, data, selectedIndex, security);
                break;
            case 7:
                try {
                    setWrText(textView, data.wr1Values.get(selectedIndex), data.wr2Values.get(selectedIndex), security);
                } catch (Exception ex) {
                    setWrText(textView, 0, 0, security);
                }
                break;
            case 8:
                try {
                    setBiasText(textView,
                            data.bias6Values.get(selectedIndex),
                            data.bias12Values.get(selectedIndex),
                            data.bias24Values.get(selectedIndex),
                            data.bias6maValues.get(selectedIndex),
                            security);
                } catch (Exception ex) {
                    setBiasText(textView, 0, 0, 0, 0, security);
                }
                break;
            case 9:
                try {
                    setCciText(textView, data.cciValues.get(selectedIndex), security);
                } catch (Exception ex) {
                    setCciText(textView, 0, security);
                }
                break;
            case 10:
                try {
                    setDmiText(textView,
                            data.dmiData.plusDi.get(selectedIndex),
                            data.dmiData.minusDi.get(selectedIndex),
                            data.dmiData.adx.get(selectedIndex),
                            data.dmiData.adxr.get(selectedIndex),
                            security);
                } catch (Exception ex) {
                    setDmiText(textView, 0, 0, 0, 0, security);
                }
                break;
            case 11:
                // setDdxText range-checks selectedIndex itself, but a null data throws here when
                // ddxData is read.
                setDdxText(textView, data.ddxData, selectedIndex, security);
                break;
        }
    }

    private static void setTurnoverText(TextView textView, TradeRecord tr, Security security) {
        // tr is not checked, so a null record throws when total is read. The whole label, amount
        // included, uses the up color.
        if (textView == null || security == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        String color = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorUp) & 0xFFFFFF);
        sb.append("<font color='").append(color + "'>");
        sb.append("总手:").append(NumberFormatter.formatWithDigits(tr.total, security.multiplier, security.typeCode));
        sb.append("&nbsp;").append("额:").append(NumberFormatter.format(tr.amount, 100));
        sb.append("</font>").append("&nbsp;");

        textView.setText(Html.fromHtml(sb.toString()));
    }

    private static void setDdxText(TextView textView, DdxSeries data, int selectedIndex, Security security) {
        if (textView == null) {
            return;
        }

        // A null series returns without writing, just like an out-of-range index, so the previous
        // label stays.
        if (data == null) {
            return;
        }

        // Draws only when selectedIndex is not negative and all four DDX lists have more than
        // selectedIndex entries. Otherwise the view keeps its previous text.
        if (selectedIndex >= 0 && data.prices.size() > selectedIndex && data.ema60.size() > selectedIndex && data.ema5.size() > selectedIndex && data.ema10.size() > selectedIndex) {
        } else {
            return;
        }

        StringBuilder sb = new StringBuilder();
        String color = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorIndexGray) & 0xFFFFFF);
        sb.append("<font color='").append(color + "'>");
        // X shows prices, X1 ema60, X2 ema5 and X3 ema10, each with the security's decimal count.
        sb.append("DDX").append("  X:").append(DecimalUtils.formatNumberWithDecimals(data.prices.get(selectedIndex), QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        color = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorIndexYellow) & 0xFFFFFF);
        sb.append("<font color='").append(color + "'>");
        sb.append("X1:").append(DecimalUtils.formatNumberWithDecimals(data.ema60.get(selectedIndex), QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        color = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorIndexPink) & 0xFFFFFF);
        sb.append("<font color='").append(color + "'>");
        sb.append("X2:").append(DecimalUtils.formatNumberWithDecimals(data.ema5.get(selectedIndex), QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        color = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorIndexGreen) & 0xFFFFFF);
        sb.append("<font color='").append(color + "'>");
        sb.append("X3:").append(DecimalUtils.formatNumberWithDecimals(data.ema10.get(selectedIndex), QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>");

        textView.setText(Html.fromHtml(sb.toString()));
    }

    private static void setMacdTextAt(TextView textView, IndicatorData data, int selectedIndex, Security security) {
        try {
            // Any exception, from a null macdData to an index of -1 or past the end, falls back to
            // a newly constructed FiveValuePoint so the label still renders.
            setMacdText(textView, data.macdData.items.get(selectedIndex), security);
        } catch (Exception ex) {
            setMacdText(textView, new FiveValuePoint(), security);
        }
    }

    private static void setMacdText(TextView textView, FiveValuePoint v, Security security) {
        // A null security returns here, before the scale is derived from securityType.
        if (textView == null || v == null || security == null) {
            return;
        }

        int color;
        StringBuilder sb = new StringBuilder();

        color = SkinManager.getInstance().getColor(v.dea >= 0 ? R.color.qlColorUp : R.color.qlColorDown);
        String dColor = String.format("#%06X", color & 0xFFFFFF);

        // The scale is 100 when securityType is zero or negative, otherwise 10^securityType,
        // e.g. 3 gives 1000. setBollText uses 1 for zero decimals instead.
        int digit = 100;
        if (security.securityType > 0) {
            digit = (int) Math.pow(10, security.securityType);
        }

        color = SkinManager.getInstance().getColor(R.color.qlColorIndexGray);
        String priceColor = String.format("#%06X", color & 0xFFFFFF);

        sb.append("<font color='").append(priceColor + "'>");
        // DIF and MACD share the gray span color and D-M uses orange; all three use the same scale
        // and decimal count.
        sb.append("DIF:").append(DecimalUtils.divideFloatToString(v.dif, digit, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        sb.append("<font color='").append(priceColor + "'>");
        sb.append("MACD:").append(DecimalUtils.divideFloatToString(v.macd, digit, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        color = SkinManager.getInstance().getColor(R.color.qlColorIndexOrange);
        sb.append("<font color='").append(String.format("#%06X", color & 0xFFFFFF) + "'>");
        sb.append("D-M:").append(DecimalUtils.divideFloatToString(v.dea, digit, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>");

        textView.setText(Html.fromHtml(sb.toString()));
    }

    private static void setKdjTextAt(TextView textView, IndicatorData data, int selectedIndex, Security security) {
        try {
            // Any exception, from a null kdjData to an index outside items, falls back to a newly
            // constructed ThreeValuePoint.
            setKdjText(textView, data.kdjData.items.get(selectedIndex), security);
        } catch (Exception ex) {
            setKdjText(textView, new ThreeValuePoint(), security);
        }
    }

    private static void setKdjText(TextView textView, ThreeValuePoint gv, Security security) {
        // Only textView and gv are checked; security goes straight to
        // QuoteFormatter.getDecimalPlaces for each value.
        if (textView == null || gv == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        int color = SkinManager.getInstance().getColor(R.color.qlColorIndexGray);
        String kColor = String.format("#%06X", color & 0xFFFFFF);
        sb.append("<font color='").append(kColor + "'>");
        // K, D and J pass a scale of 1, where MACD passes 100 or 10^securityType.
        sb.append("K:").append(DecimalUtils.divideFloatToString(gv.kValue, 1, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        color = SkinManager.getInstance().getColor(R.color.qlColorIndexOrange);
        String dColor = String.format("#%06X", color & 0xFFFFFF);
        sb.append("<font color='").append(dColor + "'>");
        sb.append("D:").append(DecimalUtils.divideFloatToString(gv.dValue, 1, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        color = SkinManager.getInstance().getColor(R.color.qlColorIndexPurple);
        String jColor = String.format("#%06X", color & 0xFFFFFF);
        sb.append("<font color='").append(jColor + "'>");
        sb.append("J:").append(DecimalUtils.divideFloatToString(gv.jValue, 1, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>");

        textView.setText(Html.fromHtml(sb.toString()));
    }

    private static void setRsiTextAt(TextView textView, IndicatorData data, int selectedIndex, Security security) {
        try {
            // RSI6 and RSI12 are read from rsiData's upper and lower lists at the same index.
            // Both lists must reach selectedIndex, or both values show zero.
            FlaggedValue rsi6 = data.rsiData.upperItems.get(selectedIndex);
            FlaggedValue rsi12 = data.rsiData.lowerItems.get(selectedIndex);
            setRsiText(textView, rsi6.value, rsi12.value, 0, security);
        } catch (Exception ex) {
            setRsiText(textView, 0, 0, 0, security);
        }
    }

    private static void setRsiText(TextView textView, float rsi6, float rsi12, float rsi24, Security security) {
        if (textView == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        int color = SkinManager.getInstance().getColor(R.color.qlColorIndexGray);
        String lableColor = String.format("#%06X", color & 0xFFFFFF);
        sb.append("<font color='").append(lableColor + "'>");
        // RSI values also pass a scale of 1 to divideFloatToString, with the security's decimal
        // count.
        sb.append("RSI6:").append(DecimalUtils.divideFloatToString(rsi6, 1, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        color = SkinManager.getInstance().getColor(R.color.qlColorIndexOrange);
        lableColor = String.format("#%06X", color & 0xFFFFFF);
        sb.append("<font color='").append(lableColor + "'>");
        sb.append("RSI12:").append(DecimalUtils.divideFloatToString(rsi12, 1, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>");

        textView.setText(Html.fromHtml(sb.toString()));
    }


    /**
     * WR values go through formatNumberWithDecimals, which takes no scale argument, unlike the
     * MACD, KDJ and RSI writers.
     */
    private static void setWrText(TextView textView, float wr, float wr2, Security security) {
        if (textView == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        String lableColor = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorIndexGray) & 0xFFFFFF);
        sb.append("<font color='").append(lableColor + "'>");
        // Two &nbsp; entities keep the gap after the indicator name, because Html.fromHtml
        // collapses plain spaces.
        sb.append("WR&nbsp;&nbsp;W%R1:").append(DecimalUtils.formatNumberWithDecimals(wr, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        lableColor = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorIndexYellow) & 0xFFFFFF);
        sb.append("<font color='").append(lableColor + "'>");
        sb.append("W%R2:").append(DecimalUtils.formatNumberWithDecimals(wr2, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        textView.setText(Html.fromHtml(sb.toString()));
    }

    private static void setDmiText(TextView textView, float pdi, float mdi, float adx, float adxr, Security security) {
        if (textView == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        String lableColor = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorIndexGray) & 0xFFFFFF);
        sb.append("<font color='").append(lableColor + "'>");
        // Two &nbsp; entities keep the gap after the DMI name; DI1 shows pdi and DI2 shows mdi.
        sb.append("DMI&nbsp;&nbsp;DI1:").append(DecimalUtils.formatNumberWithDecimals(pdi, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        lableColor = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorIndexYellow) & 0xFFFFFF);
        sb.append("<font color='").append(lableColor + "'>");
        sb.append("DI2:").append(DecimalUtils.formatNumberWithDecimals(mdi, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        lableColor = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorIndexPink) & 0xFFFFFF);
        sb.append("<font color='").append(lableColor + "'>");
        // ADX and ADXR are appended as raw floats, so they print in Java's default float form,
        // such as 25.0 or 1.0E-4, not with the decimal count used for DI1 and DI2.
        sb.append("ADX:").append(adx);
        sb.append("</font>").append("&nbsp;");

        lableColor = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorIndexGreen) & 0xFFFFFF);
        sb.append("<font color='").append(lableColor + "'>");
        sb.append("ADXR:").append(adxr);
        sb.append("</font>").append("&nbsp;");
        textView.setText(Html.fromHtml(sb.toString()));
    }

    private static void setCciText(TextView textView, float value, Security security) {
        if (textView == null) {
            return;
        }
        int lableColor = SkinManager.getInstance().getColor(R.color.qlColorIndexGray);
        // Unlike the other writers this sets plain text, not HTML, and colors the whole view
        // through setTextColor with the full color, alpha included. That color stays on the view;
        // later HTML labels override it only inside their font spans.
        textView.setText("CCI(14):" + DecimalUtils.formatNumberWithDecimals(value, QuoteFormatter.getDecimalPlaces(security)));
        textView.setTextColor(lableColor);
    }

    private static void setBiasText(TextView textView, float bias6, float bias12, float bias24, float bias6ma, Security security) {
        if (textView == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        String lableColor = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorIndexGray) & 0xFFFFFF);
        sb.append("<font color='").append(lableColor + "'>");
        // 6Y, 12Y, 24Y and 6MA show bias6, bias12, bias24 and bias6ma in that order, each in its
        // own color.
        sb.append("BIAS&nbsp;&nbsp;6Y:").append(DecimalUtils.formatNumberWithDecimals(bias6, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        lableColor = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorIndexYellow) & 0xFFFFFF);
        sb.append("<font color='").append(lableColor + "'>");
        sb.append("12Y:").append(DecimalUtils.formatNumberWithDecimals(bias12, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        lableColor = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorIndexPink) & 0xFFFFFF);
        sb.append("<font color='").append(lableColor + "'>");
        sb.append("24Y:").append(DecimalUtils.formatNumberWithDecimals(bias24, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");

        lableColor = String.format("#%06X", SkinManager.getInstance().getColor(R.color.qlColorIndexGreen) & 0xFFFFFF);
        sb.append("<font color='").append(lableColor + "'>");
        sb.append("6MA:").append(DecimalUtils.formatNumberWithDecimals(bias6ma, QuoteFormatter.getDecimalPlaces(security)));
        sb.append("</font>").append("&nbsp;");
        textView.setText(Html.fromHtml(sb.toString()));
    }

}
