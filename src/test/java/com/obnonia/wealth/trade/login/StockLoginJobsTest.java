/*
 * Drives the stock login screen, and the screens behind a logged-in session, against the
 * replacement trade servers. Each test works through the real fragments and activities, waits on
 * app state with await, and asserts on views, dialogs, toasts or the fake server's account
 * records. Before each test, startTrade connects a fresh session and the login flag is cleared;
 * after each, the trade connection is closed and the servers stopped. Two tests swap in a server
 * set with quotes and run inside the main screen's trade tab, logging the quote session out in
 * finally. Other tests wrap the server's default handlers to record what the app sent while
 * keeping the normal answers.
 */
package com.obnonia.wealth.trade.login;

import static com.obnonia.wealth.trade.TradeSession.await;
import static com.obnonia.wealth.Touch.swipeUp;
import static com.obnonia.wealth.Touch.tap;
import static com.obnonia.wealth.Touch.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.common.activity.AccountManageActivity;
import com.obnonia.wealth.trade.common.fragment.StockTradeFragment;
import com.obnonia.wealth.trade.common.fragment.TradeSwitchFragment;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.fragment.BanktoSecuritiesTransferFragment;
import com.obnonia.wealth.trade.stocktrade.common.activity.StockFuncBaseActivity;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockBuySellFragment;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockCancleFragment;
import com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment;
import com.obnonia.wealth.trade.common.helper.FragmentFactory;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.stocktrade.common.activity.SmsVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import replacement.server.Servers;
import replacement.server.trade.Accounts;
import replacement.server.trade.TradeFunction;

