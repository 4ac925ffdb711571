package com.obnonia.wealth.trade;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.trade.common.bean.ItemSummary;
import com.obnonia.wealth.trade.common.bean.QueryCategory;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.login.AccountPresenter;
import com.obnonia.wealth.trade.login.AccountSelectView;
import com.obnonia.wealth.trade.login.LoginParams;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import replacement.server.Servers;

/** The stock-account login that the trade job tests start from, against the replacement servers. */
public final class TradeSession {
    private static int lastChild;

    private TradeSession() {
    }

    /** Runs the main looper until done answers true, or fails after 30 s of real time. */
    public static void await(String what, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !done.call(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(75);
        }
        if (!done.call()) {
            throw new AssertionError("no " + what);
        }
    }

    /**
     * Stops the timers of the trade connections that earlier tests left to the app: a heartbeat fires
     * 30 s after its connection's last request and sends over the connection the app then holds, which
     * spoils a later test's key exchange under way ("no key exchange").
     */
    public static void stopEarlierTimers() throws Exception {
        QlMobileApp app = QlMobileApp.getInstance();
        for (com.obnonia.wealth.common.net.NetClient net : new com.obnonia.wealth.common.net.NetClient[]{
                app.mTradeStockNet, app.mTradeRzrqNet, app.mTradeOptionNet, app.mTradeNewNet}) {
            for (String name : new String[]{"heartbeatTimer", "keepAliveTimer", "idleTimer", "requestTimeoutTimer"}) {
                java.lang.reflect.Field timer = com.obnonia.wealth.common.net.NetClient.class.getDeclaredField(name);
                timer.setAccessible(true);
                if (net != null && timer.get(net) != null) {
                    ((java.util.Timer) timer.get(net)).cancel();
                }
            }
        }
    }

