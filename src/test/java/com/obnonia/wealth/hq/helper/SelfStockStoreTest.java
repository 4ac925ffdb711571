/*
 * Checks how SelfStockStore parses and rebuilds the stored self-list. The list is a
 * comma-separated string of items, each a two-digit market followed by the code, and a
 * "group:count" string splits the items into groups in order. Each test reloads the singleton
 * first, so no state carries over. In every case shown, the rebuilt group string lists groups 1 to
 * 8, with 0 for any group that is absent.
 */
package com.obnonia.wealth.hq.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obnonia.wealth.hq.bean.StockCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The self-selected list as stored and uploaded: "MMcode" items and "group:count" pairs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfStockStoreTest {

    private static StockCode code(int market, String code) {
        StockCode c = new StockCode();
        c.market = (byte) market;
        c.code = code;
        return c;
    }

    @Test
    public void parsesAndRebuildsTheStoredLists() {
        SelfStockStore store = SelfStockStore.getInstance();
        // "9" is too short to hold a market and a code, so it is dropped. Group 2 claims 2 items
        // but keeps only 0300700.
        store.load("01600000,02000001,0300700,9", "1:2|2:2");
        assertEquals("the short placeholder item is dropped from its group", 1, store.getGroupSize(2));
        // The arguments are group, market and code. 600000 exists in the list but belongs to group
        // 1, so the lookup in group 2 fails.
        assertTrue(store.contains(1, 2, "000001"));
        assertTrue(store.contains(2, 3, "00700"));
        assertFalse(store.contains(2, 1, "600000"));
        assertEquals("01600000,02000001,0300700", store.buildCodeList());
        assertEquals("1:2|2:1|3:0|4:0|5:0|6:0|7:0|8:0", store.buildGroupsString());
    }

    @Test
    public void addsMovesAndRemovesWithinAGroup() {
        SelfStockStore store = SelfStockStore.getInstance();
        store.load("01600000,02000001", "1:2|2:0");
        store.addStock(1, 1, "600519");
        store.addStock(1, 1, "600519");
        assertEquals("adding twice keeps one, at the top", "01600519,01600000,02000001", store.buildCodeList());
        store.removeStock(1, 1, "600000");
        // Inserting at the group's size puts the stock at the end of group 1, after 02000001. This
        // moves the stock to the group's bottom.
        store.insertStockAt(1, code(1, "600000"), store.getGroupSize(1));
        assertEquals("01600519,02000001,01600000", store.buildCodeList());
        store.addStock(2, 1, "600000");
        // After 600000 was added to group 2, clearing it leaves group 1 with 2 items and group 2
        // with 0.
        store.clearGroup(1, "600000");
        assertEquals("removed from every group", "1:2|2:0|3:0|4:0|5:0|6:0|7:0|8:0", store.buildGroupsString());
        store.removeStocks(1, Collections.singletonList(code(2, "000001")));
        assertEquals("01600519", store.buildCodeList());
    }

    @Test
    public void groupsTellTheirMarketAndGuestsDropUsStocks() {
        SelfStockStore store = SelfStockStore.getInstance();
        // The groups hold: 1 = 0300700, 16AAPL; 2 = 01600000; 3 = 16MSFT.
        store.load("0300700,16AAPL,01600000,16MSFT", "1:2|2:1|3:1");
        assertEquals("Hong Kong before US", 2, store.getMarketType(1));
        assertEquals(1, store.getMarketType(2));
        assertEquals(3, store.getMarketType(3));
        assertEquals("an empty group is A shares", 1, store.getMarketType(4));
        // View ids 10 and 12 are not groups but views: 10 is the Hong Kong view and 12 the
        // all-groups view, which finds the A share.
        assertEquals("the HK view", 2, store.getMarketType(10));
        assertEquals("the all-groups view finds the A share", 1, store.getMarketType(12));
        // Compacting drops the market-16 items, so group 1 keeps only 00700 and group 3 is
        // emptied. The emptied group then reports A shares, like any empty group.
        store.compactStocks();
        assertEquals("0300700,01600000", store.buildCodeList());
        assertEquals("1:1|2:1|3:0|4:0|5:0|6:0|7:0|8:0", store.buildGroupsString());
        assertEquals("the emptied US group", 1, store.getMarketType(3));
    }
}
