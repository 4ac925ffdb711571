/*
 * Tests the IPO give-up screen for trade type 181 in a bare activity. open resets the bus, logs
 * in, adds the screen and waits until the won allotment's code appears. abandon types an amount,
 * taps commit and returns the text of the dialog that replaces the one seen before the tap. The
 * second test removes the screen and has LoginHelper ask for the allotment again. Failures
 * collects anything a bus subscriber throws meanwhile, and the test expects none.
 */
package com.obnonia.wealth.trade.stocktrade.ipo.fragment;

import com.obnonia.wealth.Touch;
import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.login.AccountCallback;
import com.obnonia.wealth.trade.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.Servers;

/** Trade type 181: the screen shows the allotment won (code, name, quantity); part of it is given up; more than was won is refused; once closed, the screen leaves later answers alone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class IpoAbandonJobTest {
    private final Servers servers = new Servers();
    /**
     * Set by open; abandon reads its views, so open must run before abandon.
     */
    private StockIpoAbandonFragment screen;

    @After
    public void stop() {
        servers.stop();
    }

    private String abandon(String amount) throws Exception {
        // The dialog that is latest before the tap, possibly null the first time; any different
        // latest dialog afterwards means the answer has come.
        final android.app.Dialog before = ShadowDialog.getLatestDialog();
        ((TextView) screen.getView().findViewById(R.id.et_amount)).setText(amount);
        Touch.tap(screen.getView().findViewById(R.id.btn_commit));
        await("abandon answer", () -> ShadowDialog.getLatestDialog() != before);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    private FragmentActivity open() throws Exception {
        FreshEventBus.reset();
        TradeSession.loginStock(servers);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        screen = StockIpoAbandonFragment.newInstance(181, 2);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        // Loading the allotment is asynchronous, so the test waits until the code view shows
        // 780001 before anything reads the screen.
        await("allotment won", () -> "780001".equals(((TextView) screen.getView().findViewById(R.id.tv_code)).getText().toString()));
        return activity;
    }

    /** Collects what the bus's subscribers throw. */
    public static class Failures {
        /**
         * Filled on the bus's thread through onFailure and read by the test after await returns.
         */
        final List<Throwable> thrown = new ArrayList<>();

        /**
         * EventBus posts a SubscriberExceptionEvent when a subscriber method throws, so every such
         * throwable ends up in thrown.
         */
        @Subscribe
        public void onFailure(SubscriberExceptionEvent event) {
            thrown.add(event.throwable);
        }
    }

    @Test
    public void givesUpPartOfAnAllotment() throws Exception {
        open();
        assertEquals("新股申购 1000", ((TextView) screen.getView().findViewById(R.id.tv_code_name)).getText() + " "
                + ((TextView) screen.getView().findViewById(R.id.tv_amount)).getText());

        // 1500 is more than the 1000 won, so the screen refuses it with the 1–1000 range text.
        assertEquals("放弃数量须在1-1000之间", abandon("1500"));
        // Only the prefix is checked, because the contract number that follows it comes from the
        // server.
        assertEquals(true, abandon("400").startsWith("放弃认购已提交，合同号："));
        // Index 2 of the first won record holds what is left after the give-up: 1000 − 400 = 600.
        assertEquals("600", servers.trade.accounts.accounts.get("10000001").won.get(0)[2]);
    }

    /** Once the screen is closed, a later allotment answer (5/46, as the trade home asks it) no longer reaches its released views. */
    @Test
    public void closedScreenLeavesLaterAllotmentAnswers() throws Exception {
        FragmentActivity activity = open();
        // Removing the fragment with commitNow destroys its view before the allotment is asked for
        // again.
        activity.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
        Failures failures = new Failures();
        // Registered only after the removal, so it collects only failures raised while the later
        // answer is delivered.
        EventBus.getDefault().register(failures);
        final boolean[] answered = {false};
        LoginHelper home = new LoginHelper(new AccountCallback() {
            public void onAccountLoaded(StockInfo allotment) { answered[0] = true; }
            public void onAccountError(String text) { }
        });
        home.register();
        home.requestStockInfo();
        // Waits until the answer has reached LoginHelper, by which time it has also gone out to
        // every other subscriber on the bus.
        await("the allotment again", () -> answered[0]);
        // Comparing against an empty list makes a failure print the collected throwables.
        assertEquals(new ArrayList<Throwable>(), failures.thrown);
    }
}
