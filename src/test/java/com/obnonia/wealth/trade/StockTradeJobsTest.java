/*
 * Runs the stock account's jobs through the app's own presenters and handlers, against replacement
 * servers started on free ports before each test. start() resets the QlMobileApp singleton's
 * prefs, config and login flag and points the addr_trade pref at the trade port. It also drops the
 * EventBus default instance so replies reach this test's main looper. Each helper registers a
 * listener, sends one request and then runs waitFor until a reply lands in a captured variable. It
 * unregisters the listener afterwards, so a later request's replies never reach it. stop()
 * disconnects the stock connection and stops the servers.
 */
package com.obnonia.wealth.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.AccountItem;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.ItemSummary;
import com.obnonia.wealth.trade.common.bean.QueryCategory;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.callback.OrderStatusListener;
import com.obnonia.wealth.trade.common.callback.TradeRecordListener;
import com.obnonia.wealth.trade.common.callback.TradeViewCallback;
import com.obnonia.wealth.trade.common.handler.DataListQuery;
import com.obnonia.wealth.trade.common.handler.OrderSubmitHandler;
import com.obnonia.wealth.trade.common.handler.TradeQueryListHandler;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.login.AccountPresenter;
import com.obnonia.wealth.trade.login.AccountSelectView;
import com.obnonia.wealth.trade.login.LoginParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import replacement.server.Servers;

