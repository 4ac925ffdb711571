/*
 * Measures how far each record's flag value sits from its moving average, as a percentage, and
 * then averages that series over six points. computeBias uses a window of avgValue records, or all
 * records so far for early indices. computeMa6 recomputes the full bias series with a period of 6
 * before averaging it, so each method returns only its requested window. Every value is rounded to
 * the security's decimal places.
 */
package com.obnonia.wealth.hq.indicator.calc;

import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TradeRecord;

import java.util.ArrayList;
import java.util.List;

public class BiasMaCalculator {
    private static final String TAG = "a";

    /**
     * Returns one value per index from copyIndex for up to copyCount entries, stopping at the list
     * end. For example, with avgValue 6 and flags 10,10,10,10,10,12, index 5 gives ma 62/6≈10.33
     * and bias (12−10.33)×100/10.33≈16.1.
     */
    public static List<Float> computeBias(int copyIndex, int copyCount, List<TradeRecord> timeShareList, int avgValue, Security security) {
        List<Float> biasList = new ArrayList<>();
        if (timeShareList == null) {
            return biasList;
        }
        for (int j = copyIndex; j < copyIndex + copyCount && j < timeShareList.size(); j++) {
            float ma;
            TradeRecord record = timeShareList.get(j);
            // The sum is an int, so flag values are added in integer arithmetic and only the final
            // division is done in float.
            int sum = 0;
            if (j < avgValue - 1) {
                for (int k = 0; k <= j; k++) {
                    sum += timeShareList.get(k).flag;
                }
                // average of the prices seen so far
                ma = sum / (float) (j + 1);
            } else {
                for (int k2 = j - (avgValue - 1); k2 <= j; k2++) {
                    sum += timeShareList.get(k2).flag;
                }
                ma = sum / (float) avgValue;
            }
            biasList.add(Float.valueOf(DecimalUtils.divideFloatToFloat((record.flag - ma) * 100.0f, ma, QuoteFormatter.getDecimalPlacesSafe(security))));
        }
        DebugLog.logInfoWithTag(TAG, "BIASList size:" + biasList.size());
        return biasList;
    }

    public static List<Float> computeMa6(int copyIndex, int copyCount, List<TradeRecord> timeShareList, Security security) {
        List<Float> ma6List = new ArrayList<>();
        if (timeShareList == null) {
            return ma6List;
        }
        // Bias is computed over the whole list rather than the window, because each MA6 value may
        // need up to five bias values from before copyIndex.
        List<Float> biaList = computeBias(0, timeShareList.size(), timeShareList, 6, security);
        for (int j = copyIndex; j < copyIndex + copyCount && j < biaList.size(); j++) {
            float windowSum = 0.0f;
            // The first five indices average only the bias values available so far; for example,
            // index 2 divides the sum of three values by 3.
            if (j < 5) {
                float partialSum = 0.0f;
                for (int k = 0; k <= j; k++) {
                    partialSum += biaList.get(k).floatValue();
                }
                ma6List.add(Float.valueOf(DecimalUtils.divideFloatToFloat(partialSum, (float) (j + 1), QuoteFormatter.getDecimalPlacesSafe(security))));
            } else {
                for (int k2 = j - 5; k2 <= j; k2++) {
                    windowSum += biaList.get(k2).floatValue();
                }
                ma6List.add(Float.valueOf(DecimalUtils.divideFloatToFloat(windowSum, 6.0f, QuoteFormatter.getDecimalPlacesSafe(security))));
            }
        }
        DebugLog.logInfoWithTag(TAG, "MA6 size:" + ma6List.size());
        return ma6List;
    }
}
