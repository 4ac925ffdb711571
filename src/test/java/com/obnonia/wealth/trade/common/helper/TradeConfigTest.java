/*
 * Builds a TradeConfig from the bundled trade_server.ini and checks what it yields: the menu map
 * from tab title to layout key, a layout's categories, sections and options, and a named query
 * section's fields. Two tests write their own trade_server.ini into the app's files directory, one
 * as plain UTF-8 and one through FileHelper.saveFile in UTF-16. They check that a file with ver=2
 * replaces the bundled menus and that one with ver=0 does not. Each of those tests deletes its
 * file at the end, and the delete's assertion also proves the file was written there.
 */
package com.obnonia.wealth.trade.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obnonia.wealth.common.util.FileHelper;
import com.obnonia.wealth.trade.common.bean.QueryConfig;
import com.obnonia.wealth.trade.common.bean.QueryResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The trade menus, layouts and query sections read from assets/trade_server.ini. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void menusLayoutsAndQueriesComeFromTheIni() {
        TradeConfig config = TradeConfig.createInstance(app);
        // params maps a tab title to the layout key that loadTradeLayout takes below.
        Map<String, String> tabs = config.getTradeConfig().params;
        assertEquals("stock_trade", tabs.get("股票交易"));

        QueryConfig home = config.loadTradeLayout("stock_trade");
        // The lists are zero-based, so categories.get(1) is the second category and
        // sections.get(2) the third.
        assertEquals(4, home.categories.size());
        assertEquals("可用资金", home.categories.get(1).name);
        assertEquals("216", home.categories.get(1).code);
        assertEquals(5, home.sections.size());
        assertEquals("撤单", home.sections.get(2).title);
        assertEquals("trade_page_103", home.sections.get(2).hint);
        assertEquals("menu_transfer", home.options.get(0).value);

        QueryResult history = config.getQueryConfig("query_history_order");
        assertEquals("history", history.title);
        assertEquals(5, history.type);
        assertEquals(5, history.index);
        assertEquals(20, history.count);
        assertEquals(8, history.items.size());
        // The expected value is boxed so that assertEquals compares two Objects. With a bare int
        // against an Integer, the long and Object overloads would both fit.
        assertEquals(Integer.valueOf(229), history.ids.get(0));
        // getQueryType returns the type string of a named query section.
        assertEquals("normal", config.getQueryType("query_today_order"));
    }

    @Test
    public void aDownloadedIniWinsOnlyWithAGreaterVersionString() throws IOException {
        File downloaded = new File(app.getFilesDir(), "trade_server.ini");
        // write stores UTF-8 bytes, unlike the UTF-16 bytes of the later test.
        write(downloaded, "[base]\nver=2\n[menu_trade]\ncn=1\nc1=期权交易,option_trade\n");
        Map<String, String> tabs = TradeConfig.createInstance(app).getTradeConfig().params;
        assertEquals("option_trade", tabs.get("期权交易"));
        // The downloaded file replaces the bundled menus outright rather than merging with them,
        // so the bundled 股票交易 tab is gone.
        assertFalse(tabs.containsKey("股票交易"));

        // "0" sorts before the bundled "1": the bundled file stays
        write(downloaded, "[base]\nver=0\n[menu_trade]\ncn=1\nc1=期权交易,option_trade\n");
        // A fresh instance is built so that the rewritten file is read again.
        tabs = TradeConfig.createInstance(app).getTradeConfig().params;
        assertTrue(tabs.containsKey("股票交易"));
        assertTrue(tabs.containsKey("融资融券"));
        // Removing the file keeps it from changing which ini the other tests in this class read.
        assertTrue(downloaded.delete());
    }

    /** The ini that the trade server sends in UTF-16 ([146,17]), as saveFile stores it, wins with its greater version. */
    @Test
    public void anIniSavedFromTheTradeServerIsRead() throws IOException {
        // String.getBytes(UTF_16) writes a byte order mark before big-endian text, so saveFile
        // receives bytes in that form.
        new FileHelper(app).saveFile("trade_server.ini", "[base]\nver=2\n[menu_trade]\ncn=1\nc1=期权交易,option_trade\n".getBytes(StandardCharsets.UTF_16));
        Map<String, String> tabs = TradeConfig.createInstance(app).getTradeConfig().params;
        assertFalse(tabs.containsKey("股票交易"));
        // The delete succeeding shows that saveFile stored the file in getFilesDir, under the same
        // name the config reads.
        assertTrue(new File(app.getFilesDir(), "trade_server.ini").delete());
    }

    /**
     * Overwrites the file with UTF-8 bytes. try-with-resources closes the stream even if the write
     * throws.
     */
    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
