/*
 * Runs the options T-quote screen end to end under Robolectric, with a login through QuoteSession
 * before each test and a logout after it, and the returned Servers kept between the two. The test
 * opens the screen from the market menu with helpers imported statically from QuoteTabs and waits
 * for the underlying's name and price. It then reads the calls, strikes and puts as three lists
 * that must line up row for row. Last it uses the month picker dialog, which reloads all three
 * lists for the second expiry. The cell helper reads one column of a call or put row.
 */
package com.obnonia.wealth.hq.activity;

import static com.obnonia.wealth.hq.QuoteTabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.Touch;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.bean.StockEntry;

import obnonia.qlmobile.newdongfang.hk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.Servers;

/** The options T-quote of an underlying, [145,26] then [145,10] and [145,27]. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class QLTxbjActivityTest {
    private Servers servers;

    @Before
    public void login() throws Exception {
        // The app-wide mIniFile is reset to null before each login, so every test starts from the
        // same value of that field.
        QlMobileApp.getInstance().mIniFile = null;
        servers = QuoteSession.login();
    }

    @After
    public void stop() {
        QuoteSession.logout(servers);
    }

    @Test
    public void tQuoteListsCallsAndPutsOfTheUnderlying() throws Exception {
        QLTxbjActivity txbj = fromMarketMenu("个股期权", QLTxbjActivity.class);
        waitForText(txbj.findViewById(R.id.fl_container), R.id.tv_name, "50ETF");
        assertEquals("2.815", text(txbj.findViewById(R.id.fl_container), R.id.tv_nowPrice));
        ListView calls = (ListView) txbj.findViewById(R.id.lv_left);
        ListView puts = (ListView) txbj.findViewById(R.id.lv_right);
        // The adapter is null until the first reply is bound, so the null check must come before
        // getCount; the wait ends only once all four call rows are there.
        QuoteSession.waitFor("the T rows", () -> calls.getAdapter() != null && calls.getAdapter().getCount() == 4);
        assertEquals(4, puts.getAdapter().getCount());
        ListView strikes = (ListView) txbj.findViewById(R.id.lv_mid);
        assertEquals("2.800", text(strikes.getAdapter().getView(0, null, strikes), R.id.tv_content)); // unit M: no suffix
        // The first strike row, 2.800, carries the checked flag while the underlying trades at
        // 2.815.
        assertTrue(((StockEntry) strikes.getAdapter().getItem(0)).checked); // at the money (underlying 2.815)

        // 月份选择: the underlying's two expiries; the second asks its own rows
        QuoteSession.waitFor("the rows shown", calls::isShown); // once loaded (TxbjPresenter, 0.5 s)
        // One frame lays the lists out; before that getTop would be 0 for every child and the
        // comparison below would pass without proving anything.
        QuoteSession.frame();
        // The strikes list and the calls list must scroll together: row 3 of each has to start at
        // the same height, or a strike would sit beside another strike's call.
        assertEquals("the last strike on its calls' row", calls.getChildAt(3).getTop(), strikes.getChildAt(3).getTop());
        View month = txbj.findViewById(R.id.ll_month);
        Touch.tap(month); // its frames run the calls' opening scroll to their right end
        TextView latest = (TextView) ((ViewGroup) txbj.findViewById(R.id.ll_title_left)).getChildAt(3);
        Rect shown = new Rect();
        // The fourth child of the calls' title row must read 最新 and be fully visible: its visible
        // rect on screen must be as wide as the view itself, so no part is scrolled or clipped
        // away.
        assertTrue("the calls' 最新 in sight", "最新".contentEquals(latest.getText()) && latest.getGlobalVisibleRect(shown) && shown.width() == latest.getWidth());
        // The tap on ll_month opened the month picker, and ShadowDialog hands back the latest
        // dialog shown.
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView months = (ListView) picker.findViewById(R.id.lv_chose);
        assertEquals(2, months.getAdapter().getCount());
        assertEquals("2025年03月", text(months.getAdapter().getView(0, null, months), R.id.tv_label));
        assertEquals("2025年04月", text(months.getAdapter().getView(1, null, months), R.id.tv_label));
        Touch.tapRow(months, 1);
        assertEquals("4月", text(txbj.findViewById(R.id.fl_container), R.id.tv_month));
        // Row 0's fourth cell changes from the March price to 0.112 only once the April reply is
        // bound, so this wait proves the rows were replaced and not just relabelled.
        QuoteSession.waitFor("the month's rows", () -> "0.112".contentEquals(cell(calls.getAdapter().getView(0, null, calls), 3).getText())); // 50ETF购4月2800's 最新
        QuoteSession.frame();
        assertEquals(4, calls.getAdapter().getCount());
        assertEquals("2.800|2.950", text(strikes.getChildAt(0), R.id.tv_content) + "|" + text(strikes.getChildAt(3), R.id.tv_content));
        // The expected values come from column 3 of call row 3 and column 0 of put rows 0 and 3,
        // read from the laid-out children after the frame.
        assertEquals("0.049|0.081|0.168", cell(calls.getChildAt(3), 3).getText() + "|" + cell(puts.getChildAt(0), 0).getText() + "|" + cell(puts.getChildAt(3), 0).getText());
        TextView price = cell(calls.getChildAt(0), 3);
        assertTrue("the call's 最新 in sight", price.getGlobalVisibleRect(shown) && shown.width() == price.getWidth());
        Touch.tap(txbj.findViewById(R.id.tv_rgu)); // 认沽 alone
        assertEquals(View.GONE, txbj.findViewById(R.id.tv_rgou).getVisibility());
    }

    /** A call or put row's cell. */
    private static TextView cell(View row, int column) {
        // The column counts children of the row's ll_group in layout order, starting at 0; a child
        // that is not a TextView makes the cast throw.
        return (TextView) ((ViewGroup) row.findViewById(R.id.ll_group)).getChildAt(column);
    }
}
