package com.obnonia.wealth.tradenew;

import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.net.FieldTable;
import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.Touch;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.main.QLMainActivity;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.login.LoginParams;
import com.obnonia.wealth.tradenew.common.bean.FeeInfo;
import com.obnonia.wealth.tradenew.common.fragment.NewTradeFrg;
import com.obnonia.wealth.tradenew.common.helper.LoginStore;
import com.obnonia.wealth.tradenew.login.TradeReconnectManager;
import com.obnonia.wealth.tradenew.widget.TradeListNewItemSecondLineView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;

/**
 * The unified-account session the tradenew job tests start from: the app's cert and quote login
 * (QuoteSession), account 10000001 (or another) logged in over NewTradeNet ([146,0], [146,1]) with what the
 * login screen keeps (trade address list, saved account, reconnect manager) and the main screen's
 * trade tab (FragmentFactory id 5, TradeOutFragment).
 */
public final class NewTradeSession {
    private static Object reply;
    private static ActivityController<QLMainActivity> main;

    private NewTradeSession() {
    }

    /** Starts the servers, logs the quote side and the unified account in. */
    public static Servers login() throws Exception {
        return login("10000001", "111111");
    }

    /** The same with another account of accounts.txt. */
    public static Servers login(String account, String password) throws Exception {
        TradeSession.stopEarlierTimers();
        Servers servers = QuoteSession.login();
        QlMobileApp app = QlMobileApp.getInstance();
        reply = null;
        BaseEventSubscriber s = new BaseEventSubscriber() {
            @Override
            public void dispatchEvent(int type, int code, int main, int child, Object data) {
                if (type == 8 && main == 146) {
                    reply = code == 100 ? (child == 0 ? "key" : data) : "refused " + data;
                }
            }
        };
        s.register();
        app.initNewTradeNet(Collections.singletonList("127.0.0.1:" + servers.trade.port() + "|本地|1"));
        app.logout = false;
        app.mTradeNewNet.connect();
        TradeSession.await("key exchange", () -> reply != null);
        reply = null;
        LoginParams p = new LoginParams();
        p.account = account;
        p.password = password;
        p.brokerCode = "0";
        TradeRequests.sendLogin(app.mTradeNewNet, p, 0);
        TradeSession.await("login", () -> reply != null);
        s.unregister();
        app.newsAccountInfo.loadAccount((PackageAssembler) reply);
        app.newsAccountInfo.info.password = password;
        LoginStore.saveLoginAccount(app, "trade_server0.json", "0", p.account, "qlmobile_dongfang_product.cfg", "东方证券", 0);
        app.spUtils.putStringList(Collections.singletonList("127.0.0.1:" + servers.trade.port() + "|本地|1"), "addr_trade");
        TradeReconnectManager.getInstance().register();
        TradeReconnectManager.getInstance().setContext(app.getContext());
        TradeReconnectManager.getInstance().setConnected(true);
        return servers;
    }

    /** Opens the main screen on its trade tab and returns the tab's fragment manager. */
    public static FragmentManager tradeTab() {
        main = Robolectric.buildActivity(QLMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup bar = (ViewGroup) main.get().findViewById(R.id.btmBar);
        Touch.tap(bar.getChildAt(3));
        return main.get().getSupportFragmentManager();
    }

    /** The home's 更多 (ll_five) menu entry of the name, tapped. */
    public static void tapMoreEntry(NewTradeFrg home, String name) {
        Touch.tap(home.getView().findViewById(R.id.ll_five));
        ListView entries = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose);
        for (int i = 0; i < entries.getCount(); i++) {
            if (name.equals(((FeeInfo) entries.getItemAtPosition(i)).name)) {
                Touch.tapRow(entries, i);
                return;
            }
        }
        throw new AssertionError(name + " is not in the menu");
    }

    /** The first shown fragment of the class among the screen's fragments and their children. */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Taps row i of a trade list (holdings, today's orders) and returns the item of the selected row's
     * quick menu that reads the name (行情, 买入, 卖出, 改单, 撤单).
     */
    public static View rowMenu(ListView list, int row, String name) {
        Touch.tapRow(list, row);
        View item = labelled(firstOf(list.getChildAt(row - list.getFirstVisiblePosition())), name);
        while (item != null && !item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        return item;
    }

    private static View labelled(View v, String name) {
        if (v instanceof TextView && name.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = labelled(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The action strip (buy, sell, change, cancel) of a row of a trade list. */
    public static TradeListNewItemSecondLineView rowActions(ListView list, int row) {
        return firstOf(list.getAdapter().getView(row, null, list));
    }

    private static TradeListNewItemSecondLineView firstOf(View v) {
        if (v instanceof TradeListNewItemSecondLineView) {
            return (TradeListNewItemSecondLineView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TradeListNewItemSecondLineView found = firstOf(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Touches the order form's amount box, types the amount on the form's keys and waits for the fee query
     * (38/2) of the whole amount: the form asks one for each amount as it is typed (1, 10, 100), and their
     * answers come before the order is committed, as a user's do; the whole amount's total exceeds least.
     */
    public static void typeAmount(View form, String amount, double least) throws Exception {
        double[] total = {0};
        BaseEventSubscriber fees = new BaseEventSubscriber() {
            @Override
            public void dispatchEvent(int type, int code, int main, int child, Object data) {
                if (type == 8 && code == 100 && main == 38 && child == 2) {
                    ((FieldTable) data).seekRecord(1);
                    total[0] = Double.parseDouble(((FieldTable) data).getFieldString(577).replace(",", ""));
                }
            }
        };
        fees.register();
        Touch.tap(form.findViewById(R.id.et_amount));
        Touch.typeKeys((KeyboardView) form.findViewById(R.id.keyboard_view), amount);
        TradeSession.await("the fee of " + amount, () -> total[0] > least);
        fees.unregister();
    }

    /** The main screen goes under another screen and comes back (pause, then resume). */
    public static void coverAndReturn() {
        main.pause().stop();
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void logout(Servers servers) {
        QlMobileApp app = QlMobileApp.getInstance();
        if (main != null) {
            EventBus.getDefault().unregister(main.get());
            // the home's fragments stop their 6 s refresh timers, which otherwise send over the next test's
            // connection (destroying the main screen would exit the app)
            try {
                main.pause().stop();
            } catch (RuntimeException e) {
                // a screen that fails to close must not keep the servers running
            }
            main = null;
        }
        app.logout = true;
        app.isNewTradeLogin = false;
        if (app.mTradeNewNet != null) {
            app.mTradeNewNet.disconnect();
        }
        QuoteSession.logout(servers);
    }
}
