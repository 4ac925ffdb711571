/*
 * Builds four directional lines per record with a fixed period of 7. A range value and the upward
 * and downward moves between consecutive records are smoothed and turned into two percentage
 * lines. The spread between those two lines is averaged into a third line, and the third is
 * averaged with its own value six points earlier to give a fourth. The whole list is processed on
 * each call, and then the requested window is rounded and copied into the series with its max and
 * min.
 */
package com.obnonia.wealth.hq.indicator.calc;

import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.data.model.DmiPoint;
import com.obnonia.wealth.hq.data.model.DmiSeries;

import java.util.ArrayList;
import java.util.List;

public class DmiCalculator {
    private static final String TAG = "e";

    public static DmiSeries computeDmi(int start, int count, List<TradeRecord> tradeRecords, Security security) {
        DmiSeries series = new DmiSeries();
        List<DmiPoint> dmiList = new ArrayList<>();
        if (tradeRecords == null || tradeRecords.size() == 0) {
            return series;
        }
        int length = tradeRecords.size();
        int N = length;
        float[] tr = new float[N];
        float[] pdm = new float[N];
        float[] mdm = new float[N];
        float[] atr = new float[N];
        float[] pDM = new float[N];
        float[] mDM = new float[N];
        float sumTR = 0.0f;
        float sumPDM = 0.0f;
        float sumMDM = 0.0f;
        // Index 0 has no previous record, so its raw values stay 0. Records 1 to 6 feed the seed
        // sums, which index 7 divides by 7.
        for (int i = 1; i < length; i++) {
            long abs_hl = Math.abs(tradeRecords.get(i).direction - tradeRecords.get(i).status);
            int abs_hc = Math.abs(tradeRecords.get(i).direction - tradeRecords.get(i - 1).flag);
            int abs_lc = Math.abs(tradeRecords.get(i).status - tradeRecords.get(i - 1).flag);
            tr[i] = (float) Math.max(Math.max(abs_hl, (long) abs_hc), (long) abs_lc);
            pdm[i] = (float) Math.max(tradeRecords.get(i).direction - tradeRecords.get(i - 1).direction, 0);
            mdm[i] = (float) Math.max(tradeRecords.get(i - 1).status - tradeRecords.get(i).status, 0);
            // When both moves are positive, only the larger one survives, and a tie keeps the
            // upward move. For example, pdm 3 and mdm 5 become pdm 0 and mdm 5.
            if (pdm[i] > 0.0f && mdm[i] > 0.0f) {
                if (pdm[i] >= mdm[i]) {
                    mdm[i] = 0.0f;
                } else {
                    pdm[i] = 0.0f;
                }
            }
            if (i < 7) {
                sumTR += tr[i];
                sumPDM += pdm[i];
                sumMDM += mdm[i];
            } else if (i == 7) {
                atr[i] = sumTR / 7.0f;
                pDM[i] = sumPDM / 7.0f;
                mDM[i] = sumMDM / 7.0f;
            } else {
                // After the seed, each value is the previous one times 6/7 plus the new raw value.
                // For example, atr 14 with tr 3 gives 12+3=15.
                atr[i] = atr[i - 1] * 6.0f / 7.0f + tr[i];
                pDM[i] = pDM[i - 1] * 6.0f / 7.0f + pdm[i];
                mDM[i] = mDM[i - 1] * 6.0f / 7.0f + mdm[i];
            }
        }
        // Seven zero points are always added so that list indices line up with records, even when
        // fewer than seven records exist. The copy loop below is bounded by the record count.
        for (int i2 = 0; i2 < 7; i2++) {
            DmiPoint value = new DmiPoint();
            value.plusDi = 0.0f;
            value.minusDi = 0.0f;
            value.adx = 0.0f;
            value.adxr = 0.0f;
            dmiList.add(value);
        }
        float sumADX = 0.0f;
        for (int i3 = 7; i3 < length; i3++) {
            DmiPoint value2 = new DmiPoint();
            // When atr is zero or near zero, both DI values repeat the previous
            // point's, which avoids dividing by zero.
            if (atr[i3] == 0.0f || (atr[i3] < 1.0E-5d && atr[i3] > -1.0E-5d)) {
                value2.plusDi = dmiList.get(i3 - 1).plusDi;
                value2.minusDi = dmiList.get(i3 - 1).minusDi;
            } else {
                value2.plusDi = (pDM[i3] / atr[i3]) * 100.0f;
                value2.minusDi = (mDM[i3] / atr[i3]) * 100.0f;
            }
            float denominator = value2.plusDi + value2.minusDi;
            // dx is the gap between the two lines as a percentage of their sum, so 30 and 10 give
            // 20/40×100=50. A near-zero sum gives 0.
            float dx = (denominator < 1.0E-5d && denominator > -1.0E-5d) ? 0.0f : (Math.abs(value2.plusDi - value2.minusDi) / denominator) * 100.0f;
            // ADX stays 0 before index 13. At index 13 it is seeded with the mean of dx over
            // indices 7 to 13, and after that it follows (previous×6 + dx)/7.
            if (i3 < 13) {
                sumADX += dx;
            } else if (i3 == 13) {
                sumADX += dx;
                value2.adx = sumADX / 7.0f;
            } else {
                value2.adx = (dmiList.get(i3 - 1).adx * 6 + dx) / 7.0f;
            }
            // (i3+1)−7 is i3−6. From index 19 onward that earlier point is 13 or later, so both
            // ADX values used have already been seeded.
            if (i3 >= 19) {
                value2.adxr = (value2.adx + dmiList.get((i3 + 1) - 7).adx) / 2.0f;
            }
            dmiList.add(value2);
        }
        DebugLog.logInfoWithTag(TAG, "DMIList size:" + dmiList.size());
        // min is seeded from the window's first plusDi, while max starts at its default of 0.
        if (dmiList.size() > start) {
            series.min = dmiList.get(start).plusDi;
        }
        // max and min are taken from the unrounded values, while the lists hold rounded ones.
        for (int aXisIndex = start; aXisIndex < start + count && aXisIndex < tradeRecords.size(); aXisIndex++) {
            DmiPoint vo = dmiList.get(aXisIndex);
            series.plusDi.add(Float.valueOf(DecimalUtils.roundFloat(vo.plusDi, QuoteFormatter.getDecimalPlacesSafe(security))));
            series.minusDi.add(Float.valueOf(DecimalUtils.roundFloat(vo.minusDi, QuoteFormatter.getDecimalPlacesSafe(security))));
            series.adx.add(Float.valueOf(DecimalUtils.roundFloat(vo.adx, QuoteFormatter.getDecimalPlacesSafe(security))));
            series.adxr.add(Float.valueOf(DecimalUtils.roundFloat(vo.adxr, QuoteFormatter.getDecimalPlacesSafe(security))));
            series.max = Math.max(series.max, vo.plusDi);
            series.max = Math.max(series.max, vo.minusDi);
            series.max = Math.max(series.max, vo.adx);
            series.max = Math.max(series.max, vo.adxr);
            series.min = Math.min(series.min, vo.plusDi);
            series.min = Math.min(series.min, vo.minusDi);
            series.min = Math.min(series.min, vo.adx);
            series.min = Math.min(series.min, vo.adxr);
        }
        return series;
    }
}
