/*
 * Checks the quote formatter helpers under Robolectric, because buildItemView and buildFieldMap
 * take the application context. Most tests build their input beans by hand, call one helper and
 * compare the text or numbers it returns. The option-column test instead writes a raw quote
 * packet, so the packet parser and the field map of a second QuoteFormatter class in the common
 * util package are checked together. The prices helper turns filtered trend points back into their
 * prices, so one assertion can compare a whole list.
 */
package com.obnonia.wealth.hq.helper;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import com.obnonia.net.ByteUtil;
import com.obnonia.wealth.common.net.PacketParser;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.bean.TrendPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quote field formatter: field-id texts, change rates, price-range filter and price text. */
@RunWith(RobolectricTestRunner.class)
public class QuoteFormatterTest {
    /** Each quote field id shows its own member, prices against the previous close (field 1). */
    @Test
    public void fieldIdsShowTheirQuoteValues() {
        Security s = new Security("浦发银行", 1, "600000", 2);
        s.securityType = 2; // decimals
        s.multiplier = 100; // lot
        s.volume = 1000; // 1 previous close 10.00
        s.lastPrice = 1002; // 2 open
        s.change = 1035; // 3 high
        s.changeRate = 995; // 4 low
        s.amplitude = 1020; // 5 latest
        s.bidTotal = 35200000; // 6 volume in shares: 352,000 lots
        s.askTotal = 35800000000L; // 7 amount in fen
        s.pageSize = 20; // 17 change
        s.rights = 101705; // 18 average price, 4 decimals
        s.bidPrice = 200; // 23 change rate, %
        s.askPrice = 400; // 24 amplitude, %
        s.tickCount = 13340; // 25 volume ratio, 4 decimals
        s.upperLimit = 1100; // 70 limit up
        s.tag4BValue = 3600000; // 75 outer volume in shares
        // The array holds pairs of field id and expected text. Volume and amount are scaled down
        // into 万 and 亿: 35200000 shares / 100 per lot = 352000 lots, shown as 35.2万; 35800000000
        // fen = 358000000 yuan, shown as 3.58亿. The 4-decimal values are shown with two places:
        // 101705 gives 10.17 and 13340 gives 1.33. Fields 10 and 30 come from the constructor's
        // code and name, and the unhandled id 99 gives "--".
        String[] expected = {"1", "10.00", "2", "10.02", "3", "10.35", "4", "9.95", "5", "10.20", "6", "35.2万", "7", "3.58亿",
                "10", "600000", "30", "浦发银行", "17", "0.20", "18", "10.17", "23", "2.00%", "24", "4.00%", "25", "1.33",
                "70", "11.00", "75", "3.6万", "99", "--"};
        // The index steps by two, so expected[i] is the id and expected[i + 1] is its text.
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals("field " + expected[i], expected[i + 1],
                    QuoteFormatter.buildItemView(RuntimeEnvironment.getApplication(), s, Integer.parseInt(expected[i])).name);
        }
        // The quantity is compared only against other quantities. Open 10.02 is above the previous
        // close 10.00, low 9.95 is below it, and field 1 is the close itself, so the three must
        // all differ. The latest price 10.20 is also above the close and must match the open.
        int up = QuoteFormatter.buildItemView(RuntimeEnvironment.getApplication(), s, 2).quantity;
        int down = QuoteFormatter.buildItemView(RuntimeEnvironment.getApplication(), s, 4).quantity;
        int level = QuoteFormatter.buildItemView(RuntimeEnvironment.getApplication(), s, 1).quantity;
        assertEquals(up, QuoteFormatter.buildItemView(RuntimeEnvironment.getApplication(), s, 5).quantity);
        assertEquals(false, up == down || up == level || down == level);
    }

    /** Option columns 171–183 show what the quote parser read under the same field id (tag 0xAB–0xB7). */
    @Test
    public void optionColumnsShowTheirParsedTags() {
        // The packet is laid out as one count byte, then 13 field-id bytes, then 13 four-byte
        // values: 1 + 13 + 52 = 66 bytes.
        byte[] packet = new byte[1 + 13 + 13 * 4];
        packet[0] = 13;
        List<Integer> fields = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            packet[1 + i] = (byte) (171 + i);
            // The values start at offset 14, just after the id bytes. Field 171 holds 17100 and
            // field 183 holds 18300, so any field paired with the wrong value would show up as the
            // wrong number.
            ByteUtil.writeInt(packet, 14 + i * 4, (171 + i) * 100); // each value names its field id
            fields.add(171 + i);
        }
        Security s = PacketParser.parseSingleQuote(packet, packet.length);
        SparseArray<StockEntry> map = com.obnonia.wealth.common.util.QuoteFormatter.buildFieldMap(RuntimeEnvironment.getApplication(), s, fields);
        // Each field keeps its own scale. Field 171 is printed as the raw integer 17100, and field
        // 172 is divided by 10000 and printed with four places (1.7200). Field 177 is divided by
        // 100 (177.00), and field 180 is divided by 10000 with three places (1.800).
        String[] expected = {"17100", "1.7200", "1.7300", "1.7400", "1.7500", "1.7600", "177.00", "17800", "17900", "1.800", "1.810", "182.00", "183.00"};
        for (int i = 0; i < 13; i++) {
            assertEquals("field " + (171 + i), expected[i], map.get(171 + i).name);
        }
    }

    @Test
    public void changeRatesAgainstThePreviousBar() {
        List<TradeRecord> ticks = new ArrayList<>();
        // Each close goes into flag. Afterwards kindB holds the previous close, kindC the
        // difference, and extra the rate in hundredths of a percent, for example 10 * 10000 / 200
        // = 500. The first bar has no previous bar, so its difference stays 0.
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
        // For the range 10..20, price 10 is dropped and 20 is kept, so the lower bound is
        // exclusive and the upper bound inclusive.
        assertEquals(Arrays.asList(11, 20), prices(QuoteFormatter.filterItemsByRange(group, range)));
        range.minVol = 20;
        range.maxVol = 10;
        // With the bounds given in reverse (20, 10), the expected result is every price up to 20.
        assertEquals(Arrays.asList(10, 11, 20), prices(QuoteFormatter.filterItemsByRange(group, range)));
        range.minVol = 30;
        range.maxVol = 40;
        assertEquals(4, QuoteFormatter.filterItemsByRange(group, range).size()); // nothing matches: all
    }

    @Test
    public void priceTextAndSign() {
        // The second argument is the number of decimals: 12345 / 10^2 gives 123.45. A plus sign is
        // added only to positive text; zero and negative text come back unchanged.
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
