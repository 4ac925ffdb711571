/*
 * Checks the bias, Bollinger, CCI, DDX, DMI and Williams %R calculators against values worked out
 * by hand on short price series. Each test builds TradeRecord bars with bar or closes. It then
 * calls one static calculator with a start index, a point count and the list, and compares each
 * returned point within a small tolerance. The expected values have two decimals, which matches
 * the security type set on the shared stock.
 */
package com.obnonia.wealth.hq.indicator.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.data.model.BollingerSeries;
import com.obnonia.wealth.hq.data.model.DdxSeries;
import com.obnonia.wealth.hq.data.model.DmiSeries;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** BIAS, BOLL, CCI, DDX, DMI and WR on short series, values worked out by hand. */
public class IndicatorCalcTest {
    private final Security stock = new Security("测试", 1, "600000", 1);

    {
        // Set in an instance initializer, so it is already in place when each test method runs;
        // JUnit makes a new instance for every test.
        stock.securityType = 2; // two decimals
    }

    /**
     * Puts high, low and close into direction, status and flag; every hand-worked expectation
     * below treats those three fields as the high, low and close.
     */
    static TradeRecord bar(int high, int low, int close) {
        TradeRecord r = new TradeRecord();
        r.direction = high;
        r.status = low;
        r.flag = close;
        return r;
    }

    /**
     * Builds bars whose high, low and close are all the same value, for indicators that use only
     * closes; with high equal to low, a range-based indicator would see no spread.
     */
    static List<TradeRecord> closes(int... c) {
        List<TradeRecord> list = new ArrayList<>();
        for (int v : c) {
            list.add(bar(v, v, v));
        }
        return list;
    }

    @Test
    public void biasUsesItsMeanPriceAndItsSixPointMean() {
        // 2-point averages: 10 (warm-up), 23/2=11.5, 27/2=13.5, 30/2=15
        List<Float> bias = BiasMaCalculator.computeBias(0, 4, closes(10, 13, 14, 16), 2, stock);
        // The first point has no full two-point window and comes out 0; each later point is (close
        // - mean) * 100 / mean, rounded to two places.
        assertEquals(0f, bias.get(0), 0);
        assertEquals(13.04f, bias.get(1), 1e-4); // (13-11.5)*100/11.5
        assertEquals(3.7f, bias.get(2), 1e-4); // (14-13.5)*100/13.5
        assertEquals(6.67f, bias.get(3), 1e-4); // (16-15)*100/15
        // 6-point bias in warm-up: 0, 13.04, (14-12.33)*100/12.33 = 13.51; its mean over three points
        List<Float> ma = BiasMaCalculator.computeMa6(2, 1, closes(10, 13, 14), stock);
        // Start 2 with count 1 averages the bias at points 0, 1 and 2, (0 + 13.04 + 13.51) / 3 =
        // 8.85, so a short series averages the points it has instead of six.
        assertEquals(8.85f, ma.get(0), 1e-4);
    }

    @Test
    public void bollingerMiddleIsTwentyPointMeanAndBandsStartAtThirtyEight() {
        // Forty flat closes of 10 with a single 30 at index 38 give easy numbers: every
        // twenty-close window that holds the spike has mean 11.
        int[] c = new int[40];
        for (int i = 0; i < 40; i++) {
            c[i] = 10;
        }
        c[38] = 30;
        List<TradeRecord> list = closes(c);
        // Start 37 with count 5 on 40 bars yields only three points (37, 38, 39), because the
        // count is cut at the end of the list.
        BollingerSeries s = BollingerCalculator.computeBollinger(37, 5, list);
        assertEquals(3, s.middle.size());
        assertEquals(10f, s.middle.get(0), 1e-4);
        assertEquals(11f, s.middle.get(1), 1e-4); // (19*10 + 30) / 20
        assertEquals(0f, s.upper.get(0), 0); // no bands before 38
        // sqrt(19^2 / 20) * 1.96 = 8.33, rounded to a whole number: 8
        assertEquals(19f, s.upper.get(1), 1e-4);
        // The bands are the middle plus and minus the rounded 8: 11 + 8 = 19 and 11 - 8 = 3.
        assertEquals(3f, s.lower.get(1), 1e-4);
        assertEquals(19f, s.upper.get(2), 1e-4); // sqrt((361 + 1) / 20) * 1.96 = 8.34
        // Starts too early for the calculator's warm-up give an empty middle series, not
        // zero-filled points.
        assertTrue(BollingerCalculator.computeBollinger(10, 5, list).middle.isEmpty());
        assertTrue(BollingerCalculator.computeBollinger(0, 5, closes(1, 2, 3)).middle.isEmpty());
    }