    /** The message of the latest confirm or answer dialog (ToastDialog), or "" while none shows one. */
    public static String alert() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView msg = d == null ? null : (android.widget.TextView) d.findViewById(com.obnonia.wealth.R.id.tv_toast_message);
        return msg == null ? "" : msg.getText().toString();
    }

    /**
     * Shows the page of entry label of the ini section menu, built as the menu's tab builds it, and
     * waits until the list it embeds (the entry's list section) holds rows rows.
     */
    public static android.widget.ListView showMenuPage(String menu, String label, int rows) throws Exception {
        for (com.obnonia.wealth.trade.common.bean.PriceInfo tab : QlMobileApp.getInstance().configManager.getItemList(menu)) {
            if (tab.label.equals(label)) {
                android.support.v4.app.Fragment page = com.obnonia.wealth.trade.common.helper.FragmentFactory.createFragment(tab.hint, tab.content);
                org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get()
                        .getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
                android.widget.ListView list = page.getView().findViewById(com.obnonia.wealth.R.id.listview);
                await(label + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
                return list;
            }
        }
        throw new AssertionError("no " + label + " in " + menu);
    }


    /**
     * Types text into box as a user does: touches the box (Touch.tap), which brings up the app's
     * keyboard (the form's keyboard_view), clears the box with its 删除 key and touches the key of
     * each character at its centre. Fails when the touch brings up no keyboard or a key is missing.
     */
    public static void type(android.widget.EditText box, String text) {
        android.inputmethodservice.KeyboardView keys = keyboard(box);
        for (int left = box.length(); left > 0; left = box.length()) {
            com.obnonia.wealth.Touch.tapKey(keys, "删除");
            if (box.length() >= left) {
                throw new AssertionError("删除 leaves \"" + box.getText() + "\"");
            }
        }
        for (char c : text.toCharArray()) {
            com.obnonia.wealth.Touch.tapKey(keys, String.valueOf(c));
        }
        org.junit.Assert.assertEquals(text, box.getText().toString());
    }

    /**
     * Types code on the code search's keys (page holds the search) and taps the row that shows it, once
     * the search's answer for the whole code lists it first: each key sends a search, and the answers
     * for the code's first digits list other codes first.
     */
    public static void pickCode(android.view.View page, final String code) throws Exception {
        type((android.widget.EditText) page.findViewById(com.obnonia.wealth.R.id.et_code), code);
        final android.widget.ListView rows = page.findViewById(com.obnonia.wealth.R.id.lv_code);
        await("the search's row of " + code, () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0
                && code.equals(((android.widget.TextView) rows.getAdapter().getView(0, null, rows).findViewById(com.obnonia.wealth.R.id.tv_zqdm)).getText().toString()));
        com.obnonia.wealth.Touch.tapRow(rows, 0);
    }

    /** Touches box, then the key labelled label on the app's keyboard that the touch brings up (e.g. 1/2, 买入). */
    public static void key(android.widget.EditText box, String label) {
        com.obnonia.wealth.Touch.tapKey(keyboard(box), label);
    }

    private static android.inputmethodservice.KeyboardView keyboard(android.widget.EditText box) {
        com.obnonia.wealth.Touch.tap(box);
        if (box.getSelectionStart() != box.length()) {
            com.obnonia.wealth.Touch.tap(box); // a layout that the keyboard caused moved the cursor: a second touch places it
        }
        // the keyboard of the box's own form: the nearest that the box's parents hold
        android.inputmethodservice.KeyboardView keys = null;
        for (android.view.ViewParent p = box.getParent(); keys == null && p instanceof android.view.View; p = p.getParent()) {
            keys = ((android.view.View) p).findViewById(com.obnonia.wealth.R.id.keyboard_view);
        }
        if (keys == null || !keys.isShown()) {
            throw new AssertionError("touching " + box.getResources().getResourceEntryName(box.getId()) + " brings up no keyboard");
        }
        return keys;
    }

    /** Line i of the latest confirm dialog (ToastDialog). */
    public static String dialogLine(int i) {
        android.view.ViewGroup lines = (android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.obnonia.wealth.R.id.ll_group);
        return ((android.widget.TextView) lines.getChildAt(i)).getText().toString();
    }

    /** Starts the servers on free ports and logs account 10000001 in over the app's StockNet. */
    public static QlMobileApp loginStock(Servers servers) throws Exception {
        servers.start(0, 0, 0, 0);
        return loginStockOn(servers);
    }

    /** As loginStock, on a fresh event bus, with the skin and trade settings the stock screens read. */
    public static QlMobileApp loginStockForScreens(Servers servers) throws Exception {
        FreshEventBus.reset();
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication());
        return forScreens(loginStock(servers));
    }

    /** As loginStockForScreens, on servers started by QuoteSession.login, so that the stock screens get quotes too. */
    public static Servers loginStockForScreensWithQuotes() throws Exception {
        FreshEventBus.reset();
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication());
        Servers servers = com.obnonia.wealth.hq.QuoteSession.login();
        forScreens(loginStockOn(servers));
        return servers;
    }

    private static QlMobileApp forScreens(QlMobileApp app) {
        app.mIniFile = new IniFile();
        app.configManager = TradeConfig.createInstance(RuntimeEnvironment.getApplication());
        return app;
    }

    /** Logs account 10000001 in to the trade server of servers already started (QuoteSession.login). */
    public static QlMobileApp loginStockOn(Servers servers) throws Exception {
        QlMobileApp app = QlMobileApp.getInstance();
        stopEarlierTimers();
        app.spUtils = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        lastChild = -1;
        new BaseEventSubscriber() {
            @Override
            public void dispatchEvent(int type, int code, int main, int child, Object data) {
                if (type == 2 && code == 100 && main == 146) {
                    lastChild = child;
                }
            }
        }.register();
        app.initStockTradeNetNew(Collections.singletonList("127.0.0.1:" + servers.trade.port() + "|本地"));
        app.mTradeStockNet.connect();
        await("key exchange", () -> lastChild == 0);
        LoginParams params = new LoginParams();
        params.account = "10000001";
        params.password = "111111";
        StockTradeNet.sendLogin(app.mTradeStockNet, params, "", 0);
        await("login", () -> lastChild == 1);
        return app;
    }

    /**
     * Starts the servers on free ports, points the trade address list (pref addr_trade) at the
     * trade server and loads the trade settings, as the trade tab finds them.
     */
    public static QlMobileApp startTrade(Servers servers) throws Exception {
        servers.start(0, 0, 0, 0);
        FreshEventBus.reset();
        return useTrade(servers);
    }

    /** As startTrade, on servers started by QuoteSession.login, so that the screens get quotes and the code search its rows. */
    public static Servers startTradeWithQuotes() throws Exception {
        Servers servers = com.obnonia.wealth.hq.QuoteSession.login();
        useTrade(servers);
        return servers;
    }

    /**
     * As loginOption, on servers started by QuoteSession.login, so that the option screens get
     * their quotes too (the test runs under the app's own application class).
     */
    public static Servers loginOptionWithQuotes() throws Exception {
        FreshEventBus.reset();
        Servers servers = com.obnonia.wealth.hq.QuoteSession.login();
        useTrade(servers);
        login(false);
        return servers;
    }

    private static QlMobileApp useTrade(Servers servers) throws Exception {
        stopEarlierTimers();
        // ButterKnife takes clicks again from a runnable on the main looper; one that an earlier
        // test left there went with that looper, so clicks are switched back on here.
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        // the lazy screens share one static alert; drop one left from an earlier test's screens
        com.obnonia.wealth.base.BaseLazyFragment.alertDialog = null;
        cn.feng.skin.manager.loader.SkinManager.getInstance().init(RuntimeEnvironment.getApplication());
        QlMobileApp app = QlMobileApp.getInstance();
        app.spUtils = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        app.spUtils.putStringList(Collections.singletonList("127.0.0.1:" + servers.trade.port()), "addr_trade");
        app.mIniFile = new IniFile();
        app.configManager = TradeConfig.createInstance(RuntimeEnvironment.getApplication());
        return app;
    }

    /** Logs account 10000001 in to option trading through the app's AccountPresenter (loginQq). */
    public static QlMobileApp loginOption(Servers servers) throws Exception {
        QlMobileApp app = startTrade(servers);
        login(false);
        return app;
    }

    /** As loginMargin, on servers started by QuoteSession.login, so that the margin order forms get their quotes too. */
    public static Servers loginMarginWithQuotes() throws Exception {
        Servers servers = com.obnonia.wealth.hq.QuoteSession.login();
        useTrade(servers);
        login(true);
        return servers;
    }

    /** Logs account 10000001 in to margin trading through the app's AccountPresenter (loginRzrq). */
    public static QlMobileApp loginMargin(Servers servers) throws Exception {
        QlMobileApp app = startTrade(servers);
        login(true);
        return app;
    }

    private static void login(boolean margin) throws Exception {
        final String[] message = {null};
        final boolean[] done = {false};
        final LoginParams params = new LoginParams();
        params.account = "10000001";
        params.password = "111111";
        AccountPresenter presenter = new AccountPresenter(new AccountSelectView() {
            public void showItems(List<ItemSummary> titles) { }
            public void showAccounts(List<QueryCategory> accounts) { }
            public void onLoginDone() { done[0] = true; }
            public LoginParams getLoginParams() { return params; }
            public void showCachedAccount(String account, int market) { }
            public void showLoading() { }
            public void hideLoading() { }
            public android.content.Context getContext() { return RuntimeEnvironment.getApplication(); }
            public void showMessage(String msg) { message[0] = msg; }
        });
        presenter.register();
        if (margin) {
            presenter.loginRzrq(new ItemSummary(), "", 0);
        } else {
            presenter.loginQq();
        }
        await("login", () -> done[0] || message[0] != null);
        presenter.unregister();
        if (!done[0]) {
            throw new AssertionError(message[0]);
        }
    }

    /**
     * Opens the main screen (QLMainActivity, in a test run under the app's own application) with
     * the cfg's cert, quote and trade addresses on the servers the test started, and taps its 股票交易 tab
     * (through Touch: the test runs in native graphics on a phone's screen).
     */
    public static com.obnonia.wealth.trade.common.fragment.TradeSwitchFragment mainScreenTradeTab(Servers servers) {
        QlMobileApp app = QlMobileApp.getInstance();
        IniFile cfg = new IniFile();
        cfg.parse(cfg.readAsset(RuntimeEnvironment.getApplication(), app.getCfgName())
                .replace(":" + Servers.CERT + "|", ":" + servers.cert.port() + "|")
                .replace(":" + Servers.QUOTE + "|", ":" + servers.quote.port() + "|")
                .replace(":" + Servers.TRADE + "|", ":" + servers.trade.port() + "|"));
        app.mIniFile = cfg;
        com.obnonia.wealth.main.QLMainActivity main = org.robolectric.Robolectric.buildActivity(com.obnonia.wealth.main.QLMainActivity.class).setup().get();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(main); // left open: closing it ends the process
        android.view.ViewGroup bar = main.findViewById(com.obnonia.wealth.R.id.btmBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("股票交易".equals(((android.widget.TextView) bar.getChildAt(i)).getText().toString())) {
                com.obnonia.wealth.Touch.tap(bar.getChildAt(i));
            }
        }
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.obnonia.wealth.trade.common.fragment.TradeSwitchFragment && !f.isHidden()) {
                return (com.obnonia.wealth.trade.common.fragment.TradeSwitchFragment) f;
            }
        }
        throw new AssertionError("no 股票交易 tab on the main screen");
    }
}
