/*
 * Turns raw quote data into display values for quote lists. buildItemView picks one field of a
 * Security by a numeric mode and returns its text and skin color in a StockEntry, mostly by
 * delegating to the common util QuoteFormatter and NumberFormatter. filterItemsByRange narrows a
 * group's trend points to a price band. computeChangeRates fills per-record change fields from
 * consecutive records. The remaining methods format scaled integer prices and prefix positive
 * numeric text with a plus sign; every method is static and no state is shared between calls.
 */
package com.obnonia.wealth.hq.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.NumberFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.bean.TrendPoint;

import java.util.ArrayList;
import java.util.List;

public class QuoteFormatter {

    /**
     * Log tag, used only when addPlusSign fails to parse its input.
     */
    private static final String TAG = "e";

    /**
     * Builds the display text and color of one quote field; unknown field ids show "--".
     */
    public static StockEntry buildItemView(Context context, Security stockSimple, int mode) {
        // Each result starts with the main text color, and only modes that set quantity themselves
        // or delegate to another builder change it. Modes 1 to 5 break out of the switch into the
        // shared createChangeInfoDetailed call at the end, and every other mode returns inside the
        // switch.
        StockEntry itemView = new StockEntry();
        itemView.quantity = cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        // The volume field doubles as the precision argument for modes 1 to 5, 18 and 70 to 73, so
        // in mode 1 volume is both the value and its precision.
        int precision = stockSimple.volume;
        // Decimal places from the common util, passed as point to modes 17, 18, 70 to 73 and the
        // shared call after the switch.
        int point = com.obnonia.wealth.common.util.QuoteFormatter.getDecimalPlaces(stockSimple);
        int intValue;
        // For example, mode 3 loads change into intValue, breaks, and is formatted by the final
        // call with the same precision, securityType and point as mode 1.
        switch (mode) {
            case 1:
                intValue = stockSimple.volume;
                break;
            case 2:
                intValue = stockSimple.lastPrice;
                break;
            case 3:
                intValue = stockSimple.change;
                break;
            case 4:
                intValue = stockSimple.changeRate;
                break;
            case 5:
                intValue = stockSimple.amplitude;
                break;
            case 6:
                // Modes 6, 62 and 75 all format through formatWithDigits with the quote's
                // multiplier and typeCode, but only 62 and 75 set a fixed color.
                itemView.name = NumberFormatter.formatWithDigits(stockSimple.bidTotal, stockSimple.multiplier, stockSimple.typeCode);
                return itemView;
            case 7:
                // Modes 7, 84, 85 and 111 pass 100 as the second format argument, while modes 80
                // and 83 pass 1.
                itemView.name = NumberFormatter.format(stockSimple.askTotal, 100);
                return itemView;
            case 10:
                itemView.name = stockSimple.code;
                // The code is the one mode shown in the secondary text color.
                itemView.quantity = cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.qlColorSecondText);
                return itemView;
            case 14:
                return com.obnonia.wealth.common.util.QuoteFormatter.createValueInfo(context, stockSimple.count, 4, 2, true);
            case 15:
                // A zero pageNo means the percent is computed from bidTotal and expireTime; any
                // other pageNo is itself scaled with 2 and 2 and given a "%" suffix.
                if (stockSimple.pageNo == 0) {
                    itemView.name = com.obnonia.wealth.common.util.QuoteFormatter.formatPercent(stockSimple.bidTotal, stockSimple.expireTime);
                } else {
                    itemView.name = com.obnonia.wealth.common.util.DecimalUtils.scaleIntToString(stockSimple.pageNo, 2, 2) + "%";
                }
                return itemView;
            case 16:
                return com.obnonia.wealth.common.util.QuoteFormatter.createValueInfo(context, stockSimple.dividend, 4, 2, false);
            case 17:
                return com.obnonia.wealth.common.util.QuoteFormatter.createValueInfo(context, stockSimple.pageSize, stockSimple.securityType, point, true);
            case 18:
                // Unlike modes 70 to 73, which pass securityType, mode 18 passes a fixed 4 in that
                // position.
                return com.obnonia.wealth.common.util.QuoteFormatter.createChangeInfoDetailed(context, stockSimple.rights, precision, 4, point);
            case 23:
                // Mode 23 is the only one that uses the background variant of the percent builder.
                return com.obnonia.wealth.common.util.QuoteFormatter.createPercentInfoWithBg(context, stockSimple.bidPrice, 2, 2);
            case 24:
                return com.obnonia.wealth.common.util.QuoteFormatter.createPercentInfo(context, stockSimple.askPrice, 2, 2);
            case 25:
                return com.obnonia.wealth.common.util.QuoteFormatter.createValueInfo(context, stockSimple.tickCount, 4, 2, false);
            case 26:
                return com.obnonia.wealth.common.util.QuoteFormatter.createPercentInfo(context, stockSimple.tag1AValue, 2, 2);
            case 30:
                itemView.name = stockSimple.name;
                return itemView;
            case 40:
                return com.obnonia.wealth.common.util.QuoteFormatter.createPercentInfo(context, stockSimple.rank, 2, 2);
            case 42:
                // Modes 42 to 44 show the ratio fields raw through String.valueOf, with no scaling
                // or color.
                itemView.name = String.valueOf(stockSimple.ratio1);
                return itemView;
            case 43:
                itemView.name = String.valueOf(stockSimple.ratio2);
                return itemView;
            case 44:
                itemView.name = String.valueOf(stockSimple.ratio3);
                return itemView;
            case 62:
                itemView.name = NumberFormatter.formatWithDigits(stockSimple.turnover, stockSimple.multiplier, stockSimple.typeCode);
                // Modes 62 and 75 get a fixed color regardless of the value's sign: down for 62,
                // up for 75.
                itemView.quantity = cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.qlColorDown);
                return itemView;
            case 65: {
                // pageSize times 100 is cast to long and scaled with securityType and 0, then
                // trailing zeros and a dangling dot are removed.
                String changeText = NumberFormatter.removeTrailingDot(NumberFormatter.trimTrailingZeros(
                        com.obnonia.wealth.common.util.DecimalUtils.scaleLongToString((long) (stockSimple.pageSize * 100), (int) stockSimple.securityType, 0)));
                // The sign picks the color: up for positive, down for negative, and main text for
                // zero. Only positive values get an explicit "+".
                if (stockSimple.pageSize > 0) {
                    changeText = "+" + changeText;
                    itemView.quantity = cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.qlColorUp);
                } else if (stockSimple.pageSize < 0) {
                    itemView.quantity = cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.qlColorDown);
                } else {
                    itemView.quantity = cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.qlColorTextmain);
                }
                itemView.name = changeText;
                return itemView;
            }
            case 70:
                // Modes 70 to 73 narrow their field into intValue but return at once, so they
                // never reach the call after the switch.
                intValue = (int) stockSimple.upperLimit;
                return com.obnonia.wealth.common.util.QuoteFormatter.createChangeInfoDetailed(context, intValue, precision, stockSimple.securityType, point);
            case 71:
                intValue = (int) stockSimple.lowerLimit;
                return com.obnonia.wealth.common.util.QuoteFormatter.createChangeInfoDetailed(context, intValue, precision, stockSimple.securityType, point);
            case 72:
                intValue = stockSimple.tag48Value;
                return com.obnonia.wealth.common.util.QuoteFormatter.createChangeInfoDetailed(context, intValue, precision, stockSimple.securityType, point);
            case 73:
                intValue = stockSimple.tag49Value;
                return com.obnonia.wealth.common.util.QuoteFormatter.createChangeInfoDetailed(context, intValue, precision, stockSimple.securityType, point);
            case 75:
                itemView.name = NumberFormatter.formatWithDigits(stockSimple.tag4BValue, stockSimple.multiplier, stockSimple.typeCode);
                itemView.quantity = cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.qlColorUp);
                return itemView;
            case 80:
                itemView.name = NumberFormatter.format(stockSimple.expireTime, 1);
                return itemView;
            case 83:
                itemView.name = NumberFormatter.format(stockSimple.tag53Value, 1);
                return itemView;
            case 84:
                itemView.name = NumberFormatter.format(stockSimple.tag54Value, 100);
                return itemView;
            case 85:
                itemView.name = NumberFormatter.format(stockSimple.tag55Value, 100);
                return itemView;
            case 111:
                itemView.name = NumberFormatter.format(stockSimple.tag6FValue, 100);
                // Color follows the sign of tag6FValue, the same way mode 65 colors by pageSize.
                if (stockSimple.tag6FValue > 0L) {
                    itemView.quantity = cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.qlColorUp);
                } else if (stockSimple.tag6FValue < 0L) {
                    itemView.quantity = cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.qlColorDown);
                } else {
                    itemView.quantity = cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.qlColorTextmain);
                }
                return itemView;
            default:
                // Any mode not listed shows "--" in the main text color.
                itemView.name = "--";
                return itemView;
        }
        // Reached only by modes 1 to 5.
        return com.obnonia.wealth.common.util.QuoteFormatter.createChangeInfoDetailed(context, intValue, precision, stockSimple.securityType, point);
    }

    /**
     * Returns the trend points whose price lies in the band given by rangeParams.minVol and
     * maxVol. A null group or item list gives null, and a null rangeParams gives the full list
     * unfiltered. When nothing matches, the full item list is returned instead of an empty one.
     */
    public static List<TrendPoint> filterItemsByRange(StockGroup stockGroup, Security rangeParams) {
        List<TrendPoint> items;
        if (stockGroup == null || (items = stockGroup.items) == null) {
            return null;
        }
        if (rangeParams == null) {
            return items;
        }
        List<TrendPoint> list = new ArrayList<>();
        int minVol = rangeParams.minVol;
        int maxVol = rangeParams.maxVol;
        for (TrendPoint lineItem : stockGroup.items) {
            // The visible flag of every item is reset to 0 on the shared objects, including items
            // left out of the result; this happens only when rangeParams is non-null.
            lineItem.visible = 0;
            // With minVol below maxVol the band is open at the bottom, so 10 and 20 keep 11
            // through 20 but not 10. Otherwise the bounds are read reversed and the band is
            // inclusive, so minVol 20 and maxVol 10 keep 10 through 20, and equal bounds keep only
            // that one price.
            if (minVol < maxVol) {
                if (lineItem.price > minVol && lineItem.price <= maxVol) {
                    list.add(lineItem);
                }
            } else if (lineItem.price <= minVol && lineItem.price >= maxVol) {
                list.add(lineItem);
            }
        }
        if (list.size() == 0) {
            return stockGroup.items;
        }
        return list;
    }

    /**
     * Updates each record in place: kindB is the previous record's flag, kindC is flag minus
     * kindB, and extra is kindC times 10000 divided by kindB with rounding. For example, a
     * previous flag of 200 and a current flag of 210 give kindC 10 and extra 100000 / 200 = 500.
     * The first record is compared with itself, so its kindC and extra come out as 0. A null list
     * is ignored.
     */
    public static void computeChangeRates(List<TradeRecord> ticks) {
        if (ticks == null) {
            return;
        }
        // The index is kept by hand so the previous record can be read with get(i - 1) inside the
        // for-each loop.
        int i = 0;
        for (TradeRecord tick : ticks) {
            if (i == 0) {
                tick.kindB = tick.flag;
            } else {
                tick.kindB = ticks.get(i - 1).flag;
            }

            tick.kindC = tick.flag - tick.kindB;
            // A zero kindB skips the division, so extra keeps whatever value it had.
            if (tick.kindB != 0) {
                tick.extra = com.obnonia.wealth.common.util.DecimalUtils.divideIntRounded(tick.kindC * 10000, tick.kindB);
            }
            i++;
        }
    }

    /**
     * Passes precision as both the scale and the point argument of formatPriceScaled.
     */
    public static String formatPrice(int price, int precision) {
        return formatPriceScaled(price, precision, precision);
    }

    public static String formatPriceScaled(int price, int precision, int point) {
        return com.obnonia.wealth.common.util.DecimalUtils.scaleIntToString(price, precision, point);
    }

    /**
     * Prefixes "+" only when s parses as a float above zero, so "1.5" becomes "+1.5". Null or
     * empty, zero, negative and unparsable text come back unchanged, and the parse failure is
     * logged first. For example, "-0.2" and "abc" are returned as given.
     */
    public static String addPlusSign(String s) {
        try {
            if (TextUtils.isEmpty(s)) {
                return s;
            }
            float value = Float.parseFloat(s);
            if (value > 0.0f) {
                return "+" + s;
            }
        } catch (NumberFormatException e) {
            DebugLog.logInfoWithTag(TAG, e.toString());
        }
        return s;
    }


}
