/*
 * Checks MarketCodes' lookups from a security code: the trade market and the quote market chosen
 * by the code's prefix, and an extra type argument that can override the trade market for one
 * code. It also checks the tables that turn a page number into a business type and a name. When a
 * TradeConfig is set as the app's configManager, the ini's prefix list is consulted before the
 * built-in prefixes. The After method clears it again.
 */
package com.obnonia.wealth.trade.common.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obnonia.wealth.app.QlMobileApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Markets from codes (built-in prefixes and the ini override) and the page-to-business maps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketCodesTest {

    @After
    public void noConfig() {
        // Resets the one field this class sets, so that each test starts with only the built-in
        // prefixes.
        QlMobileApp.getInstance().configManager = null;
    }

    @Test
    public void tradeAndQuoteMarketsFollowTheCodePrefix() {
        assertEquals(1, MarketCodes.getTradeMarket("600000"));
        assertEquals(2, MarketCodes.getTradeMarket("000001"));
        assertEquals(2, MarketCodes.getTradeMarket("131810"));
        assertEquals(1, MarketCodes.getTradeMarket("204001"));
        assertEquals(4, MarketCodes.getTradeMarket("200002"));
        assertEquals(3, MarketCodes.getTradeMarket("900901"));
        assertEquals(12, MarketCodes.getTradeMarket("00700"));
        // 688001 matches no built-in prefix here and gives 0. The ini test below gives it 1.
        assertEquals(0, MarketCodes.getTradeMarket("688001"));
        // The second argument can change the trade market for the same code: 182 gives 128, while
        // 113 keeps the 12 that getTradeMarket returns.
        assertEquals(128, MarketCodes.getTradeMarketByType("00700", 182));
        assertEquals(12, MarketCodes.getTradeMarketByType("00700", 113));
        // Quote markets are a separate table: 00700 is 12 for trading but 17 for quotes, and
        // 900901 is 3 for trading but 1 for quotes.
        assertEquals(17, MarketCodes.getHqMarket("00700"));
        assertEquals(1, MarketCodes.getHqMarket("900901"));
        assertEquals(2, MarketCodes.getHqMarket("200002"));
        assertEquals(20, MarketCodes.getHqMarket("830001"));
    }

    @Test
    public void theIniPrefixListComesFirst() {
        QlMobileApp.getInstance().configManager = TradeConfig.createInstance(RuntimeEnvironment.getApplication());
        // trade_server.ini: c1=688,1,1
        assertEquals(1, MarketCodes.getTradeMarket("688001"));
        assertEquals(1, MarketCodes.getHqMarket("688001"));
        // A prefix the ini does not list still falls through to the built-in table.
        assertEquals(1, MarketCodes.getTradeMarket("600000"));
    }

    @Test
    public void pagesMapToBusinessTypesAndNames() {
        assertEquals(1, MarketCodes.getBusinessType(301));
        assertEquals(2, MarketCodes.getBusinessType(302));
        assertEquals(39, MarketCodes.getBusinessType(141));
        assertEquals(64, MarketCodes.getBusinessType(142));
        // A page with no entry gives business type 0 and the default name 委托.
        assertEquals(0, MarketCodes.getBusinessType(999));
        assertEquals("行权", MarketCodes.getBusinessName(141));
        assertEquals("委托", MarketCodes.getBusinessName(999));
    }
}
