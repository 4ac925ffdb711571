/*
 * Drives the IPO screens end to end against replacement servers. Each test logs in through
 * NewTradeSession, opens the IPO list from the trade home's menu and works with the activities and
 * dialogs through Touch and the Robolectric shadows. The app's requests go to the trade server,
 * whose handlers can be swapped per function. The second test holds back one details reply to show
 * that replies arriving out of order still reach their own rows. @After logs out with the servers
 * started by the test.
 */
package com.obnonia.wealth.tradenew.ipo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.Touch;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.fragment.NewTradeFrg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;

/** IPO from the trade home's menu: the offers (37/33) with their prospectus (37/34), an application (35/3) with the available cash, its record (37/39) and its withdrawal (35/6). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class IPOQueryActivityTest {
    /**
     * Set by each test's login and used by the logout after the test.
     */
    private Servers servers;

    @After
    public void stop() {
        NewTradeSession.logout(servers);
    }

    /** The text view under v showing the text, or null. */
    private static TextView withText(View v, String text) {
        // contentEquals compares the shown CharSequence directly, without converting it to a
        // String first.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        // Depth-first search through child views, returning the first match in layout order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens 新股申购 from the trade home's menu and waits for its two offers to be listed. */
    private static IPOQueryActivity showOffers() throws Exception {
        NewTradeFrg home = NewTradeSession.find(NewTradeSession.tradeTab(), NewTradeFrg.class);
        NewTradeSession.tapMoreEntry(home, "新股申购");
        // The menu tap only records the IPOQueryActivity intent, so the activity is opened from it
        // here.
        IPOQueryActivity query = QuoteSession.open(IPOQueryActivity.class, shadowOf(home.getActivity()).getNextStartedActivity());
        IPOExtensiveFragment offers = NewTradeSession.find(query.getSupportFragmentManager(), IPOExtensiveFragment.class);
        RecyclerView list = (RecyclerView) offers.getView().findViewById(R.id.listview);
        // The offers arrive asynchronously, so the code waits for both list items.
        TradeSession.await("the offers", () -> list.getAdapter().getItemCount() == 2);
        // Runs pending main-thread work, such as the list's layout, before callers read rows
        // through getChildAt.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return query;
    }

    @Test
    public void applyForAnOfferAndSeeItsRecord() throws Exception {
        servers = NewTradeSession.login();
        IPOQueryActivity query = showOffers();
        IPOExtensiveFragment offers = NewTradeSession.find(query.getSupportFragmentManager(), IPOExtensiveFragment.class);
        RecyclerView list = (RecyclerView) offers.getView().findViewById(R.id.listview);
        assertEquals("申购", ((TextView) list.getChildAt(0).findViewById(R.id.btn_subscribe)).getText().toString());
        // The offer's details (37/34) name its prospectus, which 招股书 opens.
        Touch.tap(list.getChildAt(0));
        // The prospectus link appears only after the details reply, so the code waits for the text
        // before tapping it.
        TradeSession.await("the prospectus", () -> withText(list.getChildAt(0), "点击打开") != null);
        Touch.tap(withText(list.getChildAt(0), "点击打开"));
        android.content.Intent web = shadowOf(query).getNextStartedActivity();
        // The started intent's url extra ends with the offer code's page.
        assertTrue(web.getStringExtra("url").endsWith("/ipo/09988.html"));
        Touch.tap(list.getChildAt(0).findViewById(R.id.btn_subscribe));
        IPOTradeActivity trade = QuoteSession.open(IPOTradeActivity.class, shadowOf(query).getNextStartedActivity());
        assertEquals("09988", ((TextView) trade.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("申    购", ((TextView) trade.findViewById(R.id.btn_ipo)).getText().toString());
        // The amounts are filled in later, and a non-empty fee marks that the available cash is
        // shown too.
        TradeSession.await("the amounts", () -> !((TextView) trade.findViewById(R.id.tv_fee)).getText().toString().isEmpty());
        assertEquals("486,000.00", ((TextView) trade.findViewById(R.id.tv_aviable_cash)).getText().toString());
        Touch.tap(trade.findViewById(R.id.btn_ipo));
        // The first dialog asks for confirmation, and its OK sends the application.
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        // Waits until the latest dialog is the result dialog, the one with a message view.
        TradeSession.await("the result", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("申购已提交", ((TextView) result.findViewById(R.id.tv_toast_message)).getText().toString());
        Touch.tap(result.findViewById(R.id.btn_toast_ok));
        // Closing the result dialog finishes the trade activity.
        assertTrue(trade.isFinishing());

        IPOReCordFragment records = NewTradeSession.find(query.getSupportFragmentManager(), IPOReCordFragment.class);
        // onResume is called directly so the records fragment queries its list again.
        records.onResume();
        ListView rows = (ListView) records.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        TradeSession.await("the record", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // Record rows keep their values by field code: 183 holds the offer code and 574 the status
        // text.
        assertEquals("09988", ((ColumnTable) rows.getAdapter().getItem(0)).getValues().get(183));
        assertEquals("已申购", ((ColumnTable) rows.getAdapter().getItem(0)).getValues().get(574));

        // The record's 撤销 (35/6) withdraws the application.
        Touch.tap(((ViewGroup) query.findViewById(R.id.id_indicator)).getChildAt(1)); // 申购记录
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) query.findViewById(R.id.id_viewpager);
        assertEquals(1, pages.getCurrentItem());
        Touch.tap(NewTradeSession.rowMenu(rows, 0, "撤销"));
        // The positive button of the confirm dialog sends the withdrawal.
        Touch.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Queries again so the row shows its new status. The await then requires a single row, so
        // the withdrawal changes the record in place and adds none.
        records.onResume();
        TradeSession.await("the withdrawal", () -> rows.getAdapter().getCount() == 1
                && "已撤销".equals(((ColumnTable) rows.getAdapter().getItem(0)).getValues().get(574)));
    }

    /** Two offers tapped before the first one's details (37/34) come back: each row gets its own prospectus. */
    @Test
    public void eachOffersDetailsGoToItsOwnRow() throws Exception {
        servers = NewTradeSession.login();
        // Completes by itself after 10 seconds, so a blocked handler cannot hang the server for
        // good.
        java.util.concurrent.CompletableFuture<Void> secondTapped = new java.util.concurrent.CompletableFuture<Void>()
                .completeOnTimeout(null, 10, java.util.concurrent.TimeUnit.SECONDS);
        // The stock 37/34 handler, kept so the wrapper below can hand every request on to it.
        replacement.server.trade.TradeFunction details = servers.trade.function(37, 34);
        servers.trade.register(37, 34, r -> {
            // Requests carry the offer code in field 183. Only the first offer's details are held
            // until the second row has been tapped.
            if ("09988".equals(r.get(183))) {
                secondTapped.join();
            }
            return details.handle(r);
        });
        IPOQueryActivity query = showOffers();
        IPOExtensiveFragment offers = NewTradeSession.find(query.getSupportFragmentManager(), IPOExtensiveFragment.class);
        RecyclerView list = (RecyclerView) offers.getView().findViewById(R.id.listview);
        Touch.tap(list.getChildAt(0));
        Touch.tap(list.getChildAt(1));
        // Releases the held reply, which then comes back after the second request was sent.
        secondTapped.complete(null);
        // Waits until both items hold a url, then checks that each url names its own row's code.
        TradeSession.await("both details", () -> offers.items.get(0).url != null && offers.items.get(1).url != null);
        assertTrue(offers.items.get(0).url.endsWith("/ipo/09988.html"));
        assertTrue(offers.items.get(1).url.endsWith("/ipo/09989.html"));
    }
}
