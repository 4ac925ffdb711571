/*
 * Supplies helpers for the intraday trend chart: one formats the indicator caption from the latest
 * trend point, one chooses which indicator fields the lower chart draws from the current tab and
 * market, and one computes an EMA series. The field codes 1 to 4 are shared between
 * setIndicatorText and updateDrawInfo. calcEma also writes each result back into the matching
 * TrendPoint.ema, which is what case 4 of the caption shows.
 */
package com.obnonia.wealth.hq.indicator;

import android.text.TextUtils;
import android.widget.TextView;

import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.NumberFormatter;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.bean.TrendPoint;
import com.obnonia.wealth.hq.helper.MenuSelectionHolder;
import com.obnonia.wealth.hq.widget.TrendDownView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TrendIndicators {

    /**
     * 设置顶部指标内容
     */
    public static void setIndicatorText(TextView text, int field, boolean resetText, StockGroup group, int volUnit, int bailiType) {
        // Unless a reset is asked for, text that is already present is kept as it is.
        if (!resetText && !TextUtils.isEmpty(text.getText().toString())) {
            // 复用上次的内容
            return;
        }

        if (group == null || group.items.size() == 0) {
            return;
        }
        // The caption always describes the last point of the group.
        TrendPoint item = group.items.get(group.items.size() - 1);
        StringBuilder sb = new StringBuilder();
        // A field code outside 1 to 4 appends nothing, so the view is set to an empty string.
        switch (field) {
            case 1:
                sb.append(NumberFormatter.isSpecialType(bailiType) ? "量:" : "量(手):");
                // A volume unit of zero or less falls back to 1 before it is passed as the digit
                // count.
                int decimalPlace = volUnit <= 0 ? 1 : volUnit;
                sb.append(NumberFormatter.formatWithDigits(item.volume, decimalPlace, bailiType));
                break;

            case 2:
                sb.append("金额:");
                sb.append(NumberFormatter.format(item.amount, 100));
                break;

            case 3:
                sb.append("量比:");
                sb.append(DecimalUtils.scaleIntToString(item.volumeRatio, 4, 2));
                break;

            case 4:
                sb.append("分时主力:");
                sb.append(item.ema);
                break;
        }

        text.setText(sb.toString());
    }

    public static void updateDrawInfo(TrendDownView layout, int market) {

        int menuIndex = MenuSelectionHolder.getInstance().getTabIndex();
        List<Integer> field = new ArrayList<>();
        // Every branch puts field 1 first and field 2 after it. Market 212 never gets field 4, and
        // the tabs in the last two branches add field 3.
        if (menuIndex == 1) {
            field.add(1);
            if (market != 212) {
                field.add(4);
            }
            field.add(2);
        } else if (menuIndex == 0 || menuIndex == 7 || menuIndex == 2) {
            field.add(1);
            field.add(2);
        } else if (menuIndex == 4 || menuIndex == 11 || menuIndex == 5) {
            field.add(1);
            if (market != 212) {
                field.add(4);
            }
            field.add(2);
            field.add(3);
        } else {
            field.add(1);
            field.add(2);
            field.add(3);
        }
        layout.setDrawInfo(field);
    }

    public static List<Double> calcEma(List<TrendPoint> items, List<Double> ddx, int period) {
        List<Double> ema = new ArrayList<>();
        if (ddx == null || ddx.size() == 0 || period <= 0) {
            return ema;
        }
        if (items == null || ddx.size() == 0) {
            return ema;
        }
        double first = 0;
        int i = 0;
        for (Double value : ddx) {
            double d = value;
            if (i > 0) {
                // Each later value moves the previous EMA by 2/(period+1) of the gap. With period
                // 9, a previous EMA of 10 and an input of 20, the step is 20/10 = 2, giving 12.
                d = DecimalUtils.divideDoubleToDouble((d - first) * 2, period + 1, 2) + first;
            }
            first = d;

            // Each value is rounded half-up to two decimals before it is stored and before it
            // seeds the next step.
            ema.add(new BigDecimal(first).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            // items must hold at least as many points as ddx, since point i receives the i-th EMA.
            items.get(i).ema = ema.get(i);
            i++;
        }
        DebugLog.logInfo("EMA:" + ema.size());
        return ema;
    }
}
