/*
 * Converts each record's count into a price divided by 100, smooths it with a warm-up average of
 * period 60, and smooths that result again with periods 5 and 10. All arrays cover the whole list.
 * Each point is rounded to the security's decimal places, and then only the requested window is
 * copied into the series along with the max and min across all four values. Everything is
 * recomputed on each call.
 */
package com.obnonia.wealth.hq.indicator.calc;

import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.data.model.DdxPoint;
import com.obnonia.wealth.hq.data.model.DdxSeries;

import java.util.ArrayList;
import java.util.List;

public class DdxCalculator {
    private static final String TAG = "d";

    /**
     * Smoothed average that starts at the first valid value and grows its period
     * up to emaValue over the following points.
     */
    private static void computeWarmupEma(float[] data, float[] result, int length, int emaValue, int offset) {
        // A non-positive period copies the input through unchanged from offset onward.
        if (emaValue <= 0) {
            for (int i = offset; i < length; i++) {
                result[i] = data[i];
            }
            return;
        }
        int begin = offset;
        // Leading values outside ±1e100 are copied through unchanged, and the average is seeded
        // with the first valid value.
        while (begin < length && !isValidValue(data[begin])) {
            result[begin] = data[begin];
            begin++;
        }
        if (begin >= length) {
            return;
        }
        result[begin] = data[begin];
        int realEmaValue = emaValue;
        float baseFactor = 2.0f / ((float) (emaValue + 1));
        float emaFactor;
        // nInsertPoints is the first index after the seed, and the effective period grows by one
        // with each step from there.
        int nInsertPoints = begin + 1;
        int i2 = nInsertPoints;
        while (i2 < length) {
            int nInsertedPoints = i2 - nInsertPoints;
            // Warm-up factor trace for period 60: the first step after the seed uses 2/3, the next
            // uses 2/4, and from the 59th step on the factor is the base 2/61.
            if (nInsertedPoints + 1 < emaValue) {
                realEmaValue = nInsertedPoints + 2;
                emaFactor = 2.0f / ((float) (realEmaValue + 1));
                realEmaValue--;
            } else {
                realEmaValue = emaValue;
                emaFactor = baseFactor;
            }
            if (isValidValue(data[i2])) {
                // An invalid input repeats the previous result instead of moving the average.
                result[i2] = result[i2 - 1] + ((data[i2] - result[i2 - 1]) * emaFactor);
            } else {
                result[i2] = result[i2 - 1];
            }
            // This runs after result[i2] has been computed, so the new point reads result[i2−1]
            // before it is rescaled here.
            if (isValidValue(data[i2 - 1])) {
                result[i2 - 1] = ((float) realEmaValue) * result[i2 - 1];
            } else if (i2 > 2) {
                result[i2 - 1] = result[i2 - 2];
            }
            i2++;
        }
        // After the loop, i2 equals length, so this handles the last point, which the loop never
        // revisits.
        if (isValidValue(data[i2 - 1])) {
            int i3 = i2 - 1;
            if (realEmaValue != emaValue) {
                realEmaValue++;
            }
            result[i3] = ((float) realEmaValue) * result[i2 - 1];
        }
    }

    /**
     * Recursive average with factor 2/(period+1), seeded with the first input and with no validity
     * checks. For period 5, each output is (previous×4 + input×2)/6.
     */
    private static void computeEma(float[] inpuDist, float[] input, int numValues, int emaValue) {
        if (inpuDist == null || input == null || numValues <= 0 || emaValue <= 0) {
            return;
        }
        inpuDist[0] = input[0];
        for (int i = 1; i < numValues; i++) {
            inpuDist[i] = ((inpuDist[i - 1] * ((float) (emaValue - 1))) + (input[i] * 2.0f)) / ((float) (emaValue + 1));
        }
    }

    /**
     * NaN fails both comparisons, so it counts as invalid along with any magnitude of 1e100 or
     * more.
     */
    private static boolean isValidValue(double value) {
        return value > -1.0E100d && value < 1.0E100d;
    }

    public static DdxSeries computeDdx(int offset, int numValues, List<TradeRecord> tradeRecords, Security security) {
        DdxSeries series = new DdxSeries();
        List<DdxPoint> ddxList = new ArrayList<>();
        if (tradeRecords == null || tradeRecords.size() == 0) {
            return series;
        }
        int length = tradeRecords.size();
        float[] price = new float[length];
        float[] ema60 = new float[length];
        float[] ema5 = new float[length];
        float[] ema10 = new float[length];
        for (int i = 0; i < length; i++) {
            // Count is divided by 100 and formatted to a string at the security's precision, then
            // parsed back to a float.
            price[i] = Float.parseFloat(DecimalUtils.divideIntToString(tradeRecords.get(i).count, 100, QuoteFormatter.getDecimalPlacesSafe(security)));
        }
        computeWarmupEma(price, ema60, length, 60, 0);
        // Both shorter averages smooth the 60-period result, not the raw price.
        computeEma(ema5, ema60, length, 5);
        computeEma(ema10, ema60, length, 10);
        for (int i2 = 0; i2 < length; i2++) {
            DdxPoint point = new DdxPoint();
            point.price = price[i2];
            point.ema60Rounded = DecimalUtils.roundFloat(ema60[i2], QuoteFormatter.getDecimalPlacesSafe(security));
            point.ema60 = ema60[i2];
            point.ema5Rounded = DecimalUtils.roundFloat(ema5[i2], QuoteFormatter.getDecimalPlacesSafe(security));
            point.ema5 = ema5[i2];
            point.ema10Rounded = DecimalUtils.roundFloat(ema10[i2], QuoteFormatter.getDecimalPlacesSafe(security));
            point.ema10 = ema10[i2];
            ddxList.add(point);
        }
        series.prices.clear();
        series.ema60.clear();
        series.ema5.clear();
        series.ema10.clear();
        // If offset is past the list end, nothing is copied and max and min stay 0.
        for (int i3 = offset; i3 < offset + numValues && i3 < tradeRecords.size(); i3++) {
            DdxPoint dVO = ddxList.get(i3);
            series.prices.add(Float.valueOf(dVO.price));
            series.ema60.add(Float.valueOf(dVO.ema60Rounded));
            series.ema5.add(Float.valueOf(dVO.ema5Rounded));
            series.ema10.add(Float.valueOf(dVO.ema10Rounded));
            // min is seeded from the first copied price. max starts at its default of 0, so it is
            // never below 0.
            if (i3 == offset) {
                series.min = dVO.price;
            }
            series.max = Math.max(series.max, dVO.price);
            series.max = Math.max(series.max, dVO.ema60Rounded);
            series.max = Math.max(series.max, dVO.ema5Rounded);
            series.max = Math.max(series.max, dVO.ema10Rounded);
            series.min = Math.min(series.min, dVO.price);
            series.min = Math.min(series.min, dVO.ema60Rounded);
            series.min = Math.min(series.min, dVO.ema5Rounded);
            series.min = Math.min(series.min, dVO.ema10Rounded);
        }
        DebugLog.logInfoWithTag(TAG, "DDXList--->max:" + series.max + " min:" + series.min);
        return series;
    }
}
