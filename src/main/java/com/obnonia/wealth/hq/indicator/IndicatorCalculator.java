/*
 * Computes MACD, KDJ and RSI series over a list of trade records and returns a window of each,
 * starting at start and at most count long, together with its value range for drawing. Each slice
 * method recomputes the full series from the first record, because every indicator depends on the
 * history before the window. Prices are read from direction, status and flag: KDJ takes highs from
 * direction and lows from status and compares them with flag. MACD mixes all three fields, and RSI
 * uses flag alone.
 */
package com.obnonia.wealth.hq.indicator;

import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.data.model.FiveValuePoint;
import com.obnonia.wealth.hq.data.model.FlaggedValue;
import com.obnonia.wealth.hq.data.model.ThreeValuePoint;

import java.util.ArrayList;
import java.util.List;

public class IndicatorCalculator {

    private static final String TAG = "c";

    /**
     * 计算macd
     */
    private List<FiveValuePoint> calcMacd(List<TradeRecord> items) {
        final int P12 = 12;
        // The smoothing factors are 2/(N+1); for N=12 this gives 2/13, about 0.1538.
        float k12 = (float) 2 / (12 + 1);
        float k26 = (float) 2 / (26 + 1);
        float k9 = (float) 2 / (9 + 1);

        List<FiveValuePoint> macd = new ArrayList<>();
        float sum = 0, ema12 = 0, ema26 = 0, dif = 0, dea = 0;
        // 计算ema12
        int pos = 0;
        for (TradeRecord stock : items) {
            FiveValuePoint m = new FiveValuePoint();
            // Each price is (direction + status + 2·flag)/4; for example 10, 8 and 9 give 36/4 =
            // 9.
            float price = (stock.direction + stock.status + stock.flag * 2) / 4.0F;
            // The second test covers the first, so prices are summed for positions 0 to 25; the
            // 12-average below reads the sum at position 11, when only 12 prices are in it.
            if (pos <= P12 - 1 || pos <= 26 - 1) {
                sum += price;
            }
            if (pos == P12 - 1) {
                // The 12-period EMA is seeded with the plain mean of the first 12 prices; after
                // that each step adds k12 of the gap between price and previous EMA.
                m.first = sum / 12;
            } else if (pos > P12 - 1) {
                m.first = ema12 + (price - ema12) * k12;
            }
            ema12 = m.first;

            if (pos == 26 - 1) {
                m.second = sum / 26;
            } else if (pos > 26 - 1) {
                m.second = ema26 + (price - ema26) * k26;
            }
            ema26 = m.second;
            // DIF exists only from position 25 on, when both EMAs are seeded.
            if (pos >= P12 - 1 && pos >= 26 - 1) {
                m.dif = m.first - m.second;

                // The nine DIFs at positions 25 to 33 are summed; at 33 their mean seeds DEA, and
                // later DEA follows the 9-period EMA of DIF.
                if (pos <= 26 + 9 - 2) {
                    dif += m.dif;
                }
                if (pos == 26 + 9 - 2) {
                    m.dea = dif / 9;
                } else if (pos > 26 + 9 - 2) {
                    m.dea = dea + (m.dif - dea) * k9;
                }
                dea = m.dea;

                // The MACD value is DIF minus DEA, so it is filled only from position 33, where
                // DEA first exists.
                if (pos >= 26 + 9 - 2) {
                    m.macd = m.dif - m.dea;
                }
            }
            macd.add(m);
            pos++;
        }
        return macd;
    }

    public MacdData macdSlice(int start, int count, List<TradeRecord> items) {
        MacdData macdData = new MacdData();
        List<FiveValuePoint> macd = calcMacd(items);
        int size = macd.size();
        // offset records the slice start index.
        macdData.offset = start;
        float maxDif = 0, maxDea = 0, maxMacd = 0;
        float minDif = 0, minDea = 0, minMacd = 0;
        // The loop stops at the end of the data, so a window that runs past the last record is
        // shortened instead of failing.
        for (int i = start; i < start + count && i <= size - 1; i++) {
            FiveValuePoint m = macd.get(i);
            maxDif = Math.max(m.dif, maxDif);
            maxDea = Math.max(m.dea, maxDea);
            maxMacd = Math.max(m.macd, maxMacd);

            minDif = Math.min(m.dif, minDif);
            minDea = Math.min(m.dea, minDea);
            minMacd = Math.min(m.macd, minMacd);

            macdData.items.add(m);
        }

        // Because max and min start at 0, the range always contains zero; all-positive values from
        // 0.2 to 1.5 give a range of 0 to 1.5.
        float max = 0;
        max = Math.max(max, maxDif);
        max = Math.max(max, maxDea);
        max = Math.max(max, maxMacd);

        float min = 0;
        min = Math.min(min, minDif);
        min = Math.min(min, minDea);
        min = Math.min(min, minMacd);

        macdData.maxValue = max;
        macdData.minValue = min;
        return macdData;
    }

