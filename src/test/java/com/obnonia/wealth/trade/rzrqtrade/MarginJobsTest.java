/*
 * Drives the margin trading screens end to end under Robolectric against replacement trade
 * servers. Most tests log in, open a screen through open() or show(), fill its form, confirm the
 * dialog and then wait with TradeSession.await on server state or on the app's alert. show() taps
 * the named entry on the margin tab's home list and starts RzrqFuncBaseActivity from the intent
 * that tap produced. Tests configured with AarApplication start their own servers with quotes
 * through loginMarginWithQuotes and log them out in finally. Balances, holdings and orders are
 * read back from the server's Accounts objects.
 */
package com.obnonia.wealth.trade.rzrqtrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.obnonia.wealth.R;
import com.obnonia.wealth.Touch;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.TransferRequest;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferStatusListener;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.presenter.TransferSubmitPresenter;
import com.obnonia.wealth.trade.common.bean.QueryConfig;
import com.obnonia.wealth.trade.common.widget.SearchPopupWindow;
import com.obnonia.wealth.trade.rzrqtrade.activity.RzrqFuncBaseActivity;
import com.obnonia.wealth.trade.rzrqtrade.fragment.RZRQTradeFragment;
import com.obnonia.wealth.trade.rzrqtrade.fragment.RzrqTradeChildFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.shadows.ShadowDialog;

import replacement.server.Market;
import replacement.server.Servers;
import replacement.server.trade.Accounts;
import replacement.server.trade.Table;

