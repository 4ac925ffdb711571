/*
 * Feeds hand-built bars to IndicatorCalculator's MACD, KDJ and RSI slices and compares each
 * slice's points, offset and value range with numbers worked by hand. bar() stores high, low and
 * close in direction, status and flag, which are the fields the calculator reads. This is plain
 * JUnit; no Android runtime is needed.
 */
package com.obnonia.wealth.hq.indicator;

import static org.junit.Assert.assertEquals;

import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.data.model.FiveValuePoint;
import com.obnonia.wealth.hq.data.model.ThreeValuePoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** MACD 12/26/9, KDJ 9/3/3 and RSI 6/12, checked against values worked out by hand. */
public class IndicatorCalculatorTest {
    static TradeRecord bar(int high, int low, int close) {
        TradeRecord r = new TradeRecord();
        r.direction = high;
        r.status = low;
        r.flag = close;
        return r;
    }

    @Test
    public void macdSeedsAtTwentySixAndSignalAtThirtyFour() {
        List<TradeRecord> bars = new ArrayList<>();
        // The first 34 bars are flat at 10 and bar 34 jumps to 23. All averages stay at 10 until
        // the jump, so only the last point can carry a non-zero value.
        for (int i = 0; i < 34; i++) {
            bars.add(bar(10, 10, 10));
        }
        bars.add(bar(23, 23, 23));
        // The slice starts at 30 and asks for 10 points, but only bars 30 to 34 exist, so it holds
        // 5 points.
        MacdData d = new IndicatorCalculator().macdSlice(30, 10, bars);
        // window 30..34 only (the data ends), offset keeps the slice start
        assertEquals(5, d.items.size());
        assertEquals(30, d.offset);
        // Point 3 is bar 33, still flat, so both dif and dea are exactly 0.
        FiveValuePoint flat = d.items.get(3);
        assertEquals(0f, flat.dif, 1e-6);
        assertEquals(0f, flat.dea, 1e-6);
        // ema12 = 10 + 13*2/13 = 12, ema26 = 10 + 13*2/27, dif = 2 - 26/27, dea = dif/5, macd = dif - dea
        FiveValuePoint last = d.items.get(4);
        float dif = 2f - 26f / 27f;
        assertEquals(12f, last.first, 1e-4);
        assertEquals(10f + 26f / 27f, last.second, 1e-4);
        assertEquals(dif, last.dif, 1e-4);
        assertEquals(dif / 5, last.dea, 1e-4);
        assertEquals(dif * 4 / 5, last.macd, 1e-4);
        // The slice's max is dif ≈ 1.037, which is larger than dea and macd. The min is 0, from
        // the flat points.
        assertEquals(dif, d.maxValue, 1e-4);
        assertEquals(0f, d.minValue, 0);
    }

    @Test
    public void kdjFromRsvSmoothedByThree() {
        List<TradeRecord> bars = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            bars.add(bar(12, 8, 10));
        }
        bars.add(bar(12, 8, 11)); // RSV = (11-8)/(12-8) = 75
        bars.add(bar(14, 10, 14)); // window 1..9: RSV = (14-8)/(14-8) = 100
        // The slice starts at bar 7 and asks for 5 points; only bars 7 to 9 exist. Bar 7 still has
        // an empty K, because a full 9-bar window first ends at bar 8.
        KdjResult r = new IndicatorCalculator().kdjSlice(7, 5, bars);
        assertEquals(3, r.items.size());
        ThreeValuePoint before = r.items.get(0);
        assertEquals(0f, before.kValue, 0);
        ThreeValuePoint seed = r.items.get(1);
        assertEquals(75f, seed.kValue, 1e-4);
        assertEquals(75f, seed.dValue, 1e-4);
        assertEquals(75f, seed.jValue, 1e-4);
        ThreeValuePoint next = r.items.get(2);
        // K ≈ (150 + 100) / 3 ≈ 83.33 and D ≈ (150 + 83.33) / 3 ≈ 77.78, which gives J ≈ 3 * 83.33
        // - 2 * 77.78 ≈ 94.44. J is the slice's max.
        float k = (75f * 2 + 100f) / 3, dd = (75f * 2 + k) / 3;
        assertEquals(k, next.kValue, 1e-3);
        assertEquals(dd, next.dValue, 1e-3);
        assertEquals(3 * k - 2 * dd, next.jValue, 1e-3);
        assertEquals(3 * k - 2 * dd, r.max, 1e-3);
        assertEquals(0f, r.min, 0);
    }

    @Test
    public void rsiSixAndTwelveFromRoundedIntegerSmoothing() {
        List<TradeRecord> bars = new ArrayList<>();
        for (int c : new int[]{10, 12, 11, 14}) {
            bars.add(bar(c, c, c));
        }
        // rises x10000: 0, 20000, 0, 30000; moves: 0, 20000, 10000, 30000
        // RSI6 rises (x*5+r+3)/6: 0, 3333, 2778, 7315; moves: 0, 3333, 4444, 8703
        // RSI12 rises (x*11+r+6)/12: 0, 1667, 1528, 3901; moves: 0, 1667, 2361, 4664
        BollData r = new IndicatorCalculator().rsiSlice(1, 3, bars);
        // upperItems hold RSI6 and lowerItems RSI12. Each value is smoothed rises over smoothed
        // moves: 3333 / 3333 = 100, 2778 / 4444 = 62.51 and 7315 / 8703 = 84.05 for RSI6, and 1667
        // / 1667 = 100, 1528 / 2361 = 64.72 and 3901 / 4664 = 83.64 for RSI12.
        assertEquals(3, r.upperItems.size());
        assertEquals(100f, r.upperItems.get(0).value, 1e-4);
        assertEquals(62.5113f, r.upperItems.get(1).value, 1e-4);
        assertEquals(84.0515f, r.upperItems.get(2).value, 1e-4);
        assertEquals(100f, r.lowerItems.get(0).value, 1e-4);
        assertEquals(64.7183f, r.lowerItems.get(1).value, 1e-4);
        assertEquals(83.6407f, r.lowerItems.get(2).value, 1e-4);
        assertEquals(100f, r.upper, 1e-4);
        assertEquals(0f, r.lower, 0);
    }
}