    /**
     * 数据切片
     */
    public KdjResult kdjSlice(int start, int count, List<TradeRecord> items) {
        KdjResult kdjResult = new KdjResult();
        List<ThreeValuePoint> kdj = calcKdj(items);
        int size = kdj.size();
        float max = 0, min = 0;
        // Like the MACD slice, this clips the window to the data and keeps 0 inside the min–max
        // range across K, D and J.
        for (int i = start; i < start + count && i <= size - 1; i++) {
            ThreeValuePoint k = kdj.get(i);
            max = Math.max(k.kValue, max);
            max = Math.max(k.dValue, max);
            max = Math.max(k.jValue, max);

            min = Math.min(k.kValue, min);
            min = Math.min(k.dValue, min);
            min = Math.min(k.jValue, min);
            kdjResult.items.add(k);
        }

        kdjResult.max = max;
        kdjResult.min = min;
        return kdjResult;
    }

    /**
     * 计算 KDJ 指标的辅助函数：计算一段价格中的最小值
     *
     * @param output       输出参数，输出最小值序列
     * @param input        输入参数，输入原始价格序列
     * @param length       输入数组的长度
     * @param periodLength 输入的计算周期长度
     */
    private void calcLowest(double output[], List<TradeRecord> input, int length, short periodLength) {
        int i, j;
        if (output == null || input == null || length <= 0 || periodLength <= 0) {
            return;
        }

        // For each i from periodLength-1 on, this is the smallest status value over the
        // periodLength records ending at i; earlier indices are not written.
        for (i = periodLength - 1; i < length; i++) {
            output[i] = input.get(i - periodLength + 1).status;
            for (j = i - periodLength + 1 + 1; j <= i; j++) {
                if (output[i] > input.get(j).status) {
                    output[i] = input.get(j).status;
                }
            }
        }
    }

    /**
     * 计算 KDJ 指标的辅助函数：计算一段价格中的最大值
     *
     * @param output       输出参数，输出最大值序列
     * @param input        输入参数，输入原始价格序列
     * @param length       输入数组的长度
     * @param periodLength 输入的计算周期长度
     */
    private void calcHighest(double output[], List<TradeRecord> input, int length, short periodLength) {
        int i, j;
        if (output == null || input == null || length <= 0 || periodLength <= 0) {
            return;
        }

        // This mirrors calcLowest, taking the largest direction value over the window; the first
        // periodLength-1 entries are left as they were.
        for (i = periodLength - 1; i < length; i++) {
            output[i] = input.get(i - periodLength + 1).direction;
            for (j = i - periodLength + 1 + 1; j <= i; j++) {
                if (output[i] < input.get(j).direction) {
                    output[i] = input.get(j).direction;
                }
            }
        }
    }

    /**
     * 平滑函数：通过前面指数权重移动平均得当前的指标值，该辅助函数用于计算 KDJ 指标
     * 公式为 Y=(M2*X+(M1-M2)*Y')/M1
     *
     * @param output   输出数组
     * @param input    输入数组
     * @param length   数组的长度
     * @param M1       m1 值
     * @param M2       m2 值
     * @param initData 指定初始化数据的起始位置.
     */
    void smooth(double[] output, double[] input, int length, short M1, int M2, int initData) {
        if (output == null || input == null || length <= 0 || M1 <= 0 || M2 <= 0 || initData < 0)
            // 以上参数错误!
            return;
        // output[initData] is seeded with the input value, and each later entry is (M1-M2)/M1 of
        // the previous output plus M2/M1 of the input. With M1=3, M2=1, a previous value of 60 and
        // an input of 90, the result is 70.
        if (initData >= 0 && initData < length) {
            output[initData] = input[initData];
        }
        initData++;
        while (initData < length) {
            output[initData] = (output[initData - 1] * (M1 - M2) + input[initData] * M2) / M1;
            initData++;
        }

    }

    /**
     * 计算 KDJ 指标
     */
    private List<ThreeValuePoint> calcKdj(List<TradeRecord> items) {
        // Only m1 and m2 are named; the 9-record RSV window is written as literals below, and
        // index 8 is its first full position.
        final short m1 = 3, m2 = 3;
        List<ThreeValuePoint> kdjValue = new ArrayList<>();
        int i;
        int count = items.size();


        double k[] = new double[items.size()];
        double llowest[] = new double[items.size()];
        double lhigh[] = new double[items.size()];

        // 先计算 RSV 因子
        calcLowest(llowest, items, count, (short)9);
        calcHighest(lhigh, items, count, (short)9);
        // RSV = (flag − lowest) / (highest − lowest) × 100. For example, 9 between 8 and 12 gives
        // 25. A flat window has a zero range and instead reuses the previous RSV, or 0 at the
        // first position.
        for (i = 8; i < count; i++) {
            if (lhigh[i] != llowest[i]) {
                k[i] = (items.get(i).flag - llowest[i]) / (lhigh[i] - llowest[i]) * 100;
            } else {
                if (i == 8) {
                    k[i] = 0;
                } else {
                    k[i] = k[i - 1];
                }
            }
        }

        // 计算 KDJ 中的 K
        smooth(llowest, k, count, m2, 1, 8);
        // 计算 KDJ 中的 D
        smooth(lhigh, llowest, count, m1, 1, 8);

        for (i = 0; i < count; i++) {
            ThreeValuePoint kdjTemp = new ThreeValuePoint();
            kdjTemp.kValue = (float) llowest[i];
            kdjTemp.dValue = (float) lhigh[i];
            // J = 3K − 2D. Entries before index 8 stay 0 in both buffers, so K, D and J are all 0
            // there, and a list shorter than 9 records gives all zeros.
            kdjTemp.jValue = (float) (3 * llowest[i] - 2 * lhigh[i]);

            kdjValue.add(kdjTemp);
        }

        return kdjValue;
    }

