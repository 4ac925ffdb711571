package com.obnonia.wealth.trade.stocktrade.ipo.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.trade.login.LoginParams;
import com.obnonia.wealth.trade.stocktrade.ipo.bean.IpoItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** Job 1: the IPO screen lists today's issues capped by the quotas and subscribes to all of them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StockIpoJobTest {
    private final Servers servers = new Servers();
    private int lastChild = -1;

    @org.junit.Before
    public void freshBus() throws Exception {
        com.obnonia.wealth.trade.FreshEventBus.reset();
    }

    @After
    public void stop() {
        servers.stop();
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        if (!done.call()) {
            throw new AssertionError("no " + what);
        }
    }

    @Test
    public void subscribesToEachIssueUpToItsQuota() throws Exception {
        servers.start(0, 0, 0, 0);
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication());
        QlMobileApp app = QlMobileApp.getInstance();
        app.spUtils = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        BaseEventSubscriber login = new BaseEventSubscriber() {
            @Override
            public void dispatchEvent(int type, int code, int main, int child, Object data) {
                if (type == 2 && code == 100 && main == 146) {
                    lastChild = child;
                }
            }
        };
        login.register();
        app.initStockTradeNetNew(Collections.singletonList("127.0.0.1:" + servers.trade.port() + "|本地"));
        app.mTradeStockNet.connect();
        await("key exchange", () -> lastChild == 0);
        LoginParams params = new LoginParams();
        params.account = "10000001";
        params.password = "111111";
        StockTradeNet.sendLogin(app.mTradeStockNet, params, "", 0);
        await("login", () -> lastChild == 1);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final StockIPOFragment ipo = StockIPOFragment.newInstance(121);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ipo).commitNow();
        await("capped issues", () -> ipo.mLisView.getCount() == 2
                && ((IpoItem) ipo.mLisView.getAdapter().getItem(0)).checked);
        assertEquals("8000", ((IpoItem) ipo.mLisView.getAdapter().getItem(0)).amount);
        assertEquals("5000", ((IpoItem) ipo.mLisView.getAdapter().getItem(1)).amount);

        ipo.mBtnCommit.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_toast_ok).performClick();
        final Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        await("subscriptions", () -> subscriptions(account).size() == 2);
        assertEquals("732001:8000", subscriptions(account).get(0));
        assertEquals("301001:5000", subscriptions(account).get(1));
    }

    private static List<String> subscriptions(Accounts.Account account) {
        List<String> codes = new ArrayList<>();
        synchronized (account.orders) {
            for (Accounts.Order o : account.orders) {
                if (o.code.startsWith("732") || o.code.startsWith("301")) {
                    codes.add(o.code + ":" + o.quantity);
                }
            }
        }
        return codes;
    }
}
