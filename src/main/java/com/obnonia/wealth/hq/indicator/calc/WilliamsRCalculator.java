/*
 * For each requested index, finds the highest direction value and the lowest status value over
 * avgValue records, or over all records so far for early indices. It returns
 * 100×(highest−flag)/(highest−lowest), rounded to the security's decimal places. For example,
 * highest 12, lowest 8 and flag 9 give 100×3/4=75.
 */
package com.obnonia.wealth.hq.indicator.calc;

import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TradeRecord;

import java.util.ArrayList;
import java.util.List;

public class WilliamsRCalculator {
    public static List<Float> computeWilliamsR(int copyIndex, int copyCount, List<TradeRecord> timeShareList, int avgValue, Security security) {
        List<Float> mList = new ArrayList<>();
        if (timeShareList == null) {
            return mList;
        }
        for (int j = copyIndex; j < copyIndex + copyCount && j < timeShareList.size(); j++) {
            // maxPrice starts at 0, and minPrice starts at the current record's status, which
            // every window includes anyway.
            int maxPrice = 0;
            TradeRecord record = timeShareList.get(j);
            int minPrice = record.status;
            if (j < avgValue - 1) {
                for (int k = 0; k <= j; k++) {
                    TradeRecord var2 = timeShareList.get(k);
                    maxPrice = Math.max(maxPrice, var2.direction);
                    minPrice = Math.min(minPrice, var2.status);
                }
            } else {
                for (int k2 = j - (avgValue - 1); k2 <= j; k2++) {
                    TradeRecord var3 = timeShareList.get(k2);
                    maxPrice = Math.max(maxPrice, var3.direction);
                    minPrice = Math.min(minPrice, var3.status);
                }
            }
            // When the highest and lowest values are equal, the divisor passed here is 0.
            mList.add(Float.valueOf(DecimalUtils.divideIntToFloat(100 * (maxPrice - record.flag), maxPrice - minPrice, QuoteFormatter.getDecimalPlacesSafe(security))));
        }
        DebugLog.logInfo("MAList size:" + mList.size());
        return mList;
    }
}
