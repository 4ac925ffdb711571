/*
 * Computes a 20-point moving average of each record's flag value and bands 1.96 standard
 * deviations above and below it. The results are computed over the whole list, and then only the
 * requested window is copied into a BollingerSeries. A list shorter than 20 records gives an empty
 * series.
 */
package com.obnonia.wealth.hq.indicator.calc;

import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.data.model.BollingerPoint;
import com.obnonia.wealth.hq.data.model.BollingerSeries;

import java.util.ArrayList;
import java.util.List;

public class BollingerCalculator {
    private static final String TAG = "b";

    public static BollingerSeries computeBollinger(int start, int count, List<TradeRecord> timeShareList) {
        BollingerSeries series = new BollingerSeries();
        if (timeShareList == null || timeShareList.size() < 20) {
            return series;
        }
        List<BollingerPoint> bollingerList = new ArrayList<>();
        int length = timeShareList.size();
        for (int i = 0; i < length; i++) {
            BollingerPoint vo = new BollingerPoint();
            // Points before index 19 keep a middle of 0, because no full 20-point window exists
            // yet.
            if (i >= 19) {
                float sum = 0.0f;
                for (int m = i - 19; m <= i; m++) {
                    sum += ((float) timeShareList.get(m).flag);
                }
                vo.middle = DecimalUtils.divideFloatValue(sum, 20, 2);
            }
            bollingerList.add(vo);
        }
        for (int i2 = 0; i2 < length; i2++) {
            BollingerPoint vo2 = bollingerList.get(i2);
            // Bands start at index 38 because the deviation uses the middle value of each of the
            // 20 window points, and those are set only from index 19 on. Earlier points keep upper
            // and lower at 0.
            if (i2 >= 38) {
                float squareSum = 0.0f;
                for (int m2 = i2 - 19; m2 <= i2; m2++) {
                    squareSum = (float) (((double) squareSum) + Math.pow(timeShareList.get(m2).flag - bollingerList.get(m2).middle, 2.0d));
                }
                // The squared deviations are divided by 20, the window size, before taking the
                // root and scaling by 1.96.
                float std = DecimalUtils.multiplyDoubleToFloat(Math.sqrt((double) (squareSum / 20.0f)), 1.96f);
                vo2.upper = vo2.middle + std;
                vo2.lower = vo2.middle - std;
            }
        }
        for (int j = start; j < start + count && j < timeShareList.size(); j++) {
            // The test is on start, not j: when start is below 19, nothing is copied and all three
            // lists stay empty.
            if (start >= 19) {
                series.middle.add(Float.valueOf(bollingerList.get(j).middle));
                series.upper.add(Float.valueOf(bollingerList.get(j).upper));
                series.lower.add(Float.valueOf(bollingerList.get(j).lower));
            }
        }
        return series;
    }
}