/** From the stock login screen, and the screens that rest on its session (trade home, password). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class StockLoginJobsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server set, which stop
     * shuts down.
     */
    private final Servers servers = new Servers();
    private final Application context = RuntimeEnvironment.getApplication();
    private FragmentActivity activity;
    private QlMobileApp app;

    @Before
    public void start() throws Exception {
        app = TradeSession.startTrade(servers);
        // Cleared so that every test starts logged out.
        app.isTradeStockLogin = false;
        // A bare host activity in which show places fragments one at a time.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stop() {
        // The trade connection may be absent, so it is checked before disconnecting.
        if (app.mTradeStockNet != null) {
            app.mTradeStockNet.disconnect();
        }
        servers.stop();
    }

    private View show(Fragment f) {
        // replace drops the fragment shown before, and commitNow makes the new view available on
        // return.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commitNow();
        return f.getView();
    }

    /** Fills the login screen (the captcha as its picture shows it) and taps login. */
    private LoginForStockFragment logIn(String password) throws Exception {
        // Uses the account 10000001, which the other tests and the server records also use.
        return logIn("10000001", password);
    }

    private LoginForStockFragment logIn(String account, String password) throws Exception {
        LoginForStockFragment login = new LoginForStockFragment();
        show(login);
        submit(login, account, password);
        return login;
    }

    private static void submit(LoginForStockFragment login, String password) throws Exception {
        submit(login, "10000001", password);
    }

    /**
     * Package-private and static, so that ShareholderLoginJobTest can submit through the same
     * steps.
     */
    static void submit(LoginForStockFragment login, String account, String password) throws Exception {
        View page = login.getView();
        // The code is read from the fragment's private captchaCode field by reflection, so the
        // typed code matches what the fragment checks.
        Field captcha = LoginForStockFragment.class.getDeclaredField("captchaCode");
        captcha.setAccessible(true);
        ((EditText) page.findViewById(R.id.et_user)).setText(account);
        ((EditText) page.findViewById(R.id.et_pwd)).setText(password);
        ((EditText) page.findViewById(R.id.et_authCode)).setText((String) captcha.get(login));
        tap(page.findViewById(R.id.btn_login_trade));
    }

    /** The first fragment of the given class under root (depth first), or null. */
    private static <T extends Fragment> T find(Fragment root, Class<T> type) {
        // Each child is checked before its own children. A fragment without a view is neither
        // returned nor searched.
        for (Fragment f : root.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            T inner = f.getView() != null ? find(f, type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * A new user's stock trade from the main screen's 股票交易 tab (on servers with quotes, for the code
     * search): the login, the home's list and grid, a buy of 600000 through the code search and its 确定,
     * then its cancel from the 撤单 tab and its 确定.
     */
    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void theTradeTabLeadsFromItsLoginToABuyAndItsCancel() throws Exception {
        // The default servers are stopped and replaced by a set that also serves quotes, which the
        // code search needs.
        servers.stop();
        Servers quotes = TradeSession.startTradeWithQuotes();
        try {
            // Cleared again before the main screen's tab is built, so that the tab shows the
            // login.
            app.isTradeStockLogin = false;
            final TradeSwitchFragment tab = TradeSession.mainScreenTradeTab(quotes);
            // find runs again on each poll because the tab adds its child fragments after this
            // call returns.
            await("login tab", () -> find(tab, LoginForStockFragment.class) != null);
            submit(find(tab, LoginForStockFragment.class), "111111");
            await("trade home", () -> find(tab, StockTradeFragment.class) != null);
            View home = find(tab, StockTradeFragment.class).getView();

            ListView menu = (ListView) home.findViewById(R.id.listView);
            // The menu's first row starts a new activity. The started intent is captured rather
            // than launched, then built by hand to see which fragment its config_func selects.
            tapRow(menu, 0);
            Intent transfers = shadowOf(tab.getActivity()).getNextStartedActivity();
            assertEquals("menu_transfer", transfers.getStringExtra("config_func"));
            // StockFuncBaseActivity built from the captured intent places the fragment chosen by
            // menu_transfer in rl_content.
            StockFuncBaseActivity page = Robolectric.buildActivity(StockFuncBaseActivity.class, transfers).setup().get();
            assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.rl_content)
                    instanceof BanktoSecuritiesTransferFragment);

            // The grid's first cell opens the buy page inside the same tab.
            tapRow((GridView) home.findViewById(R.id.recyclerView), 0);
            await("buy page", () -> find(tab, StockBuySellFragment.class) != null);
            final View buy = find(tab, StockBuySellFragment.class).getView();
            // the order pages lie over the home: a finger dragged on the page's title moves nothing beneath
            swipeUp(find(tab, StockBuySellFragment.class).getParentFragment().getView().findViewById(R.id.tv_title), 300);
            // A drag of 300 on the title that reached the home below would have left its scroll
            // position above 0.
            assertEquals("the trade home scrolled under the buy page", 0, home.getScrollY());
            // Tapping the code area opens the code search, in which pickCode then chooses 600000.
            tap(buy.findViewById(R.id.rl_sub_code));
            assertTrue(find(tab, QLSearchCodeFragment.class) != null);
            TradeSession.pickCode(buy, "600000");
            final EditText price = (EditText) buy.findViewById(R.id.et_sub_price);
            // The quote that follows the pick fills the price, so the test waits for it before
            // typing its own price over it.
            await("the quote's price", () -> price.getText().length() > 0);
            TradeSession.type(price, "9.00"); // under the market: the order waits
            TradeSession.type((EditText) buy.findViewById(R.id.et_sub_amount), "100");
            // The fake server's order list for 10000001. Its size before the buy lets the wait
            // detect exactly one new order.
            final List<replacement.server.trade.Accounts.Order> orders = quotes.trade.accounts.accounts.get("10000001").orders;
            final int before = orders.size();
            // The buy button first shows a confirmation, and the order goes out only after the
            // dialog's OK.
            tap(buy.findViewById(R.id.btn_sub_mr));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
            await("the buy", () -> orders.size() == before + 1);

            // The tab bar belongs to the buy page's parent fragment, which hosts the order pages.
            View tabs = find(tab, StockBuySellFragment.class).getParentFragment().getView().findViewById(R.id.titleBar);
            TextView cancelTab = (TextView) tabs.findViewById(2); // the bar's tab i has the id i
            assertEquals("撤单", cancelTab.getText().toString());
            tap(cancelTab);
            await("cancel page", () -> find(tab, StockCancleFragment.class) != null);
            final ListView waiting = (ListView) find(tab, StockCancleFragment.class).getView().findViewById(R.id.listview);
            await("the waiting orders", () -> waiting.getAdapter() != null && waiting.getAdapter().getCount() == 2); // and 000858's of accounts.txt
            // Each row is a list of StockEntry, and the rows' order is not fixed, so the row
            // holding an entry named 600000 is searched for.
            int row = 0;
            while (((List<com.obnonia.wealth.hq.bean.StockEntry>) waiting.getAdapter().getItem(row)).stream().noneMatch(e -> "600000".equals(e.name))) {
                row++;
            }
            // Tapping the row opens the cancel confirmation, which names the order's code before
            // its OK sends the cancel.
            tapRow(waiting, row);
            assertEquals("证券代码：600000", TradeSession.dialogLine(4));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
            // The server marks the same order object, found at the index it was given when it was
            // added.
            await("the cancel", () -> orders.get(before).cancelled);
        } finally {
            // Runs even when a wait or an assertion fails, so the quote session is always logged
            // out.
            com.obnonia.wealth.hq.QuoteSession.logout(quotes);
        }
    }

    /** A lock that comes while another main tab is shown logs the stock account out all the same: back on 股票交易 the login shows. */
    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void aLockBehindAnotherTabLogsTheAccountOut() throws Exception {
        servers.stop();
        Servers quotes = TradeSession.startTradeWithQuotes();
        try {
            final TradeSwitchFragment tab = TradeSession.mainScreenTradeTab(quotes);
            await("login tab", () -> find(tab, LoginForStockFragment.class) != null);
            submit(find(tab, LoginForStockFragment.class), "111111");
            await("trade home", () -> find(tab, StockTradeFragment.class) != null);
            // Looks for the bottom bar's child whose text is 股票交易, keeping child 0 if none
            // matches.
            android.view.ViewGroup bar = tab.getActivity().findViewById(R.id.btmBar);
            View tradeTab = bar.getChildAt(0);
            for (int i = 0; i < bar.getChildCount(); i++) {
                if (((TextView) bar.getChildAt(i)).getText().toString().equals("股票交易")) {
                    tradeTab = bar.getChildAt(i);
                }
            }
            // Taps child 1 when the trade tab is child 0, and child 0 otherwise, so the trade tab
            // is hidden when the lock comes.
            tap(bar.getChildAt(0) == tradeTab ? bar.getChildAt(1) : bar.getChildAt(0));
            // onKeepAlive is private to NetClient, so reflection calls it directly instead of
            // waiting for its timer.
            java.lang.reflect.Method keepAlive = com.obnonia.wealth.common.net.NetClient.class.getDeclaredMethod("onKeepAlive");
            keepAlive.setAccessible(true);
            keepAlive.invoke(app.mTradeStockNet); // what the timer calls after 3 h
            // Idling the main looper runs the work that the keep-alive posted, so the logout has
            // happened before the flag is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(app.isTradeStockLogin);
            tap(tradeTab);
            // Both conditions must hold: the login is back and the trade home is gone.
            await("the login again", () -> find(tab, LoginForStockFragment.class) != null && find(tab, StockTradeFragment.class) == null);
        } finally {
            com.obnonia.wealth.hq.QuoteSession.logout(quotes);
        }
    }

    @Test
    public void logsInRemembersTheAccountAndLogsOut() throws Exception {
        logIn("111111");
        await("login", () -> app.isTradeStockLogin);
        assertEquals("张三", app.stockAccountInfo.info.customerName);
        // A successful login saves the account under account_gp in the app's preferences.
        assertEquals("10000001", app.spUtils.getString("account_gp"));

        StockTradeFragment home = StockTradeFragment.newInstance("股票交易", "stock_trade");
        View page = show(home);
        assertEquals("退出登录", ((TextView) page.findViewById(R.id.btn_unLogin)).getText().toString());
        tap(page.findViewById(R.id.btn_unLogin));
        // Checked right after the tap, with no await, so the logout clears the flag at once.
        assertFalse(app.isTradeStockLogin);

        // the saved account is offered on the login screen
        View loginPage = logIn("").getView();
        assertEquals("10000001", ((EditText) loginPage.findViewById(R.id.et_user)).getText().toString());
        // The account picker lists the one saved account and a cancel button.
        tap(loginPage.findViewById(R.id.iv_user));
        ListView accounts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose);
        assertEquals(1, accounts.getAdapter().getCount());
        assertEquals("取消", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel)).getText().toString());

        // the account manager offers it too, and hands it back to the login (result 577)
        AccountManageActivity manager = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        ExpandableListView stock = (ExpandableListView) manager.findViewById(R.id.elv_gp);
        // Tapping the first row of the stock list finishes the manager with result 577 and the
        // account in account_gp_zjzh.
        tapRow(stock, 0);
        assertEquals(577, shadowOf(manager).getResultCode());
        assertEquals("10000001", shadowOf(manager).getResultIntent().getStringExtra("account_gp_zjzh"));
    }

    @Test
    public void theTradeHomeAsksForAnExpiredRiskTest() throws Exception {
        // The server holds 10000002, with password 222222, as an account whose risk test has
        // expired. After it logs in, the home shows the alert with risk_assessment_tip_message.
        logIn("10000002", "222222");
        await("login", () -> app.isTradeStockLogin);
        show(StockTradeFragment.newInstance("股票交易", "stock_trade"));
        await("risk notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(context.getString(R.string.risk_assessment_tip_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void logsInWithAOneTimeCodeAfterAWrongPictureCode() throws Exception {
        final List<String> asked = new ArrayList<>();
        // Keeps the default handler for 146,207 and registers a wrapper that records field 22 of
        // each request before answering as usual.
        final TradeFunction send = servers.trade.function(146, 207);
        servers.trade.register(146, 207, r -> {
            asked.add(r.get(22));
            return send.handle(r);
        });
        View page = show(new LoginForStockFragment());
        ((EditText) page.findViewById(R.id.et_user)).setText("10000001");
        ((EditText) page.findViewById(R.id.et_pwd)).setText("111111");
        ((EditText) page.findViewById(R.id.et_authCode)).setText("????");
        tap(page.findViewById(R.id.btn_login_trade));
        // The toast is checked right after the tap, with no await.
        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());

        // bt_check opens the list of check methods, and row 2 turns bt_koul into the SMS button.
        tap(page.findViewById(R.id.bt_check));
        ListView methods = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose);
        tapRow(methods, 2);
        assertEquals("短信验证", ((TextView) page.findViewById(R.id.bt_koul)).getText().toString());
        tap(page.findViewById(R.id.bt_koul));
        // Confirming the dialog sends the request that records the account in asked.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        await("one-time code", () -> asked.size() == 1);
        assertEquals("10000001", asked.get(0));
        // The server stores the code it sent on the account record, so the test can type it.
        String code = servers.trade.accounts.accounts.get("10000001").loginCode;
        ((EditText) page.findViewById(R.id.et_authCode)).setText(String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        tap(page.findViewById(R.id.btn_login_trade));
        await("wrong code refused", () -> "一次性口令错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) page.findViewById(R.id.et_authCode)).setText(code);
        tap(page.findViewById(R.id.btn_login_trade));
        await("login", () -> app.isTradeStockLogin);
        // The count stays at 1 across both later login attempts.
        assertEquals(1, asked.size()); // asked once, not again on the login's later answers
    }

    @Test
    public void synchronisesTheToken() throws Exception {
        final List<String> synced = new ArrayList<>();
        final TradeFunction sync = servers.trade.function(146, 205);
        servers.trade.register(146, 205, r -> {
            // Fields 22, 60 and 61 are joined with colons, so one string checks all three.
            synced.add(r.get(22) + ":" + r.get(60) + ":" + r.get(61));
            return sync.handle(r);
        });
        View page = show(new LoginForStockFragment());
        ((EditText) page.findViewById(R.id.et_user)).setText("10000001");
        tap(page.findViewById(R.id.bt_check));
        ListView methods = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose);
        // Row 1 of the same list turns bt_koul into the token sync button.
        tapRow(methods, 1);
        assertEquals("口令同步", ((TextView) page.findViewById(R.id.bt_koul)).getText().toString());
        tap(page.findViewById(R.id.bt_koul));
        // the guide (step 1) has a labelled button and none of step 2's inputs
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals("确定", ((TextView) guide.findViewById(R.id.btn_toast_ok)).getText().toString());
        assertEquals(View.GONE, guide.findViewById(R.id.et_koulin1).getVisibility());
        tap(guide.findViewById(R.id.btn_toast_ok));
        // The OK of step 1 opens a new dialog, so the latest dialog is fetched again.
        Dialog step2 = ShadowDialog.getLatestDialog();
        ((EditText) step2.findViewById(R.id.et_input)).setText("10000001");
        ((EditText) step2.findViewById(R.id.et_koulin1)).setText("123456");
        ((EditText) step2.findViewById(R.id.et_koulin2)).setText("654321");
        tap(step2.findViewById(R.id.btn_toast_ok));
        await("token synchronisation", () -> synced.size() == 1);
        assertEquals("10000001:123456:654321", synced.get(0));
        // Polls the latest dialog's message until it shows the success text.
        await("sync result", () -> "口令同步成功".equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_toast_message)).getText().toString()));
    }

    @Test
    public void activatesAPhoneWithTheCodeSentToIt() throws Exception {
        Intent intent = new Intent(context, SmsVerifyActivity.class).putExtra("from_which_page", 20);
        final SmsVerifyActivity sms = Robolectric.buildActivity(SmsVerifyActivity.class, intent).setup().get();
        EditText phone = (EditText) sms.findViewById(R.id.et_phone);
        // This ten-digit number is refused with a toast before any code is sent.
        phone.setText("2380013800");
        tap(sms.findViewById(R.id.btn_getVerCode));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13800138000");
        tap(sms.findViewById(R.id.btn_getVerCode));
        ((EditText) sms.findViewById(R.id.et_smsCode)).setText("138000");
        // Commit is tapped inside the poll, so it is retried until the code request has finished
        // and the activity ends with RESULT_OK.
        await("activation", () -> {
            tap(sms.findViewById(R.id.btn_commit));
            return shadowOf(sms).getResultCode() == Activity.RESULT_OK;
        });
        // The activated number is saved under phone.
        assertEquals("13800138000", app.spUtils.getString("phone"));
    }

    @Test
    public void activatesAPhoneOnlyWithTheCodeSentToIt() throws Exception {
        Intent intent = new Intent(context, SmsVerifyActivity.class).putExtra("from_which_page", 20);
        final SmsVerifyActivity sms = Robolectric.buildActivity(SmsVerifyActivity.class, intent).setup().get();
        ((EditText) sms.findViewById(R.id.et_phone)).setText("13123456789");
        tap(sms.findViewById(R.id.btn_getVerCode));
        final EditText code = (EditText) sms.findViewById(R.id.et_smsCode);
        code.setText("123456");
        tap(sms.findViewById(R.id.btn_commit));
        // A code other than the one sent is refused with a toast, and the activity is not
        // finished.
        assertEquals("您输入短信验证码有误", ShadowToast.getTextOfLatestToast());
        code.setText("456789");
        await("activation", () -> {
            tap(sms.findViewById(R.id.btn_commit));
            return shadowOf(sms).getResultCode() == Activity.RESULT_OK;
        });
        assertEquals("13123456789", app.spUtils.getString("phone"));
    }

    @Test
    public void tradeHomeReadsTheShareholderAccountsAgainWhenTheAppComesBack() throws Exception {
        logIn("111111");
        await("login", () -> app.isTradeStockLogin);
        // The controller is kept, unlike the activity built in start, so the test can pause and
        // resume this screen.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, StockTradeFragment.newInstance("股票交易", "stock_trade")).commitNow();
        // The server's record for 10000001 holds four shareholder accounts before the one added
        // below.
        await("shareholder accounts", () -> app.stockAccountInfo.shareholderAccounts.size() == 4);
        screen.pause();
        Accounts.Shareholder added = new Accounts.Shareholder();
        added.market = 4;
        added.account = "B123456789";
        added.marketName = "沪B股";
        // The fifth account is added to the server's record while the screen is paused.
        servers.trade.accounts.accounts.get("10000001").shareholders.add(added);
        screen.resume();
        // Resuming the screen makes the home read the accounts again, which now gives 5.
        await("the accounts read again", () -> app.stockAccountInfo.shareholderAccounts.size() == 5);
    }

    @Test
    public void tradeHomeShowsTheBalancesThenThePasswordChanges() throws Exception {
        logIn("111111");
        await("login", () -> app.isTradeStockLogin);
        // An array, so that the anonymous subscriber can change the count.
        final int[] holders = {0};
        new com.obnonia.wealth.base.BaseEventSubscriber() {
            public void dispatchEvent(int type, int code, int main, int child, Object data) {
                // Counts only events with type 2, main 1 and child 48, which the wait below
                // expects twice.
                holders[0] += type == 2 && main == 1 && child == 48 ? 1 : 0;
            }
        }.register();
        final View page = show(StockTradeFragment.newInstance("股票交易", "stock_trade"));
        final android.widget.GridView grid = (android.widget.GridView) page.findViewById(R.id.gridView);
        await("balances", () -> {
            // Builds grid cell 3's view from the adapter and polls until its value reads
            // 500000.00.
            View first = grid.getAdapter().getView(3, null, grid);
            return "500000.00".equals(((android.widget.TextView) first.findViewById(R.id.tv_value)).getText().toString());
        });
        await("new-issue notice", () -> "您已中签，请在新股申购查询中查看详细信息".equals(ShadowToast.getTextOfLatestToast()));
        // the home asks for the shareholder accounts twice as it opens; the list holds each once
        await("shareholder accounts", () -> holders[0] == 2);
        // After two requests the list still holds 4 accounts, not 8.
        assertEquals(4, app.stockAccountInfo.shareholderAccounts.size());

        // FragmentFactory builds the password page from its page name.
        View pwd = show(FragmentFactory.createFragment("trade_page_165", "t_x_0"));
        // the password kinds to pick from (titles_修改密码), not the password rule read after them
        tap(pwd.findViewById(R.id.tv_psw_type));
        ListView kinds = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose);
        assertEquals("资金密码", ((com.obnonia.wealth.hq.bean.TextItem) kinds.getAdapter().getItem(1)).text);
        // Row 1 is 资金密码, and row 0, the first kind in the list, is the one changed.
        tapRow(kinds, 0);
        ((EditText) pwd.findViewById(R.id.et_previous_psw)).setText("111111");
        ((EditText) pwd.findViewById(R.id.et_new_psw)).setText("654321");
        ((EditText) pwd.findViewById(R.id.et_psw_confirm)).setText("654321");
        tap(pwd.findViewById(R.id.btn_commit));
        // The change is checked on the server's account record, not only on the screen.
        await("password change", () -> servers.trade.accounts.accounts.get("10000001").password.equals("654321"));
        // the app's answer too (修改成功), else it comes in the next test while that test's connection logs in
        await("the change's answer", () -> "修改成功".equals(TradeSession.alert()));
        // Changing the password leaves the session logged in.
        assertTrue(app.isTradeStockLogin);
    }
}