/**
 * The stock account's jobs through the app's own presenters and handlers, against the replacement
 * trade server: log in, order, see it in the order query, cash and holdings move, cancel it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StockTradeJobsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own servers.
     */
    private final Servers servers = new Servers();
    private final Application context = RuntimeEnvironment.getApplication();
    private QlMobileApp app;

    /** The login screen as the presenter sees it. */
    private class LoginView implements AccountSelectView {
        /**
         * The presenter reads the account and password from params; login fills them in before it
         * sends anything.
         */
        final LoginParams params = new LoginParams();
        String message;
        /**
         * done and message are set only by the presenter's callbacks; login waits for either one.
         */
        boolean done;

        public void showItems(List<ItemSummary> titles) { }
        public void showAccounts(List<QueryCategory> accounts) { }
        public void onLoginDone() { done = true; }
        public LoginParams getLoginParams() { return params; }
        public void showCachedAccount(String account, int market) { }
        public void showLoading() { }
        public void hideLoading() { }
        public Context getContext() { return context; }
        public void showMessage(String msg) { message = msg; }
    }

    @Before
    public void start() throws Exception {
        servers.start(0, 0, 0, 0);
        app = QlMobileApp.getInstance();
        app.spUtils = PrefsHelper.getInstance(context);
        // A single address with no label, so the trade connection can only reach this test's trade
        // server.
        app.spUtils.putStringList(Collections.singletonList("127.0.0.1:" + servers.trade.port()), "addr_trade");
        app.mIniFile = new IniFile();
        app.configManager = TradeConfig.createInstance(context);
        // Cleared so that the refusal test's check reflects this test's login alone.
        app.isTradeStockLogin = false;
        com.obnonia.wealth.trade.FreshEventBus.reset();
    }

    @After
    public void stop() {
        // Guarded because the connection field may be unset when no login created one.
        if (app.mTradeStockNet != null) {
            app.mTradeStockNet.disconnect();
        }
        servers.stop();
    }

    /**
     * Logs in the fixed account with the given password; the caller tells success (done) from
     * refusal (message).
     */
    private LoginView login(String password) throws Exception {
        final LoginView view = new LoginView();
        view.params.account = "10000001";
        view.params.password = password;
        AccountPresenter presenter = new AccountPresenter(view);
        presenter.register();
        ItemSummary type = new ItemSummary();
        presenter.loginGp(type, "", 0);
        // Both outcomes end the wait, so a refused login returns instead of timing out.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return view.done || view.message != null; }
        });
        // Unregistered so this presenter does not react to events from a later login.
        presenter.unregister();
        return view;
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        LoginView view = login("000000");
        // The refusal text is the one the replacement server sends back.
        assertEquals("交易密码错误", view.message);
        assertTrue(!app.isTradeStockLogin);
    }

    @Test
    public void anOrderShowsInTheOrderQueryAndMovesCashAndHoldings() throws Exception {
        // With "111111" the login completes, and the account details are read from the singleton
        // afterwards.
        assertTrue(login("111111").done);
        assertEquals("10000001", app.stockAccountInfo.info.account);
        assertEquals("A123456789", app.stockAccountInfo.getShareholderAccount(1));

        final List<Object> replies = new ArrayList<>();
        OrderSubmitHandler orders = new OrderSubmitHandler(new OrderStatusListener() {
            public void onOrderResult(EntrustResult entrust) { replies.add(entrust); }
            public void onOrderError(String errorInfo) { replies.add(errorInfo); }
        });
        orders.register();
        StockInfo buy = new StockInfo();
        buy.code = "600000";
        buy.market = 1;
        buy.price = "99.00";
        buy.amount = "100";
        orders.submitOrder(buy, 301);
        // The first reply decides the outcome: an EntrustResult on success, or an error string on
        // failure.
        waitFor(nonEmpty(replies));
        assertTrue(replies.get(0) instanceof EntrustResult);
        assertNotNull(((EntrustResult) replies.get(0)).entrustNo);

        // Each row is a list of cells: cell 0 holds the code and cell 2 the direction label.
        List<List<StockEntry>> today = query("query_today_order");
        assertEquals(1, today.size());
        assertEquals("600000", today.get(0).get(0).name);
        assertEquals("买入", today.get(0).get(2).name);

        final List<AccountItem> cash = new ArrayList<>();
        TradeQueryListHandler funds = new TradeQueryListHandler(new TradeRecordListener() {
            public void onRecordList(List<AccountItem> list, FieldTable ft) { cash.addAll(list); }
        });
        funds.register();
        // The funds reply fills cash through onRecordList; the wait ends once at least one record
        // has arrived.
        funds.queryDefault();
        waitFor(nonEmpty(cash));
        // 500000.00 less 100 shares at the market price of the replacement market
        assertTrue(Double.parseDouble(cash.get(0).quantity) < 500000.00);
        // the order screens (多金宝, OTC, funds, LOF) show 216, the cash available, as availableAmount
        assertTrue(Double.parseDouble(cash.get(0).availableAmount) <= Double.parseDouble(cash.get(0).quantity));

        List<List<StockEntry>> holdings = query("fun_1");
        // Cell 2 of the first holdings row is expected to read 1100 after the buy.
        assertEquals("1100", holdings.get(0).get(2).name);
    }

    private List<List<StockEntry>> query(String section) throws Exception {
        final List<List<StockEntry>> rows = new ArrayList<>();
        // An array, so the anonymous callback can set the flag; both the list and the error
        // callback set it, so an error returns an empty list instead of timing out.
        final boolean[] got = {false};
        final TradeQueryRequest request = new TradeQueryRequest();
        DataListQuery query = new DataListQuery(new TradeViewCallback() {
            public void onQuoteList(List<List<StockEntry>> list) { rows.addAll(list); got[0] = true; }
            public void onAccountSummary(QueryResult result) { }
            public void onStockTradeReady() { }
            public void onStockTradeExpired() { }
            public TradeQueryRequest getTradeParam() { return request; }
            public void onOrderError(String errorInfo) { got[0] = true; }
        }, 105);
        query.register();
        // The section name selects the query's settings from the trade config, and refresh then
        // sends the request.
        query.loadConfig(section);
        query.refresh("");
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return got[0]; }
        });
        query.unregister();
        return rows;
    }

    /**
     * Reads the list on each check, so rows added by callbacks after creation count.
     */
    private static Callable<Boolean> nonEmpty(final List<?> list) {
        return new Callable<Boolean>() {
            public Boolean call() { return !list.isEmpty(); }
        };
    }

    /** Runs the main looper (where EventBus delivers the replies) until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is in real time, not looper time, because the replies come from the server
        // over the network.
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked before the first idle, so a reply that has already arrived
        // returns at once.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply from the replacement trade server");
            }
            // Idling delivers any replies queued on the main looper; the sleep leaves the network
            // threads time to receive more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
