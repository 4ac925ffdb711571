/*
 * Turns each requested record into one deviation-scaled value. At every index it recomputes the
 * mean and the mean absolute deviation from scratch, so the cost grows with the window size times
 * the range. No state is kept between calls, and the records are only read.
 */
package com.obnonia.wealth.hq.indicator.calc;

import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TradeRecord;

import java.util.ArrayList;
import java.util.List;

public class CciCalculator {
    private static final String TAG = "c";

    /**
     * The typical price is (flag + status + direction) / 3. CCI is (typical − mean) / (0.015 × mean
     * absolute deviation) over avgValue points, or over all points so far before that.
     */
    public static List<Float> computeCci(int copyIndex, int copyCount, List<TradeRecord> timeShareList, int avgValue, Security security) {
        List<Float> cciList = new ArrayList<>();
        if (timeShareList == null) {
            return cciList;
        }
        // Worked example: with avgValue 3 and typical prices 10, 11, 12, index 2 gives a mean of
        // 11 and a mean deviation of 2/3, so the result is (12−11)/(0.015×0.667)=100.
        for (int j = copyIndex; j < copyIndex + copyCount && j < timeShareList.size(); j++) {
            float meanDeviation;
            float mean;
            // sum is reused: the prefix branch accumulates typical prices in it, and the window
            // branch accumulates absolute deviations.
            float sum = 0.0f;
            TradeRecord record = timeShareList.get(j);
            // Dividing by 3.0f makes the result fractional even when the three fields sum to an
            // integer.
            float typical = (record.flag + record.status + record.direction) / 3.0f;
            if (j < avgValue - 1) {
                for (int k = 0; k <= j; k++) {
                    TradeRecord var = timeShareList.get(k);
                    sum += (var.flag + var.status + var.direction) / 3.0f;
                }
                mean = sum / (j + 1);
                float deviation = 0.0f;
                for (int k = 0; k <= j; k++) {
                    TradeRecord var = timeShareList.get(k);
                    deviation += Math.abs((var.flag + var.status + var.direction) / 3.0f - mean);
                }
                meanDeviation = deviation / (j + 1);
            } else {
                int begin = j - (avgValue - 1);
                float typicalSum = 0.0f;
                for (int k2 = begin; k2 <= j; k2++) {
                    TradeRecord var2 = timeShareList.get(k2);
                    typicalSum += (var2.flag + var2.status + var2.direction) / 3.0f;
                }
                mean = typicalSum / (float) avgValue;
                for (int m = begin; m <= j; m++) {
                    TradeRecord var3 = timeShareList.get(m);
                    sum += Math.abs((var3.flag + var3.status + var3.direction) / 3.0f - mean);
                }
                meanDeviation = sum / (float) avgValue;
            }
            // When every typical price in the window is equal, the mean deviation and so the
            // divisor are 0. This happens at index 0 whenever avgValue is above 1, because the
            // prefix then holds a single point.
            cciList.add(Float.valueOf(DecimalUtils.divideFloatToFloatSafe(typical - mean, meanDeviation * 0.015f, QuoteFormatter.getDecimalPlacesSafe(security))));
        }
        DebugLog.logInfoWithTag(TAG, "CCIList size:" + cciList.size());
        return cciList;
    }
}
