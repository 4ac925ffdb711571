/*
 * Runs the IPO subscription screen for type 121 in a bare activity. The test waits until the
 * screen lists two issues with the first one checked, reads their amounts, and lowers the first
 * amount by typing. It then commits and confirms, and checks both the server's new orders and the
 * result dialog. subscriptions reduces the account's orders to "code:quantity" strings for the two
 * issue code prefixes, reading them under the lock the server uses.
 */
package com.obnonia.wealth.trade.stocktrade.ipo.fragment;

import com.obnonia.wealth.Touch;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import cn.feng.skin.manager.loader.SkinManager;

import static com.obnonia.wealth.trade.TradeSession.await;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.stocktrade.ipo.bean.IpoItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** The IPO screen lists today's issues capped by the quotas, takes a typed amount and subscribes to all of them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class StockIpoJobTest {
    private final Servers servers = new Servers();

    @org.junit.Before
    public void freshBus() throws Exception {
        // Runs before each test, so the screen registers on a reset bus.
        com.obnonia.wealth.trade.FreshEventBus.reset();
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void subscribesToEachIssueUpToItsQuota() throws Exception {
        TradeSession.loginStock(servers);
        // The skin manager is set up after login and before the screen is added.
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final StockIPOFragment ipo = StockIPOFragment.newInstance(121);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ipo).commitNow();
        // Waits for both two rows and the first row checked; the amounts are read only after that,
        // 8000 and 5000 as shown.
        await("capped issues", () -> ipo.mLisView.getCount() == 2
                && ((IpoItem) ipo.mLisView.getAdapter().getItem(0)).checked);
        assertEquals("8000", ((IpoItem) ipo.mLisView.getAdapter().getItem(0)).amount);
        assertEquals("5000", ((IpoItem) ipo.mLisView.getAdapter().getItem(1)).amount);
        // the first issue's amount typed down to 5000 on the app's keys
        TradeSession.type((android.widget.EditText) ipo.mLisView.getChildAt(0).findViewById(R.id.et_ipo_amount), "5000");

        // Commit only opens the confirm dialog; nothing reaches the server until its OK is tapped.
        Touch.tap(ipo.mBtnCommit);
        // Kept so the later await can tell when the result dialog replaces it.
        final Dialog confirm = ShadowDialog.getLatestDialog();
        Touch.tap(confirm.findViewById(R.id.btn_toast_ok));
        final Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        // Orders reach the server asynchronously, so the test polls until both subscriptions are
        // recorded.
        await("subscriptions", () -> subscriptions(account).size() == 2);
        // The first issue was typed down from 8000 to 5000; the second keeps its 5000.
        assertEquals("732001:5000", subscriptions(account).get(0));
        assertEquals("301001:5000", subscriptions(account).get(1));
        await("results", () -> ShadowDialog.getLatestDialog() != confirm);
        android.view.ViewGroup lines = ShadowDialog.getLatestDialog().findViewById(R.id.ll_group);
        // Joins the lines with "|" so that a single contains check can find a line that starts
        // with the given text.
        String shown = "";
        for (int i = 0; i < lines.getChildCount(); i++) {
            shown += ((android.widget.TextView) lines.getChildAt(i)).getText() + "|";
        }
        // The leading "|" means the match has to be a line after the first one, and its contract
        // number must start with 9.
        assertEquals(true, shown.contains("|委托成功,合约编号：9"));
    }

    private List<String> subscriptions(Accounts.Account account) {
        List<String> codes = new ArrayList<>();
        // Holding the same lock while iterating stops the server from adding an order partway
        // through the loop.
        synchronized (servers.trade.accounts) { // the lock the server adds orders under
            for (Accounts.Order o : account.orders) {
                // Only the two issues' code prefixes are kept; any other orders in the account are
                // skipped.
                if (o.code.startsWith("732") || o.code.startsWith("301")) {
                    codes.add(o.code + ":" + o.quantity);
                }
            }
        }
        return codes;
    }
}