    @Test
    public void cciFromMeanAbsoluteDeviation() {
        // Thirteen closes of 10 and a last close of 24 put that last close 13 above the
        // fourteen-point mean.
        int[] c = new int[14];
        for (int i = 0; i < 13; i++) {
            c[i] = 10;
        }
        c[13] = 24;
        // full window: mean 154/14 = 11, deviation (13*1 + 13)/14, CCI = 13 / (0.015 * 26/14)
        List<Float> cci = CciCalculator.computeCci(12, 2, closes(c), 14, stock);
        assertEquals(0f, cci.get(0), 0); // flat warm-up window
        // With start 12 and count 2, index 0 of the result is bar 12 and index 1 is bar 13, the
        // first full fourteen-bar window.
        assertEquals(466.67f, cci.get(1), 1e-2);
        // warm-up over two points: mean 11.5, deviation 1.5, CCI = 1.5 / 0.0225
        assertEquals(66.67f, CciCalculator.computeCci(1, 1, closes(10, 13), 14, stock).get(0), 1e-2);
    }

    @Test
    public void ddxWarmUpAverageAndItsFiveAndTenPointSmoothing() {
        List<TradeRecord> list = new ArrayList<>();
        // Only count is set on each record; counts 100, 400 and 250 give prices 1, 4 and 2.5.
        for (int count : new int[]{100, 400, 250}) {
            TradeRecord r = new TradeRecord();
            r.count = count; // price = count / 100
            list.add(r);
        }
        DdxSeries s = DdxCalculator.computeDdx(0, 3, list, stock);
        // warm-up: r1 = 1 + 3*2/3 = 3 (x2), r2 = 3 + (2.5-3)/2 = 2.75 (x3)
        assertEquals(1f, s.ema60.get(0), 1e-4);
        // Each point is the running warm-up average times its number of points: 3 × 2 = 6 at the
        // second point and 2.75 × 3 = 8.25 at the third.
        assertEquals(6f, s.ema60.get(1), 1e-4);
        assertEquals(8.25f, s.ema60.get(2), 1e-4);
        // ema5: (1*4 + 6*2)/6 = 2.67, (2.667*4 + 8.25*2)/6 = 4.53
        assertEquals(2.67f, s.ema5.get(1), 1e-4);
        // The five-point smoothing weights the new point 2/(5+1), so the old value keeps 4/6.
        assertEquals(4.53f, s.ema5.get(2), 1e-4);
        // ema10: (1*9 + 6*2)/11 = 1.91, (1.909*9 + 8.25*2)/11 = 3.06
        assertEquals(1.91f, s.ema10.get(1), 1e-4);
        // The ten-point smoothing weights the new point 2/11 and keeps 9/11 of the old value.
        assertEquals(3.06f, s.ema10.get(2), 1e-4);
        // prices holds the plain price of each point, here 250 / 100.
        assertEquals(2.5f, s.prices.get(2), 1e-4);
        // max and min are the largest and smallest values across the series, 8.25 and 1.
        assertEquals(8.25f, s.max, 1e-4);
        assertEquals(1f, s.min, 1e-4);
    }

    @Test
    public void dmiSeedsAtSevenFromSixSummedMoves() {
        List<TradeRecord> list = new ArrayList<>();
        // Eight bars that each rise by 1 in high, low and close, so every step has the same true
        // range and moves.
        for (int i = 0; i < 8; i++) {
            list.add(bar(10 + i, 8 + i, 9 + i)); // tr 2, +DM 1, -DM 0 each step
        }
        list.add(bar(17, 14, 15)); // tr 3, +DM 0, -DM 1
        // Start 6 with count 3 covers bars 6, 7 and 8; bar 6 comes before the seed at 7, so its
        // +DI is 0.
        DmiSeries s = DmiCalculator.computeDmi(6, 3, list, stock);
        assertEquals(0f, s.plusDi.get(0), 0);
        assertEquals(50f, s.plusDi.get(1), 1e-4); // (6/7) / (12/7)
        assertEquals(0f, s.minusDi.get(1), 0);
        // atr = 12/7*6/7 + 3 = 219/49, +DM = 36/49, -DM = 1
        assertEquals(16.44f, s.plusDi.get(2), 1e-4); // 36/219
        assertEquals(22.37f, s.minusDi.get(2), 1e-4); // 49/219
        assertEquals(0f, s.adx.get(2), 0); // ADX seeds at 13
        // The highest value in the series is +DI at bar 7, and the lowest is the zeros of the
        // warm-up and of -DI.
        assertEquals(50f, s.max, 1e-4);
        assertEquals(0f, s.min, 0);
    }

    @Test
    public void williamsRFromHighestHighAndLowestLow() {
        List<TradeRecord> list = new ArrayList<>();
        // Four bars with a window of 3: bars 0 and 1 use the bars they have as warm-up, and bars 2
        // and 3 use the last three.
        list.add(bar(10, 8, 9));
        list.add(bar(12, 9, 11));
        list.add(bar(11, 7, 8));
        list.add(bar(13, 10, 12));
        // Each point is (highest high - close) * 100 / (highest high - lowest low), so a close at
        // the high gives 0 and a close at the low gives 100.
        List<Float> wr = WilliamsRCalculator.computeWilliamsR(0, 4, list, 3, stock);
        assertEquals(50f, wr.get(0), 1e-4); // warm-up: (10-9)/(10-8)
        assertEquals(25f, wr.get(1), 1e-4); // (12-11)/(12-8)
        assertEquals(80f, wr.get(2), 1e-4); // (12-8)/(12-7)
        assertEquals(16.67f, wr.get(3), 1e-4); // (13-12)/(13-7)
    }
}
