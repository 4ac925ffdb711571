package com.obnonia.wealth.trade.optiontrade.fragment;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.obnonia.wealth.R;
import com.obnonia.wealth.Touch;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.net.FieldTable;
import com.obnonia.wealth.trade.common.activity.MultifunctionActivity;
import com.obnonia.wealth.trade.common.bean.QueryConfig;
import com.obnonia.wealth.trade.optiontrade.activity.OptionTradeActivity;
import com.obnonia.wealth.trade.optiontrade.handler.BatchOrderModel;
import com.obnonia.wealth.trade.optiontrade.handler.OptionSettingHandler;
import com.obnonia.wealth.trade.optiontrade.model.ContractSetting;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;
import com.obnonia.wealth.trade.optiontrade.view.OrderQueryListener;
import com.obnonia.wealth.trade.optiontrade.widget.CustomViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** The option jobs from the trade tab's 期权交易 page against the replacement trade server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class OptionJobsTest {
    private Servers servers = new Servers();

    @After
    public void stop() {
        // close this test's option connection, as MarginJobsTest does its margin one, so that it outlives no test
        if (QlMobileApp.getInstance() != null && QlMobileApp.getInstance().mTradeOptionNet != null) {
            QlMobileApp.getInstance().mTradeOptionNet.disconnect();
        }
        com.obnonia.wealth.hq.QuoteSession.logout(servers); // and the cert and quote ones, whose close reports reach the next login
    }

    /** Logs in on the tab's option login screen, which then gives way to the home with the account's funds. */
    @Test
    public void logsInFromTheTabAndShowsTheDerivativesAccount() throws Exception {
        QlMobileApp app = TradeSession.startTrade(servers);
        app.isTradeOptionLogin = false;
        app.IsPrintLog(true); // a test build fills in the captcha
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        try {
            OptionTradeChildFragment tab = tab();
            ((EditText) tab.getView().findViewById(R.id.et_user)).setText("10000001");
            ((EditText) tab.getView().findViewById(R.id.et_pwd)).setText("111111");
            Touch.tap(tab.getView().findViewById(R.id.btn_login_trade));
            OptionTradeFragment home = home(tab);
            TradeSession.await("funds", () -> field(home, 3) != null && !field(home, 3).isEmpty());
            assertEquals("500000.00", field(home, 3));
        } finally {
            app.IsPrintLog(false);
        }
    }

    /**
     * A contract typed on the code keyboard gets its quote and maxima; buy-open at a price and quantity typed on
     * their keyboards is confirmed, fills and shows in the positions, whose row's quick dialog closes half of it.
     */
    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void placesAnOrderFromTheOrderScreen() throws Exception {
        servers = TradeSession.loginOptionWithQuotes();
        OptionTradeFragment home = show();
        TradeSession.await("underlyings", () -> QlMobileApp.getInstance().mTMenu.menuList.size() > 0);
        final FragmentActivity screen = open(home, "下单", OptionTradeActivity.class);
        Touch.tap(screen.findViewById(R.id.tv_contract));
        keys("10004001");
        final ListView codes = screen.findViewById(R.id.lv_code);
        TradeSession.await("code", () -> codes.isShown() && codes.getCount() == 1
                && "10004001".equals(((com.obnonia.wealth.hq.bean.Security) codes.getItemAtPosition(0)).code));
        Touch.tapRow(codes, 0);
        TradeSession.await("contract", () -> "50ETF购3月2800".equals(text(screen, R.id.tv_title)));
        TradeSession.await("maxima", () -> !text(screen, R.id.tv_sell_num).isEmpty());
        // a buy opens at the premium (0.089 x 10000 each), a sell on margin (0.08 + 12% of 2.8) x 10000
        assertEquals("买开:546 卖开:116", text(screen, R.id.tv_buy_num) + " " + text(screen, R.id.tv_sell_num));
        // 对手价 keys from the contract's book (0x4A, best bid 0.089, ask 0.090): a buy at the ask, a sell at the bid
        assertEquals("0.090 0.089", text(screen, R.id.tv_price1) + " " + text(screen, R.id.tv_price2));
        // its limits (0x46/0x47): the previous close 0.080 ± 10% of its underlying's 2.800
        assertEquals("涨停: 0.360 跌停: 0.001", text(screen, R.id.tv_up) + " " + text(screen, R.id.tv_down));
        order("10004001", 2, 1); // short 1 of it: the buy-open below opens (1750 = 1), it closes nothing
        Touch.tap(screen.findViewById(R.id.tv_price));
        keys("0.090");
        Touch.tap(screen.findViewById(R.id.tv_hand));
        keys("<3");
        assertEquals("0.090 3", text(screen, R.id.tv_price) + " " + text(screen, R.id.tv_hand));
        // each keyed price asked for both maxima again, now less the short's margin: each answer keeps its side
        TradeSession.await("maxima after the keyed price", () -> "买开:542 卖开:116".equals(text(screen, R.id.tv_buy_num) + " " + text(screen, R.id.tv_sell_num)));
        Touch.tap(screen.findViewById(R.id.ll_order1)); // the three-key form's buy-open key
        Touch.tap(dialog(screen).getDialog().findViewById(R.id.btn_confirm));
        TradeSession.await("order answer", () -> TradeSession.alert().startsWith("委托成功"));
        // the order screen, opened again, lists the new position (16/8) after the short; the first one is left
        // (paused), else its list takes the new one's replies and its late quotes reset the new one's close key
        new android.app.Instrumentation().callActivityOnPause(screen);
        final FragmentActivity again = open(home, "下单", OptionTradeActivity.class);
        final PositionsFragment held = (PositionsFragment) again.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0);
        TradeSession.await("position", () -> held.mListView.getCount() == 2);
        final com.obnonia.wealth.trade.optiontrade.model.EntrustInfo row =
                (com.obnonia.wealth.trade.optiontrade.model.EntrustInfo) held.mListView.getItemAtPosition(1);
        assertEquals("10004001 3", row.contractCode + " " + row.quantity);
        TradeSession.await("bid and ask", () -> row.sellPrice != null);
        // the chosen long position arms the three-key form's close key as a sell to close
        Touch.tapRow(held.mListView, 1);
        assertEquals("卖平", text(again, R.id.tv_name3));
        // a short's quick 平仓 buys it back at the ask
        Touch.tap(held.mListView.getChildAt(0).findViewById(R.id.iv_entrust));
        Touch.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_pc));
        assertEquals("[委托价格:0.090, 委托数量:1, 交易类型:买入平仓]",
                dialog(again).getArguments().getStringArrayList("order_content").subList(2, 5).toString());
        Touch.tap(dialog(again).getDialog().findViewById(R.id.btn_cancel));
        // the row's quick-order dialog names the position's kind and cost; 平1/2 sells half of it at the bid
        Touch.tap(held.mListView.getChildAt(1).findViewById(R.id.iv_entrust));
        android.app.Dialog quick = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("权利仓 成本价:0.0890", ((TextView) quick.findViewById(R.id.tv_type)).getText() + " "
                + ((TextView) quick.findViewById(R.id.tv_average)).getText());
        Touch.tap(quick.findViewById(R.id.btn_pc2));
        java.util.List<String> content = dialog(again).getArguments().getStringArrayList("order_content");
        assertEquals("[委托价格:0.089, 委托数量:2, 交易类型:卖出平仓]", content.subList(2, 5).toString()); // 3/2 rounded
        Touch.tap(dialog(again).getDialog().findViewById(R.id.btn_confirm));
        TradeSession.await("close answer", () -> TradeSession.alert().startsWith("委托成功"));
    }

    /** Taps the keys of the keyboard shown last: digits, '.' and '<' (delete). */
    private static void keys(String typed) throws Exception {
        View keyboard = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (char c : typed.toCharArray()) {
            int id = c == '.' ? R.id.iv_point : c == '<' ? R.id.iv_del
                    : R.id.class.getField("btn_" + c).getInt(null);
            Touch.tap(keyboard.findViewById(id));
        }
        Touch.tap(keyboard.findViewById(R.id.iv_dismiss));
    }

    /** The code keyboard keeps eight digits: its 1000 key on a full code adds nothing, and delete then takes the last shown digit. */
    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void theCodeKeyboardKeepsEightDigits() throws Exception {
        servers = TradeSession.loginOptionWithQuotes();
        OptionTradeFragment home = show();
        TradeSession.await("underlyings", () -> QlMobileApp.getInstance().mTMenu.menuList.size() > 0);
        final FragmentActivity screen = open(home, "下单", OptionTradeActivity.class);
        Touch.tap(screen.findViewById(R.id.tv_contract));
        View keyboard = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (char c : "10004001".toCharArray()) {
            Touch.tap(keyboard.findViewById(R.id.class.getField("btn_" + c).getInt(null)));
        }
        Touch.tap(keyboard.findViewById(R.id.btn_1000));
        assertEquals("10004001", text(screen, R.id.tv_contract));
        Touch.tap(keyboard.findViewById(R.id.btn_del));
        assertEquals("1000400", text(screen, R.id.tv_contract));
    }

    /** A 反手 confirm that was cancelled leaves no resend behind: the next quick close goes out once. */
    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void aCancelledReverseDoesNotResendTheNextClose() throws Exception {
        servers = TradeSession.loginOptionWithQuotes();
        OptionTradeFragment home = show();
        TradeSession.await("underlyings", () -> QlMobileApp.getInstance().mTMenu.menuList.size() > 0);
        buy("10004001", 2);
        final FragmentActivity screen = open(home, "下单", OptionTradeActivity.class);
        final PositionsFragment held = (PositionsFragment) screen.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0);
        TradeSession.await("position", () -> held.mListView.getCount() == 1);
        TradeSession.await("bid and ask", () -> ((com.obnonia.wealth.trade.optiontrade.model.EntrustInfo) held.mListView.getItemAtPosition(0)).sellPrice != null);
        Touch.tap(held.mListView.getChildAt(0).findViewById(R.id.iv_entrust));
        Touch.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_fs));
        Touch.tap(dialog(screen).getDialog().findViewById(R.id.btn_cancel));
        final int[] sent = {0}; // the orders (16/3) that reach the server from here on
        final replacement.server.trade.TradeFunction place = servers.trade.function(16, 3);
        servers.trade.register(16, 3, r -> {
            sent[0]++;
            return place.handle(r);
        });
        Touch.tap(held.mListView.getChildAt(0).findViewById(R.id.iv_entrust));
        Touch.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_pc));
        Touch.tap(dialog(screen).getDialog().findViewById(R.id.btn_confirm));
        TradeSession.await("close answer", () -> TradeSession.alert().startsWith("委托成功"));
        assertEquals(1, sent[0]);
    }

    /** The 持仓 grid entry closes a short (obligation) position by buying it back. */
    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void closesAShortFromThePositionsScreen() throws Exception {
        servers = TradeSession.loginOptionWithQuotes();
        OptionTradeFragment home = show();
        buy("10004001", 2);
        order("10004002", 2, 3);
        final FragmentActivity screen = open(home, "持仓");
        final ListView rows = screen.findViewById(R.id.listview);
        TradeSession.await("positions", () -> rows.getCount() == 2);
        // the row's expiry and days left come from the contract's quote (field 189)
        TradeSession.await("expiry", () -> "20991231".equals(((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_dqDate)).getText().toString()));
        assertEquals("剩余" + java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.of(2099, 12, 31)) + "天",
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_dqDays)).getText().toString());
        TradeSession.await("bid and ask", () -> ((com.obnonia.wealth.trade.optiontrade.model.EntrustInfo) rows.getItemAtPosition(1)).sellPrice != null);
        Touch.tapRow(rows, 1);
        Touch.tap(rows.getChildAt(1).findViewById(R.id.tv_qp));
        android.app.Dialog quantity = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) quantity.findViewById(R.id.et_input)).setText("2");
        Touch.tap(quantity.findViewById(R.id.btn_confirm));
        java.util.List<String> content = dialog(screen).getArguments().getStringArrayList("order_content");
        assertEquals("[委托价格:0.062, 委托数量:2, 交易类型:买入平仓]", content.subList(2, 5).toString()); // bought back at the ask
        Touch.tap(dialog(screen).getDialog().findViewById(R.id.btn_confirm));
        TradeSession.await("order answer", () -> TradeSession.alert().startsWith("委托成功"));
        final FragmentActivity again = open(home, "持仓");
        final ListView after = again.findViewById(R.id.listview);
        TradeSession.await("rest", () -> after.getCount() == 2
                && "1".equals(((com.obnonia.wealth.trade.optiontrade.model.EntrustInfo) after.getItemAtPosition(1)).quantity));
        // the short's detail (16/8 of its contract) lists that contract alone
        Touch.tapRow(after, 1);
        Touch.tap(after.getChildAt(1).findViewById(R.id.tv_detail));
        new android.app.Instrumentation().callActivityOnPause(again); // the detail screen covers the list, which pauses
        final FragmentActivity detail = Robolectric.buildActivity(com.obnonia.wealth.trade.optiontrade.activity.PostionDetailActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        final ListView lines = detail.findViewById(R.id.listView);
        TradeSession.await("detail", () -> lines.getCount() == 10);
        assertEquals("10004002 义务仓", ((com.obnonia.wealth.trade.optiontrade.model.LabelValue) lines.getItemAtPosition(0)).value
                + " " + ((com.obnonia.wealth.trade.optiontrade.model.LabelValue) lines.getItemAtPosition(2)).value);
        assertEquals(2, after.getAdapter().getCount()); // the list behind it keeps all positions
    }

    /** The 撤单 grid entry lists the waiting order; a tap confirms and cancels it. */
    @Test
    public void cancelsFromTheCancelScreen() throws Exception {
        OptionTradeFragment home = home();
        buy("10004001", 1);
        order("10004001", 1, 0.0100, 2);
        final FragmentActivity screen = open(home, "撤单", com.obnonia.wealth.trade.optiontrade.activity.OptionCancleActivity.class);
        final ListView rows = screen.findViewById(R.id.listview);
        TradeSession.await("orders", () -> rows.getCount() == 1);
        Touch.tapRow(rows, 0);
        java.util.List<String> content = dialog(screen).getArguments().getStringArrayList("order_content");
        assertEquals("股东账号：A123456789 标的代码：510050", content.get(1) + " " + content.get(6));
        Touch.tap(dialog(screen).getDialog().findViewById(R.id.btn_confirm));
        TradeSession.await("cancel", () -> TradeSession.alert().equals("委托成功!"));
        // the 查询 entry lists today's orders (16/49), the cancelled one among them, and the filled one's deal (16/50)
        FragmentActivity query = open(home, "查询");
        ListView queries = query.findViewById(R.id.listView);
        Touch.tapRow(queries, 0);
        FragmentActivity today = Robolectric.buildActivity(com.obnonia.wealth.trade.common.activity.TradeQueryActivity.class,
                shadowOf(query).getNextStartedActivity()).setup().get();
        final ListView orders = today.findViewById(R.id.listview);
        TradeSession.await("today's orders", () -> orders.getCount() == 2);
        Touch.tapRow(queries, 1);
        final ListView deals = Robolectric.buildActivity(com.obnonia.wealth.trade.common.activity.TradeQueryActivity.class,
                shadowOf(query).getNextStartedActivity()).setup().get().findViewById(R.id.listview);
        TradeSession.await("deals", () -> deals.getCount() == 1);
    }

    /** Cancelling the last waiting order empties the cancel screen's list. */
    @Test
    public void theCancelScreenEmptiesAfterTheLastCancel() throws Exception {
        OptionTradeFragment home = home();
        order("10004001", 1, 0.0100, 2);
        final FragmentActivity screen = open(home, "撤单", com.obnonia.wealth.trade.optiontrade.activity.OptionCancleActivity.class);
        final ListView rows = screen.findViewById(R.id.listview);
        TradeSession.await("orders", () -> rows.getCount() == 1);
        Touch.tapRow(rows, 0);
        Touch.tap(dialog(screen).getDialog().findViewById(R.id.btn_confirm));
        TradeSession.await("empty list", () -> rows.getCount() == 0);
    }

    /** 合约选择 lists the calls (认购) first and the puts after a tap on 认沽. */
    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void choosesAContractByKind() throws Exception {
        servers = TradeSession.loginOptionWithQuotes();
        OptionTradeFragment home = show();
        TradeSession.await("underlyings", () -> QlMobileApp.getInstance().mTMenu.menuList.size() > 0);
        Intent choose = new Intent(home.getContext(), MultifunctionActivity.class).putExtra("name", "合约选择");
        final FragmentActivity screen = Robolectric.buildActivity(MultifunctionActivity.class, choose).setup().get();
        final ListView contracts = screen.findViewById(R.id.listView);
        TradeSession.await("calls", () -> contracts.getCount() > 0);
        assertEquals("认购 50ETF购3月2950", text(screen, R.id.tv_rengou) + " " + label(contracts)); // the highest change rate first
        Touch.tap(screen.findViewById(R.id.tv_rengu));
        TradeSession.await("puts", () -> label(contracts).contains("沽"));
        assertEquals("认沽", text(screen, R.id.tv_rengu));
    }

    private static String label(ListView list) {
        return list.getCount() == 0 ? "" : ((com.obnonia.wealth.hq.bean.Security) list.getItemAtPosition(0)).name;
    }

    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void exercisesALongCall() throws Exception {
        servers = TradeSession.loginOptionWithQuotes();
        OptionTradeFragment home = show();
        buy("10004001", 2);
        final FragmentActivity screen = open(home, "行权");
        TradeSession.await("max", () -> "2".equals(text(screen, R.id.tv_max)));
        ((EditText) screen.findViewById(R.id.et_num)).setText("1");
        assertEquals("行权类型：C", submitAndConfirm(screen).get(3)); // the contract's type (347)
        final Accounts.Account a = servers.trade.accounts.accounts.get("10000001");
        TradeSession.await("shares", () -> a.holding(1, "510050") != null);
        assertEquals(10000, a.holding(1, "510050").quantity);
        // the app's answer too (16/3), else it comes in the next test while that test's option connection logs in
        TradeSession.await("exercise answer", () -> TradeSession.alert().startsWith("委托成功"));
    }

    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void setsAutoExerciseForAPosition() throws Exception {
        servers = TradeSession.loginOptionWithQuotes();
        OptionTradeFragment home = show();
        buy("10004001", 2);
        final FragmentActivity screen = open(home, "协议行权");
        TradeSession.await("position", () -> "50ETF购3月2800".equals(text(screen, R.id.tv_hyName)));
        ((EditText) screen.findViewById(R.id.et_clValue)).setText("5");
        ((EditText) screen.findViewById(R.id.et_num)).setText("2");
        assertEquals("合约类别：C", submitAndConfirm(screen).get(4));
        TradeSession.await("setting", () -> TradeSession.alert().equals("设置成功"));
    }

    /** A setting picked from the 已设置 list is the contract confirmed, not the position shown before it. */
    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void aPickedSettingIsTheContractConfirmed() throws Exception {
        servers = TradeSession.loginOptionWithQuotes();
        OptionTradeFragment home = show();
        buy("10004001", 2);
        keepAutoExercise("10004002");
        final FragmentActivity screen = open(home, "协议行权");
        TradeSession.await("position", () -> "50ETF购3月2800".equals(text(screen, R.id.tv_hyName)));
        ((CustomViewPager) screen.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(2);
        TradeSession.await("picked setting", () -> "10004002".equals(text(screen, R.id.tv_hydm)));
        ((EditText) screen.findViewById(R.id.et_clValue)).setText("5");
        ((EditText) screen.findViewById(R.id.et_num)).setText("2");
        assertEquals("合约代码：10004002(50ETF沽3月2800)", submitAndConfirm(screen).get(5));
    }

    @Test
    public void locksUnderlyingShares() throws Exception {
        OptionTradeFragment home = home();
        final Accounts.Account a = servers.trade.accounts.accounts.get("10000001");
        servers.trade.accounts.order(a, 1, "510050", 1, 3.0, 10000);
        final FragmentActivity screen = open(home, "锁定");
        final LockUnLockFragment lock = (LockUnLockFragment) screen.getSupportFragmentManager().getFragments().get(0);
        TradeSession.await("lockable", () -> "10000".equals(lock.tv_kssl.getText().toString()));
        ((EditText) screen.findViewById(R.id.et_num)).setText("6000");
        submitAndConfirm(screen);
        TradeSession.await("lock", () -> a.holding(1, "510050").available == 4000);
        // a second after the answer the screen asks again for the lockable quantity (an Rx timer): waited for here,
        // else it comes in the next test and sends over that test's option connection while it connects
        TradeSession.await("lockable after the lock", () -> "4000".equals(lock.tv_kssl.getText().toString()));
    }

    @Test
    public void theLockFormRefusesAnEmptyOrZeroQuantity() throws Exception {
        FragmentActivity screen = open(home(), "锁定");
        ((EditText) screen.findViewById(R.id.et_num)).setText("");
        Touch.tap(screen.findViewById(R.id.btn_submit));
        assertEquals("请输入锁定量", TradeSession.alert());
        ((EditText) screen.findViewById(R.id.et_num)).setText("0");
        Touch.tap(screen.findViewById(R.id.btn_submit));
        assertEquals("锁定数量不能为0", TradeSession.alert());
    }

    @Test
    public void movesMoneyFromTheBankIntoTheDerivativesAccount() throws Exception {
        final FragmentActivity screen = open(home(), "银衍转账");
        TradeSession.await("banks", () -> "中国工商银行".equals(text(screen, R.id.tv_name)));
        ((EditText) screen.findViewById(R.id.et_input)).setText("1000");
        Touch.tap(screen.findViewById(R.id.tv_frombank));
        final Accounts.Account a = servers.trade.accounts.accounts.get("10000001");
        TradeSession.await("transfer", () -> a.balance == 501000.00 && TradeSession.alert().startsWith("流水号:"));
        // a second after the answer the screen lists the transfers again (an Rx timer): waited for here, else that 8/4
        // comes in the next test, goes over its option connection while it connects and closes it (no option home)
        final ListView transfers = screen.findViewById(R.id.scrollListView).findViewById(R.id.listview);
        TradeSession.await("transfer listed", () -> transfers.getCount() == 1);
        Touch.tap(screen.findViewById(R.id.tv_query_hyzj));
        TradeSession.await("bank balance", () -> "199000.00".equals(text(screen, R.id.tv_zjye)));
        // 资金信息: 16/64 has no rows here, so the screen shows the account's funds (16/7)
        Touch.tap(screen.findViewById(R.id.tv_query_zjxx));
        final ListView funds = Robolectric.buildActivity(com.obnonia.wealth.trade.optiontrade.activity.MoneyDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get().findViewById(R.id.listView);
        TradeSession.await("funds", () -> funds.getCount() == 4);
    }

    @Test
    public void settingsKeepTheOrderSplitSwitch() throws Exception {
        FragmentActivity screen = open(home(), "委托设置");
        ListView rows = screen.findViewById(R.id.listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("委托风格".equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                // the order screen's style until one is chosen
                assertEquals("三键下单", ((TextView) row.findViewById(R.id.tv_value)).getText().toString());
            }
            if ("委托拆单".equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                Touch.tap(row.findViewById(R.id.iv_switch));
            }
        }
        assertEquals(true, QlMobileApp.getInstance().spUtils.getBoolean("is_wtcd", false));
    }

    @Test
    public void theSplitIntervalRefusesText() throws Exception {
        FragmentActivity screen = open(home(), "委托设置");
        ListView rows = screen.findViewById(R.id.listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("拆单间隔时间(毫秒)".equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                Touch.tap(rows.getChildAt(i));
            }
        }
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("abc");
        Touch.tap(input.findViewById(R.id.btn_confirm));
        assertEquals("最小间隔应大于200毫秒", TradeSession.alert());
        assertEquals("200", QlMobileApp.getInstance().spUtils.getString("default_cdjgsj", "200"));
    }

    /** Taps submit (again, while the screen still waits for its contract) and confirms the order. */
    /** Submits the form and confirms; gives the confirm's lines. */
    private static java.util.List<String> submitAndConfirm(final FragmentActivity screen) throws Exception {
        TradeSession.await("confirmation", () -> {
            if (dialog(screen) == null) {
                Touch.tap(screen.findViewById(R.id.btn_submit));
            }
            return dialog(screen) != null;
        });
        java.util.List<String> lines = dialog(screen).getArguments().getStringArrayList("order_content");
        Touch.tap(dialog(screen).getDialog().findViewById(R.id.btn_confirm));
        return lines;
    }

    private static DialogFragment dialog(FragmentActivity screen) {
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("orderConfirmDialog");
    }

    /** Keeps an auto-exercise setting for a contract over the app's setting handler. */
    private static void keepAutoExercise(String code) throws Exception {
        final String[] reply = {null};
        OptionSettingHandler settings = new OptionSettingHandler((flag, data) -> reply[0] = flag);
        settings.register();
        ContractSetting setting = new ContractSetting();
        setting.fundAccount = QlMobileApp.getInstance().optionAccountInfo.info.account;
        setting.tradePassword = QlMobileApp.getInstance().optionAccountInfo.info.password;
        setting.contractCode = code;
        setting.market = 1;
        setting.extraInfo = "5";
        setting.note = "2";
        settings.submitSetting(setting);
        TradeSession.await("kept setting", () -> reply[0] != null);
        settings.unregister();
    }

    /** Buys contracts at the market over the app's order model, so that a long position is held. */
    private void buy(String code, int quantity) throws Exception {
        order(code, 1, 0.1, quantity);
    }

    private void order(String code, int side, int quantity) throws Exception {
        order(code, side, side == 1 ? 0.1 : 0.01, quantity);
    }

    private void order(String code, int side, double price, int quantity) throws Exception {
        final String[] reply = {null};
        BatchOrderModel orders = new BatchOrderModel(new OrderQueryListener() {
            @Override
            public void onOrderQueryResult(String flag, FieldTable data) {
                reply[0] = flag;
            }
        });
        orders.register();
        OptionOrder order = new OptionOrder();
        order.contractCode = code;
        order.market = 1;
        order.buySellType = side;
        order.entrustPrice = String.valueOf(price);
        order.entrustQuantity = quantity;
        order.priceType = 1;
        orders.placeOrder(order);
        TradeSession.await("order", () -> reply[0] != null);
        orders.unregister();
    }

    /** Taps the home's grid or list entry of that label and starts the screen it asks for. */
    private static FragmentActivity open(OptionTradeFragment home, String label) {
        return open(home, label, MultifunctionActivity.class);
    }

    private static FragmentActivity open(OptionTradeFragment home, String label, Class<? extends FragmentActivity> kind) {
        for (int id : new int[]{R.id.recyclerView, R.id.listView}) {
            android.widget.AbsListView list = home.getView().findViewById(id);
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (label.equals(item instanceof QueryConfig.Section ? ((QueryConfig.Section) item).title
                        : ((QueryConfig.Option) item).label)) {
                    Touch.tapRow(list, i);
                }
            }
        }
        Intent intent = shadowOf(home.getActivity()).getNextStartedActivity();
        FragmentActivity screen = Robolectric.buildActivity(kind, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String text(FragmentActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Logs in to option trading and shows the tab's page, which now holds the option home. */
    private OptionTradeFragment home() throws Exception {
        TradeSession.loginOption(servers);
        return show();
    }

    private static OptionTradeFragment show() throws Exception {
        return home(tab());
    }

    /** The trade tab's 期权交易 page: the option login screen until logged in, then the option home. */
    private static OptionTradeChildFragment tab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final OptionTradeChildFragment tab = new OptionTradeChildFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    private static OptionTradeFragment home(final OptionTradeChildFragment tab) throws Exception {
        final OptionTradeFragment[] home = {null};
        TradeSession.await("option home", () -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof OptionTradeFragment && f.getView() != null) {
                    home[0] = (OptionTradeFragment) f;
                }
            }
            return home[0] != null;
        });
        return home[0];
    }

    private static String field(Fragment home, int i) {
        ListAdapter a = ((GridView) home.getView().findViewById(R.id.gridView)).getAdapter();
        return a == null || a.getCount() <= i ? null : ((QueryConfig.Category) a.getItem(i)).description;
    }
}
