package com.obnonia.wealth.hq.helper;

import static org.junit.Assert.assertEquals;

import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.bean.TrendPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The quote field formatter's change rates, price-range filter and price text. */
public class QuoteFormatterTest {
    @Test
    public void changeRatesAgainstThePreviousBar() {
        List<TradeRecord> ticks = new ArrayList<>();
        for (int close : new int[]{200, 210, 189}) {
            TradeRecord r = new TradeRecord();
            r.flag = close;
            ticks.add(r);
        }
        QuoteFormatter.computeChangeRates(ticks);
        assertEquals(0, ticks.get(0).kindC);
        assertEquals(200, ticks.get(1).kindB);
        assertEquals(10, ticks.get(1).kindC);
        assertEquals(500, ticks.get(1).extra); // 10/200 = 5.00%
        assertEquals(-21, ticks.get(2).kindC);
        assertEquals(-1000, ticks.get(2).extra); // -21/210 = -10.00%
    }

    @Test
    public void trendPointsFilteredByPriceRange() {
        StockGroup group = new StockGroup();
        for (int price : new int[]{10, 11, 20, 21}) {
            TrendPoint p = new TrendPoint();
            p.price = price;
            group.items.add(p);
        }
        Security range = new Security();
        range.minVol = 10;
        range.maxVol = 20;
        assertEquals(Arrays.asList(11, 20), prices(QuoteFormatter.filterItemsByRange(group, range)));
        range.minVol = 20;
        range.maxVol = 10;
        assertEquals(Arrays.asList(10, 11, 20), prices(QuoteFormatter.filterItemsByRange(group, range)));
        range.minVol = 30;
        range.maxVol = 40;
        assertEquals(4, QuoteFormatter.filterItemsByRange(group, range).size()); // nothing matches: all
    }

    @Test
    public void priceTextAndSign() {
        assertEquals("123.45", QuoteFormatter.formatPrice(12345, 2));
        assertEquals("+1.50", QuoteFormatter.addPlusSign("1.50"));
        assertEquals("0.00", QuoteFormatter.addPlusSign("0.00"));
        assertEquals("-1", QuoteFormatter.addPlusSign("-1"));
    }

    private static List<Integer> prices(List<TrendPoint> points) {
        List<Integer> out = new ArrayList<>();
        for (TrendPoint p : points) {
            out.add(p.price);
        }
        return out;
    }
}