/** The margin jobs from the trade tab's 融资融券 page against the replacement trade server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarginJobsTest {
    /**
     * A new set for each test, since JUnit builds a new instance for every test method; stop()
     * shuts it down.
     */
    private final Servers servers = new Servers();

    @After
    public void stop() {
        // close this test's margin connection: 30 s after its last request its heartbeat sends a one-way
        // query over the app's margin connection, by then a later test's, and closes one still connecting
        if (QlMobileApp.getInstance().mTradeRzrqNet != null) {
            QlMobileApp.getInstance().mTradeRzrqNet.disconnect();
        }
        servers.stop();
    }

    @Test
    public void logsInFromTheTabAndShowsTheCreditAccount() throws Exception {
        QlMobileApp app = TradeSession.startTrade(servers);
        // Cleared before the tab is added, so the tab is not treated as already logged in.
        app.isTradeRzrqLogin = false;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final RzrqTradeChildFragment tab = RzrqTradeChildFragment.newInstance("融资融券", "rzrq_trade");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ((EditText) activity.findViewById(R.id.et_user)).setText("10000001");
        Touch.tap(activity.findViewById(R.id.iv_accType));
        // Row 0 of the account-type picker sets the type label that is checked next.
        Touch.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose), 0);
        assertEquals("资金账号", text(activity, R.id.tv_type));
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("111111");
        ((EditText) activity.findViewById(R.id.et_authCode)).setText("????");
        Touch.tap(activity.findViewById(R.id.btn_login_trade));
        // The made-up code is refused with a toast.
        assertEquals("验证码不正确!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (int pick : new int[]{1, 0}) { // 动态口令, then 图片验证 again: the picture code is still checked
            Touch.tap(activity.findViewById(R.id.bt_check));
            Touch.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose), pick);
        }
        // Reset so the next assertion reads a toast raised by the second try; getTextOfLatestToast
        // gives null when no toast has been shown since.
        org.robolectric.shadows.ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.et_authCode)).setText("????");
        Touch.tap(activity.findViewById(R.id.btn_login_trade));
        assertEquals("验证码不正确!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The expected code is held only in a private field of the login fragment, so it is read
        // by reflection and typed into the box.
        java.lang.reflect.Field captcha = com.obnonia.wealth.trade.login.LoginForRzrqFragment.class.getDeclaredField("captchaCode");
        captcha.setAccessible(true);
        // Searches the tab's child fragments for the login fragment; if none is found, the box
        // keeps the wrong code.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof com.obnonia.wealth.trade.login.LoginForRzrqFragment) {
                ((EditText) activity.findViewById(R.id.et_authCode)).setText((String) captcha.get(f));
            }
        }
        Touch.tap(activity.findViewById(R.id.btn_login_trade));
        // Waits for the home fragment, its view and a fourth grid entry, since fieldValue returns
        // null until the grid has more than 3 items.
        TradeSession.await("margin home", () -> home(tab) != null && home(tab).getView() != null
                && fieldValue(home(tab), 3) != null);
        assertEquals("500000.00", fieldValue(home(tab), 3));
        // Logging out removes the home fragment; the wait ends only when the login form is back in
        // the activity.
        Touch.tap(home(tab).getView().findViewById(R.id.btn_unLogin));
        TradeSession.await("the login again", () -> home(tab) == null && activity.findViewById(R.id.et_user) != null);
    }

    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void aMarginBuyFillsAndAddsToTheDebt() throws Exception {
        // Starts its own servers with quotes; the finally block logs them out even when an
        // assertion fails.
        Servers quoted = TradeSession.loginMarginWithQuotes();
        try {
            final View form = show("融资融券").getSupportFragmentManager().getFragments().get(0).getView();
            choose(form, "600000");
            // The price box fills from the quote once the code is picked, so the amount is typed
            // only after that.
            TradeSession.await("price", () -> !text(form, R.id.et_sub_price).isEmpty());
            TradeSession.type((EditText) form.findViewById(R.id.et_sub_amount), "1000");
            Touch.tap(form.findViewById(R.id.btn_sub_mr));
            Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
            final Accounts.Account a = quoted.trade.accounts.accounts.get("10000001");
            // The 600000 holding in market 1 reaches 2000 after the buy of 1000, while the balance
            // stays at 500000.00, so the buy did not draw on cash.
            TradeSession.await("order", () -> a.holding(1, "600000").quantity == 2000);
            assertEquals(500000.00, a.balance, 0.001);
            TradeSession.await("result", () -> TradeSession.alert().contains("委托成功"));
        } finally {
            com.obnonia.wealth.hq.QuoteSession.logout(quoted);
        }
    }

    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void aShortSaleIsTakenUpToTheAmountTheFormOffers() throws Exception {
        Servers quoted = TradeSession.loginMarginWithQuotes();
        try {
            FragmentActivity screen = show("融资融券");
            // The title-bar child with id 1 switches to the second page; idling lets the switch
            // finish before fragment 1 is read.
            Touch.tap(screen.findViewById(R.id.titleBar).findViewById(1));
            shadowOf(Looper.getMainLooper()).idle();
            final View form = screen.getSupportFragmentManager().getFragments().get(1).getView();
            choose(form, "600000");
            // The form must offer 17600 shares before anything is typed.
            TradeSession.await("short-sale amount", () -> text(form, R.id.tv_avaiable_amount).equals("可卖17600股"));
            // 100 more than the offer, which is refused with 融券额度不足.
            TradeSession.type((EditText) form.findViewById(R.id.et_sub_amount), "17700");
            Touch.tap(form.findViewById(R.id.btn_sub_mr));
            Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
            TradeSession.await("refusal", () -> TradeSession.alert().contains("融券额度不足"));
            // The code is picked again and the offered 17600 awaited once more before the exact
            // amount is tried.
            choose(form, "600000");
            TradeSession.await("short-sale amount again", () -> text(form, R.id.tv_avaiable_amount).equals("可卖17600股"));
            TradeSession.type((EditText) form.findViewById(R.id.et_sub_amount), "17600");
            Touch.tap(form.findViewById(R.id.btn_sub_mr));
            Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
            TradeSession.await("order", () -> TradeSession.alert().contains("委托成功"));
        } finally {
            com.obnonia.wealth.hq.QuoteSession.logout(quoted);
        }
    }

    @Test
    public void repaysCashAgainstTheDebt() throws Exception {
        final FragmentActivity screen = open("融资负债偿还");
        // The debt starts at 20000.00; repaying 5000 leaves 15000.00 and takes the cash balance
        // from 500000.00 to 495000.00.
        TradeSession.await("debt", () -> text(screen, R.id.tv_total_debt).equals("20000.00"));
        ((EditText) screen.findViewById(R.id.et_repay_money)).setText("5000");
        Touch.tap(screen.findViewById(R.id.btn_commit));
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        TradeSession.await("repay", () -> text(screen, R.id.tv_total_debt).equals("15000.00"));
        assertEquals("还款成功,实际还款金额：5000.00元", TradeSession.alert());
        assertEquals(495000.00, servers.trade.accounts.accounts.get("10000001").balance, 0.001);
    }

    @Test
    public void theRepayFormRefusesAnEmptyOrTooLargeSum() throws Exception {
        final FragmentActivity screen = open("融资负债偿还");
        TradeSession.await("cash", () -> !text(screen, R.id.tv_available_money).isEmpty());
        // Commit with an empty box raises the empty-sum alert.
        Touch.tap(screen.findViewById(R.id.btn_commit));
        assertEquals("请输入还款金额", TradeSession.alert());
        ((EditText) screen.findViewById(R.id.et_repay_money)).setText("9999999");
        // Idled so work posted by the text change runs before the second tap.
        shadowOf(Looper.getMainLooper()).idle();
        Touch.tap(screen.findViewById(R.id.btn_commit));
        assertEquals("还款金额超过可用金额", TradeSession.alert());
    }

    @Test
    public void returnsOwedSharesFromTheHoldings() throws Exception {
        FragmentActivity screen = open("融券负债偿还");
        ((EditText) screen.findViewById(R.id.et_code)).setText("600000");
        ((EditText) screen.findViewById(R.id.et_amount)).setText("200");
        Touch.tap(screen.findViewById(R.id.btn_commit));
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        TradeSession.await("return", () -> TradeSession.alert().contains("还券成功"));
        // Returning 200 leaves 800 of the 600000 holding.
        assertEquals(800, servers.trade.accounts.accounts.get("10000001").holding(1, "600000").quantity);
    }

    @Test
    public void theShareReturnTakesTheHolderAccountOfTheTypedCodeBeforeItsQuote() throws Exception {
        FragmentActivity screen = open("融券负债偿还");
        ((EditText) screen.findViewById(R.id.et_code)).setText("600000");
        ((EditText) screen.findViewById(R.id.et_amount)).setText("200");
        Touch.tap(screen.findViewById(R.id.btn_commit));
        android.view.ViewGroup lines = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_group);
        assertEquals("股东账号：" + servers.trade.accounts.accounts.get("10000001").shareholder(1).account,
                ((TextView) lines.getChildAt(1)).getText().toString());
    }

    @Test
    public void cancelsAWaitingOrderFromTheList() throws Exception {
        FragmentActivity screen = open("撤单");
        final ListView rows = screen.findViewById(R.id.listview);
        // The list loads asynchronously, so row 0 is tapped only once the adapter has rows.
        TradeSession.await("orders", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        Touch.tapRow(rows, 0);
        android.view.ViewGroup lines = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_group);
        assertEquals("资金账号：10000001", ((TextView) lines.getChildAt(0)).getText().toString());
        assertEquals("证券代码：000858", ((TextView) lines.getChildAt(4)).getText().toString());
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        // Order 2 of the account is the one listed in row 0; the wait ends when the server marks
        // it cancelled.
        final Accounts.Order o = servers.trade.accounts.accounts.get("10000001").order(2);
        TradeSession.await("cancel", () -> o.cancelled);
        // the app's answer too: it reloads the list, else that reload goes in the next test over its margin connection
        TradeSession.await("list refreshed", () -> rows.getAdapter().getCount() == 0);
    }

    @Test
    public void movesSharesIntoTheCreditAccountAndBackOnBothScreens() throws Exception {
        FragmentActivity screen = open("担保品划转");
        // the menu names each page by what it does: both move either way, from 普通 —> 信用 first
        String[] names = {"担保品划转", "融资融券划转"};
        // The same Holding object is read after each move; it starts at 1000 here, as 700 after
        // moving 300 shows.
        final Accounts.Holding h = servers.trade.accounts.accounts.get("10000001").holding(1, "600000");
        for (int tab = 0; tab < 2; tab++) {
            // The title bar holds the two page names as children with ids 0 and 1.
            TextView name = screen.findViewById(R.id.titleBar).findViewById(tab);
            assertEquals(names[tab], name.getText().toString());
            Touch.tap(name);
            Fragment page = screen.getSupportFragmentManager().getFragments().get(tab);
            View form = page.getView();
            assertEquals("普通 —> 信用", text(form, R.id.tv_sjwt));
            // the move-in list: the holdings with what can be moved in, in the form's own list space
            Fragment list = page.getChildFragmentManager().getFragments().get(0);
            final ListView held = list.getView().findViewById(R.id.listview);
            TradeSession.await("movable", () -> held.getAdapter() != null && held.getAdapter().getCount() > 0);
            Touch.tapRow(held, 0);
            // Tab 0 offers 1000; tab 1 offers 800, that is 1000 less the 300 moved in on tab 0
            // plus the 100 moved back.
            final String max = "可过户数量" + (1000 - 200 * tab) + "股";
            TradeSession.await("max", () -> text(form, R.id.tv_avaiable_amount).equals(max));
            assertEquals("600000", text(form, R.id.tv_code));
            TradeSession.type((EditText) form.findViewById(R.id.et_sub_amount), "300");
            // Only the second page asks for a password.
            if (tab == 1) {
                ((EditText) form.findViewById(R.id.et_pwd)).setText("111111");
            }
            Touch.tap(form.findViewById(R.id.btn_sub_mr));
            Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
            // Tab 0: 1000 less 300 leaves 700. Tab 1: 800 less 300 leaves 500.
            final long left = 700 - 200 * tab;
            TradeSession.await("transfer", () -> h.quantity == left && TradeSession.alert().startsWith("划转成功"));
            // 信用 —> 普通 lists the collateral, 300 shares more after each move in; 100 go back
            Touch.tap(form.findViewById(R.id.tv_sjwt));
            View directions = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
            assertEquals("划转方向", ((TextView) directions).getText().toString());
            // Compares laid-out positions: the bottom of the title must be at or above the top of
            // the list.
            assertTrue("the picker's title stands above its entries", directions.getBottom() <= ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose).getTop());
            // Row 1 of the direction picker selects 信用 —> 普通, whose list is the page's second
            // child fragment.
            Touch.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose), 1);
            Fragment back = page.getChildFragmentManager().getFragments().get(1);
            final ListView collateral = back.getView().findViewById(R.id.listview);
            TradeSession.await("collateral", () -> collateral.getAdapter() != null && collateral.getAdapter().getCount() > 0);
            Touch.tapRow(collateral, 0);
            // Tab 0 can move back the 300 just moved in; tab 1 can move back 300 - 100 + 300 =
            // 500, all that sits in the credit account by then.
            final String out = "可过户数量" + (300 + 200 * tab) + "股";
            TradeSession.await("max back", () -> text(form, R.id.tv_avaiable_amount).equals(out));
            TradeSession.type((EditText) form.findViewById(R.id.et_sub_amount), "100");
            Touch.tap(form.findViewById(R.id.btn_sub_mr));
            Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
            // Moving 100 back gives 800 after tab 0 and 600 after tab 1.
            final long after = left + 100;
            TradeSession.await("transfer back", () -> h.quantity == after && TradeSession.alert().startsWith("划转成功"));
        }
    }

    @Test
    public void setsTheRepaymentPriorityOfAContract() throws Exception {
        FragmentActivity screen = open("合约管理");
        final ListView rows = screen.findViewById(R.id.listview);
        TradeSession.await("contracts", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // Tapping row 0 fills the contract code; idling lets that fill run before the code is
        // read.
        Touch.tapRow(rows, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HT0001", text(screen, R.id.et_contract_code));
        ((EditText) screen.findViewById(R.id.tv_repay_yxj)).setText("3");
        Touch.tap(screen.findViewById(R.id.btn_commit));
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        TradeSession.await("priority", () -> TradeSession.alert().equals("委托请求已申报"));
    }

    @Test
    public void votesOnAMotionOfAHeldStock() throws Exception {
        FragmentActivity screen = open("投票");
        Touch.tap(screen.findViewById(R.id.tv_code));
        ((EditText) screen.findViewById(R.id.tv_code)).setText("600000");
        ((EditText) screen.findViewById(R.id.et_vote_motion)).setText("1.01");
        ((EditText) screen.findViewById(R.id.et_metting_code)).setText("2025001");
        Touch.tap(screen.findViewById(R.id.btn_sub_mr));
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        TradeSession.await("vote", () -> TradeSession.alert().equals("委托请求已申报"));
    }

    /** A vote screen opened after another was closed lists the codes it finds in its own window. */
    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void aLaterVoteScreenListsCodesInItsOwnWindow() throws Exception {
        Servers quoted = TradeSession.loginMarginWithQuotes();
        try {
            FragmentActivity first = show("投票");
            ((EditText) first.findViewById(R.id.tv_code)).setText("6000");
            // The popup is looked up with the activity it is expected to belong to.
            TradeSession.await("first list", () -> SearchPopupWindow.getInstance(first, 217).isShowing());
            // The first screen is finished before the second is opened.
            first.finish();
            FragmentActivity second = show("投票");
            ((EditText) second.findViewById(R.id.tv_code)).setText("6000");
            TradeSession.await("second list", () -> SearchPopupWindow.getInstance(second, 217).isShowing());
            // The popup's content view must be built on the second activity, not kept from the
            // first.
            assertSame(second, SearchPopupWindow.getInstance(second, 217).getContentView().getContext());
        } finally {
            com.obnonia.wealth.hq.QuoteSession.logout(quoted);
        }
    }

    @Test
    public void movesMoneyFromTheBankIntoTheCreditAccount() throws Exception {
        FragmentActivity screen = open("银证转账");
        TradeSession.await("banks", () -> !text(screen, R.id.tv_bank_name).isEmpty());
        ((EditText) screen.findViewById(R.id.tv_tansfer_money)).setText("1000");
        ((EditText) screen.findViewById(R.id.tv_bank_pwd)).setText("123456");
        Touch.tap(screen.findViewById(R.id.btn_bank_tans));
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        final Accounts.Account a = servers.trade.accounts.accounts.get("10000001");
        // 500000.00 plus the 1000 moved in.
        TradeSession.await("transfer", () -> a.balance == 501000.00);
        // the app's answer too (委托已提交), else it comes in the next test while that test's margin connection logs in
        TradeSession.await("transfer answer", () -> TradeSession.alert().startsWith("委托已"));
    }

    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void aCollateralSaleTakesAHeldStockFromItsListWithItsQuote() throws Exception {
        Servers quoted = TradeSession.loginMarginWithQuotes();
        try {
            FragmentActivity screen = show("担保品买卖");
            // Switches to the second page, the sale, and idles so its fragment is attached before
            // it is read.
            Touch.tap(screen.findViewById(R.id.titleBar).findViewById(1));
            shadowOf(Looper.getMainLooper()).idle();
            Fragment sale = screen.getSupportFragmentManager().getFragments().get(1);
            final View form = sale.getView();
            // The holdings list is the first child fragment of the sale page.
            final ListView held = sale.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
            TradeSession.await("holdings", () -> held.getAdapter() != null && held.getAdapter().getCount() > 0);
            Touch.tapRow(held, 0);
            Market.Stock s = quoted.trade.market.get(1, "600000");
            // The expected price is the server's current price of 600000, formatted by Table.money
            // after the 现价: prefix.
            TradeSession.await("quote", () -> ((TextView) form.findViewById(R.id.tv_price_now)).getText().toString()
                    .equals("现价:" + Table.money(s.price)));
            assertEquals("600000", ((TextView) form.findViewById(R.id.tv_code)).getText().toString());
            // The sellable amount is the holding's available count, read from the server.
            TradeSession.await("sellable", () -> ((TextView) form.findViewById(R.id.tv_avaiable_amount)).getText().toString()
                    .equals("可卖" + quoted.trade.accounts.accounts.get("10000001").holding(1, "600000").available + "股"));
        } finally {
            com.obnonia.wealth.hq.QuoteSession.logout(quoted);
        }
    }

    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void aCollateralBuyTakesThePriceOfEachChosenStock() throws Exception {
        Servers quoted = TradeSession.loginMarginWithQuotes();
        try {
            final View form = show("担保品买卖").getSupportFragmentManager().getFragments().get(0).getView();
            // Posts an OrderItem for 000001 on the default EventBus; the form fills its price from
            // it, and 11.85 is expected.
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.obnonia.wealth.hq.event.OrderItem("000001", (byte) 2, "平安银行", 201));
            TradeSession.await("ask of 000001", () -> text(form, R.id.et_sub_price).equals("11.85"));
            // The form has no five_view, and the iv_sjwt_select image is the unselected icon.
            assertEquals("one order book", null, form.findViewById(R.id.five_view));
            assertEquals(R.mipmap.icon_unselected, shadowOf(((android.widget.ImageView) form.findViewById(R.id.iv_sjwt_select)).getDrawable()).getCreatedFromResId());
            // 601318 has no book: the price falls back to its last price, not the one 000001 left
            choose(form, "601318");
            TradeSession.await("last price of 601318", () -> text(form, R.id.et_sub_price).equals("47.76"));
            TradeSession.type((EditText) form.findViewById(R.id.et_sub_price), "47.80");
            TradeSession.type((EditText) form.findViewById(R.id.et_sub_amount), "100");
            Touch.tap(form.findViewById(R.id.btn_sub_mr));
            assertEquals("担保品买入证券：601318(中国平安)", TradeSession.dialogLine(1));
            assertEquals("交易类型：担保品买入", TradeSession.dialogLine(2));
            Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
            TradeSession.await("order", () -> TradeSession.alert().contains("委托成功"));
            java.util.List<Accounts.Order> orders = quoted.trade.accounts.accounts.get("10000001").orders;
            Accounts.Order order = orders.get(orders.size() - 1);
            // The server keeps the price as a number, so 47.80 prints as 47.8.
            assertEquals("601318 100 at 47.8", order.code + " " + order.quantity + " at " + order.price);
        } finally {
            com.obnonia.wealth.hq.QuoteSession.logout(quoted);
        }
    }

    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void theCollateralTransferFormTakesItsPriceFromTheQuote() throws Exception {
        Servers quoted = TradeSession.loginMarginWithQuotes();
        try {
            final FragmentActivity screen = show("担保品划转");
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.obnonia.wealth.hq.event.OrderItem("600000", (byte) 1, "浦发银行", 210));
            // Price of the first ask level, formatted as the form shows it.
            String ask = Table.money(quoted.trade.market.get(1, "600000").asks.get(0)[0]);
            TradeSession.await("price", () -> text(screen, R.id.et_sub_price).equals(ask));
        } finally {
            com.obnonia.wealth.hq.QuoteSession.logout(quoted);
        }
    }

    @Test
    public void theCollateralTransferSendsTheMarketOfItsCode() throws Exception {
        // One-element array, so the lambda can store the value it sees.
        final String[] market = {null};
        final replacement.server.trade.TradeFunction transfer = servers.trade.function(7, 21);
        // Replaces the handler of function (7, 21) with one that keeps field 510 of the request
        // and then passes the request to the original, so the transfer still completes.
        servers.trade.register(7, 21, r -> {
            market[0] = r.get(510);
            return transfer.handle(r);
        });
        FragmentActivity screen = open("担保品划转");
        View form = screen.getSupportFragmentManager().getFragments().get(0).getView();
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.obnonia.wealth.hq.event.OrderItem("600000", (byte) 1, "浦发银行", 210));
        TradeSession.type((EditText) form.findViewById(R.id.et_sub_amount), "100");
        Touch.tap(form.findViewById(R.id.btn_sub_mr));
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        // Waits both for the captured value and for the success alert.
        TradeSession.await("transfer", () -> market[0] != null && TradeSession.alert().startsWith("划转成功"));
        assertEquals("1", market[0]);
    }

    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void theShareReturnFormTakesAHeldStockFromItsList() throws Exception {
        Servers quoted = TradeSession.loginMarginWithQuotes();
        try {
            final FragmentActivity screen = show("融券负债偿还");
            final ListView held = screen.findViewById(R.id.listview);
            TradeSession.await("holdings", () -> held.getAdapter() != null && held.getAdapter().getCount() > 0);
            Touch.tapRow(held, 0);
            // Tapping row 0 fills the code and then the available count taken from the server's
            // holding.
            TradeSession.await("code", () -> text(screen, R.id.et_code).equals("600000"));
            TradeSession.await("available", () -> text(screen, R.id.tv_avaiable_amount).equals(
                    String.valueOf(quoted.trade.accounts.accounts.get("10000001").holding(1, "600000").available)));
        } finally {
            com.obnonia.wealth.hq.QuoteSession.logout(quoted);
        }
    }

    @Test
    public void aFundAccountTransferOfTheMarginAccountGoesOverTheMarginConnection() throws Exception {
        // Only a margin login; no screen is opened and the presenter is called directly.
        TradeSession.loginMargin(servers);
        final String[] outcome = {null};
        TransferSubmitPresenter transfer = new TransferSubmitPresenter(new TransferStatusListener() {
            // Success stores the two serial numbers joined by a slash and failure stores the
            // message, so either one ends the wait.
            public void onStatusLoaded(EntrustResult result) { outcome[0] = result.outSerialNo + "/" + result.inSerialNo; }
            public void onFailure(String message) { outcome[0] = message; }
        });
        transfer.register();
        TransferRequest request = new TransferRequest();
        request.outAccount = "10000001";
        request.inAccount = "10000011";
        request.amount = "1000";
        request.password = "111111";
        request.transferFlag = "1";
        transfer.submitTransfer(request, 223);
        TradeSession.await("transfer", () -> outcome[0] != null);
        // Serial numbers 1 and 2 must come back, and fund entry 0 of the account must hold
        // 51000.00 after the transfer of 1000.
        assertEquals("1/2", outcome[0]);
        assertEquals(51000.00, servers.trade.accounts.accounts.get("10000001").funds.get(0).balance, 0.001);
    }


    /**
     * Both overloads cast the found view to TextView; an id that is not in the tree fails with a
     * NullPointerException on getText.
     */
    private static String text(FragmentActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Logs in, opens the margin tab's home and taps the list entry of that label. */
    private FragmentActivity open(String label) throws Exception {
        // Logs in with this test's servers; show is static and works on whatever margin session is
        // current.
        TradeSession.loginMargin(servers);
        return show(label);
    }

    /** Opens the margin tab's home, as logged in, and taps the list entry of that label. */
    private static FragmentActivity show(String label) throws Exception {
        // Every row whose label matches is tapped, since the loop does not stop at the first
        // match. The activity started by the tap is rebuilt from its intent as
        // RzrqFuncBaseActivity, and the main looper is idled so its first work runs before the
        // screen is returned.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final RzrqTradeChildFragment tab = RzrqTradeChildFragment.newInstance("融资融券", "rzrq_trade");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TradeSession.await("margin home", () -> home(tab) != null && home(tab).getView() != null);
        ListView list = home(tab).getView().findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(((QueryConfig.Option) list.getAdapter().getItem(i)).label)) {
                Touch.tapRow(list, i);
            }
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FragmentActivity screen = Robolectric.buildActivity(RzrqFuncBaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Taps the form's code row and picks code from the search page that opens under it. */
    private static void choose(View form, String code) throws Exception {
        // The search page is expected under this row, and pickCode looks for it from the form.
        Touch.tap(form.findViewById(R.id.rl_sub_code));
        TradeSession.pickCode(form, code);
    }

    /**
     * The first RZRQTradeFragment among the tab's children, or null while none is attached, as
     * when the login form shows.
     */
    private static RZRQTradeFragment home(Fragment tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof RZRQTradeFragment) {
                return (RZRQTradeFragment) f;
            }
        }
        return null;
    }

    /**
     * Description of grid item i, or null while the grid has no adapter or no more than i items.
     */
    private static String fieldValue(Fragment home, int i) {
        ListAdapter a = ((android.widget.GridView) home.getView().findViewById(R.id.gridView)).getAdapter();
        return a == null || a.getCount() <= i ? null : ((QueryConfig.Category) a.getItem(i)).description;
    }
}