    /**
     * 平滑函数：通过前面指数权重移动平均得当前的指标值，结果写回输入数组
     *
     * @param input  输入数组
     * @param length 输入数组的长度
     * @param M1     日期天数
     * @param M2     权重因子
     */
    private void smoothLong(long[] input, int length, int M1, int M2) {
        // Smoothing needs M2 below M1; otherwise the array is left unchanged.
        if (M2 >= M1) {
            return;
        }

        long last = input[0];
        for (int i = 1; i < length; i++) {
            // This is an integer form of the same weighted average, with M1/2 added for rounding.
            // With M1=6, M2=1, last=100 and input 160, it gives 663/6 = 110.
            last = (last * (M1 - M2) + input[i] * M2 + M1 / 2) / M1;
            input[i] = last;
        }
    }

    private BollData calcRsi(List<TradeRecord> items) {
        BollData bd = new BollData();
        bd.upperItems.clear();
        bd.lowerItems.clear();

        int[] daysList = new int[]{6, 12};
        long[][] temp = new long[4][items.size()];

        // An empty list returns the empty result before any indexing takes place.
        if (items.size() < 1) {
            return bd;
        }

        long last = items.get(0).flag;
        for (int i = 0; i < items.size(); i++) {
            long current = items.get(i).flag;
            long diff = current - last;
            last = current;
            // Each change in flag is scaled by 10000 to keep precision in long arithmetic. The
            // first change is 0 because last starts at the first record. Row 2 holds the gains and
            // row 3 the absolute moves.
            temp[2][i] = Math.max(diff * 10000, 0);
            temp[3][i] = Math.abs(diff * 10000);
        }

        long[][] result = new long[3][items.size()];
        for (int day = 0; day < daysList.length; day++) {
            // The raw rows are copied afresh for each period because smoothLong overwrites its
            // array in place.
            System.arraycopy(temp[2], 0, temp[0], 0, items.size());
            System.arraycopy(temp[3], 0, temp[1], 0, items.size());
            smoothLong(temp[0], items.size(), daysList[day], 1);
            smoothLong(temp[1], items.size(), daysList[day], 1);
            result[day][0] = 0;
            for (int i = 1; i < items.size(); i++) {
                if (temp[1][i] > 0) {
                    // RSI is the smoothed gain over the smoothed absolute move, scaled by 1000000
                    // and rounded, so 100% becomes 1000000. With no movement it repeats the
                    // previous value.
                    result[day][i] = (temp[0][i] * 1000000 + temp[1][i] / 2) / temp[1][i];
                } else {
                    result[day][i] = result[day][i - 1];
                }
            }
        }

        for (int n = 0; n < items.size(); n++) {
            FlaggedValue upperValue = new FlaggedValue();
            // Dividing by 10000 turns the scaled ratio into a percentage. The upper list holds the
            // 6-period RSI and the lower list the 12-period one; the third result row is left
            // unused.
            upperValue.value = (float) result[0][n] / 10000;
            upperValue.flag = true;
            bd.upperItems.add(upperValue);

            FlaggedValue lowerValue = new FlaggedValue();
            lowerValue.value = (float) result[1][n] / 10000;
            lowerValue.flag = true;
            bd.lowerItems.add(lowerValue);
        }

        return bd;
    }

    public BollData rsiSlice(int start, int count, List<TradeRecord> items) {
        BollData rsiData = calcRsi(items);
        BollData result = new BollData();
        int size = items.size();
        float max = 0;

        // Both RSI lists are windowed over the same range. The upper bound is the highest value in
        // either list, floored at 0, and the lower bound is fixed at 0.
        for (int i = start; i < start + count && i <= size - 1; i++) {
            FlaggedValue left = rsiData.upperItems.get(i);
            max = Math.max(left.value, max);
            result.upperItems.add(left);
        }

        for (int i = start; i < start + count && i <= size - 1; i++) {
            FlaggedValue right = rsiData.lowerItems.get(i);
            max = Math.max(right.value, max);
            result.lowerItems.add(right);
        }

        result.upper = max;
        result.lower = 0;

        return result;
    }
}
