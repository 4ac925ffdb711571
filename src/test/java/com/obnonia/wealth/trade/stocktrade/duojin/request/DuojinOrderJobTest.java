/*
 * Drives one 多金宝 product, DJ0001, through its whole life against the in-process servers, using
 * both request objects and the 理财产品 screen. Every request reports through an anonymous callback
 * that writes the shared outcome field. Each step clears outcome, sends, and awaits a non-null
 * value, so the steps must run in order. The subscription, the bonus mode, the partial redemption
 * and the cancel all act on the same server-side order and holding, so each later check depends on
 * the earlier steps. Account 10000001's balance is read straight from the server before the
 * subscription and compared after it and after the cancel.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.request;

import static com.obnonia.wealth.trade.TradeSession.await;
import static com.obnonia.wealth.Touch.tap;
import static com.obnonia.wealth.Touch.tapRow;
import static com.obnonia.wealth.trade.TradeSession.dialogLine;
import static com.obnonia.wealth.trade.TradeSession.showMenuPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.common.activity.StockFuncBaseActivity;
import com.obnonia.wealth.trade.stocktrade.common.constant.OrderCodes;
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.BonusOrderCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.ContractQueryCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.ResultCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.SignContractCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.StockInfoCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.fragment.DuojinSignContractFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.Servers;

/** Trade types 170-173, 176, 186, 189, 516, 520: a 多金宝 subscription asks for the product contracts (its screen moves to their tab), which are signed, takes the cash, shows in the product pages' holdings list, sets its bonus mode, is partly redeemed (the holding shown drops) and is cancelled from the cancel pages' list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class DuojinOrderJobTest {
    /**
     * The in-process servers the session logs in to; stop() shuts them after each test, and the
     * tests read their trade accounts directly to check cash.
     */
    private final Servers servers = new Servers();
    /**
     * Written by every callback in a test: an AccountInfo, StockInfo or String, depending on which
     * callback answered, so each reader casts it to what its step expects; null means no answer
     * yet.
     */
    private Object outcome;

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Sends an order check for product and returns the AccountInfo code it answers with. checks
     * must already be registered with a callback that writes outcome. A refusal leaves a String in
     * outcome, so the cast throws ClassCastException instead of returning a code.
     */
    private int check(DuojinOrderRequest checks, StockInfo product) throws Exception {
        // Cleared first, or a leftover answer from an earlier step would end the wait at once.
        outcome = null;
        checks.submitOrder(product);
        await("order check", () -> outcome != null);
        return ((AccountInfo) outcome).code;
    }

    /**
     * Reads the message text of the most recently shown dialog; the subscription step polls it
     * until the order answer appears.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    /**
     * Finds a title-bar tab by its exact label. Each child of ll_group is taken as a container
     * whose first child is the label; a child that is not a ViewGroup maps to null and is skipped.
     * A missing label throws AssertionError naming it, so the test fails at the tab step rather
     * than later.
     */
    private static android.view.View tab(StockFuncBaseActivity screen, String label) {
        android.view.ViewGroup tabs = screen.findViewById(R.id.titleBar).findViewById(R.id.ll_group);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            android.view.View tab = tabs.getChildAt(i) instanceof android.view.ViewGroup ? ((android.view.ViewGroup) tabs.getChildAt(i)).getChildAt(0) : null;
            if (tab instanceof TextView && ((TextView) tab).getText().toString().equals(label)) {
                return tab;
            }
        }
        throw new AssertionError("no tab " + label);
    }

    /**
     * DJ9999 is no product on the server, so the answer arrives through onFailed as the server's
     * text instead of an AccountInfo.
     */
    @Test
    public void anOrderCheckOfAnUnknownProductReportsTheRefusal() throws Exception {
        TradeSession.loginStockForScreens(servers);
        DuojinOrderRequest checks = new DuojinOrderRequest(new ContractQueryCallback() {
            public void onContractQueried(AccountInfo info) { outcome = info; }
            public void onFailed(String desc) { outcome = desc; }
        });
        checks.register();
        StockInfo unknown = new StockInfo();
        unknown.code = "DJ9999";
        checks.submitOrder(unknown);
        await("order check", () -> outcome != null);
        assertEquals("产品代码不存在", outcome);
    }

    @Test
    public void signsTheContractsAndSubscribes() throws Exception {
        TradeSession.loginStockForScreens(servers);
        DuojinQueryRequest query = new DuojinQueryRequest(new StockInfoCallback() {
            public void onFailed(String desc) { outcome = desc; }
            public void onStockInfoReceived(StockInfo stock) { outcome = stock; }
        });
        query.register();
        // DJ0001 is the product the rest of the test subscribes, redeems and cancels.
        query.queryOrder("DJ0001");
        await("product", () -> outcome != null);
        StockInfo product = (StockInfo) outcome;
        assertEquals("多金宝1号", product.name);

        DuojinOrderRequest checks = new DuojinOrderRequest(new ContractQueryCallback() {
            public void onContractQueried(AccountInfo info) { outcome = info; }
            public void onFailed(String desc) { outcome = desc; }
        });
        checks.register();
        // Before any signature the check answers OrderCodes.CONTRACT_SIGN; after the signature it
        // must answer 0, which shows that the signature reached the server.
        assertEquals(OrderCodes.CONTRACT_SIGN, check(checks, product));
        // on the 理财产品 screen, the 请先签署产品合同 dialog's 确定 moves to the 产品合同签署 tab
        android.content.Intent wealth = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), StockFuncBaseActivity.class)
                .putExtra("config_func", "menu_wealth").putExtra("func_name", "理财产品");
        // setup() takes the activity through create, start and resume, so its views and tabs exist
        // before they are read.
        StockFuncBaseActivity screen = org.robolectric.Robolectric.buildActivity(StockFuncBaseActivity.class, wealth).setup().get();
        android.view.View form = screen.findViewById(R.id.rl_content);
        // Cleared so that the wait for an AccountInfo can only end on the check the screen sends
        // after the code is typed.
        outcome = null;
        ((EditText) form.findViewById(R.id.et_code)).setText("DJ0001");
        await("product name", () -> ((TextView) form.findViewById(R.id.tv_code_name)).getText().length() > 0);
        // the name's answer sends the screen's order check (96/1), whose answer 确定 reads; checks hears it too
        await("the screen's order check", () -> outcome instanceof AccountInfo);
        ((EditText) form.findViewById(R.id.et_fund_money)).setText("5000");
        tap(form.findViewById(R.id.btn_commit));
        // This 确定 confirms the order; the sign prompt awaited next is the answer to it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        await("sign prompt", () -> dialogLine(0).equals("请先签署产品合同"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        // Keeps the last fragment that is visible, in the manager's order; if none is visible,
        // shown stays null and the instanceof assertion fails.
        android.support.v4.app.Fragment shown = null;
        for (android.support.v4.app.Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            shown = tab.isVisible() ? tab : shown;
        }
        assertTrue(shown instanceof DuojinSignContractFragment);
        DuojinConditionRequest sign = new DuojinConditionRequest(new SignContractCallback() {
            public void onOrderError(String desc) { outcome = desc; }
            public void onContractSubmitted(EntrustResult result) { outcome = "signed " + result.serialNo; }
        });
        sign.register();
        outcome = null;
        // An empty StockInfo is enough to sign here; only the digits of the returned serial number
        // are checked.
        sign.submitCondition(new StockInfo());
        await("signature", () -> outcome != null);
        assertTrue(((String) outcome).matches("signed \\d+"));
        assertEquals(0, check(checks, product));
        // 产品合同签署 (176) lists the products, whose row names the contracts to sign (558)
        tapRow(showMenuPage("menu_wealth", "产品合同签署", 2), 0);
        assertEquals("1、产品合同", dialogLine(1));

        // back on the 多金宝申购 tab, the form subscribes through its confirm's 确定
        double cash = servers.trade.accounts.accounts.get("10000001").balance;
        // The form is reused from the earlier visit, and the code is typed again so the screen
        // sends a fresh order check.
        tap(tab(screen, "多金宝申购"));
        // Cleared again, so the wait below passes only on the new check's answer.
        outcome = null;
        ((EditText) form.findViewById(R.id.et_code)).setText("DJ0001");
        await("the screen's order check", () -> outcome instanceof AccountInfo);
        ((EditText) form.findViewById(R.id.et_fund_money)).setText("5000");
        tap(form.findViewById(R.id.btn_commit));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        await("subscription", () -> message().startsWith("委托已发送，委托编号"));
        // The balance must fall by exactly the 5000 subscribed, within 0.001 for double rounding.
        assertEquals(cash - 5000, servers.trade.accounts.accounts.get("10000001").balance, 0.001);
        // Drops the 10 characters of 委托已发送，委托编号 and keeps the order number, which both cancel
        // pages' dialogs must show.
        String no = message().substring(10);
        // This request, given the code and bonusType "0", sets the bonus mode; its answer's
        // entrustNo must be all digits.
        DuojinCancelRequest bonus = new DuojinCancelRequest(new BonusOrderCallback() {
            public void onFailed(String desc) { outcome = desc; }
            public void onBonusSubmitted(EntrustResult result) { outcome = result.entrustNo; }
        });
        bonus.register();
        // mode is reused for the withdrawal below, which keeps its bonusType and changes only the
        // code and amount.
        StockInfo mode = new StockInfo();
        mode.code = "DJ0001";
        mode.bonusType = "0";
        outcome = null;
        bonus.cancelOrder(mode);
        await("bonus mode", () -> outcome != null);
        assertTrue(((String) outcome).matches("\\d+"));

        DuojinWithdrawRequest withdraw = new DuojinWithdrawRequest(new ResultCallback() {
            public void onFailed(String desc) { outcome = desc; }
            public void onResultSubmitted(EntrustResult result) { outcome = result.entrustNo; }
        });
        withdraw.register();
        mode.amount = "2000";
        // The unknown code goes first and must be refused with the server's text; DJ0001 then must
        // answer with digits. Each pass overwrites mode.code, so the loop ends with DJ0001 set.
        for (String[] codeAndAnswer : new String[][]{{"DJ9999", "产品代码不存在"}, {"DJ0001", "\\d+"}}) {
            mode.code = codeAndAnswer[0];
            outcome = null;
            withdraw.withdrawOrder(mode);
            await("withdrawal", () -> outcome != null);
            assertTrue(((String) outcome).matches(codeAndAnswer[1]));
        }

        // the product order pages (170-172, 520, 516, 186) list the wealth holdings; a tap fills the product's code
        for (String page : new String[]{"多金宝申购", "多金宝赎回", "多金宝认购", "分红方式", "私募基金", "柜台产品申购"}) {
            ListView holdings = showMenuPage("menu_wealth", page, 1);
            tapRow(holdings, 0);
            assertEquals(page, "DJ0001", ((EditText) holdings.getRootView().findViewById(R.id.et_code)).getText().toString());
        }
        // the bonus page names the product's issuer (1203) and confirms it as 机构代码
        ListView bonusPage = showMenuPage("menu_wealth", "分红方式", 1);
        tapRow(bonusPage, 0);
        // The issuer arrives in a later answer, so its text is polled until it reads HT0001.
        await("the issuer", () -> "HT0001".equals(((TextView) bonusPage.getRootView().findViewById(R.id.tv_mamager)).getText().toString()));
        tap(bonusPage.getRootView().findViewById(R.id.btn_commit));
        assertEquals("机构代码：HT0001", dialogLine(2));
        ShadowDialog.getLatestDialog().dismiss();
        // the redemption of 2000 of the 5000 held: the redemption page's redeemable amount shows the holding left
        ListView redeem = showMenuPage("menu_wealth", "多金宝赎回", 1);
        tapRow(redeem, 0);
        TextView redeemable = (TextView) redeem.getRootView().findViewById(R.id.tv_avaiable_money);
        // 5000 subscribed minus the 2000 redeemed leaves 3000, shown with two decimals.
        await("redeemable amount", () -> redeemable.getText().toString().equals("3000.00"));
        // 柜台撤单 (189) and 多金宝撤单 (173) list the subscription; its cancel (96/13) is accepted and gives the cash back
        tapRow(showMenuPage("menu_wealth", "柜台撤单", 1), 0);
        assertEquals("委托编号：" + no + " 机构代码：HT0001 产品代码：DJ0001", dialogLine(1) + " " + dialogLine(2) + " " + dialogLine(3));
        tapRow(showMenuPage("menu_wealth", "多金宝撤单", 1), 0);
        assertEquals("委托编号：" + no + " 产品代码：DJ0001", dialogLine(1) + " " + dialogLine(3));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        // The cancel returns the 5000, so the balance comes back to within 0.001 of the value read
        // before the subscription.
        await("cancel", () -> Math.abs(cash - servers.trade.accounts.accounts.get("10000001").balance) < 0.001);
    }
}
