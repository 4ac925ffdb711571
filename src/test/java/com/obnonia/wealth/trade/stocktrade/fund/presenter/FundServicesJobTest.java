/*
 * Runs the fund presenters against the in-process servers after a fresh login for each test.
 * Subscriptions go through subscribe() and holdings are read back through held(). Every other
 * presenter's callback writes the shared outcome string, which each step clears before sending and
 * then awaits. Results are checked on the server, through account 10000001's balance, or through
 * later presenter queries. Two tests also build the cancel, account-opening and company screens
 * after setting the app's skin manager, ini file and trade config.
 */
package com.obnonia.wealth.trade.stocktrade.fund.presenter;

import com.obnonia.wealth.Touch;
import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBonusItem;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundBonusCallback;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundCancelCallback;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundConvertCallback;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundListCallback;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundOperateCallback;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundSettingCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

import replacement.server.Servers;

/** Trade types 135-138: cancel a subscription, set the dividend mode, convert shares, open a fund account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class FundServicesJobTest {
    private final Servers servers = new Servers();
    /**
     * Written by each callback; holds either an entrust number or an error text, both Strings, so
     * only the expected value tells success from failure.
     */
    private String outcome;
    /**
     * Filled by held()'s history callback; null until the answer arrives.
     */
    private List<FundBean> shares;

    /**
     * Runs before every test, so each one starts with a reset event bus and a fresh login.
     */
    @Before
    public void logIn() throws Exception {
        FreshEventBus.reset();
        TradeSession.loginStock(servers);
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Shared by every subscription and redemption: success gives the entrust number and failure
     * gives the error text, both into outcome.
     */
    private final FundOperateCallback orders = new FundOperateCallback() {
        public void onResult(EntrustResult result) { outcome = result.entrustNo; }
        public void onError(String errMsg) { outcome = errMsg; }
    };

    /**
     * Registers a fresh presenter, sends a type "10" order for code and amount, waits,
     * unregisters, and returns whatever the callback wrote, so a refusal comes back as its text.
     */
    private String subscribe(String code, String amount) throws Exception {
        FundSubscribePresenter presenter = new FundSubscribePresenter(orders);
        presenter.register();
        FundBean order = new FundBean();
        order.code = code;
        order.amount = amount;
        order.orderType = "10";
        outcome = null;
        presenter.submitSubscribe(order);
        await("subscription", () -> outcome != null);
        presenter.unregister();
        return outcome;
    }

    /**
     * Queries the fund history with an empty argument and returns the available amount of the
     * first fund with this code, or "0" when none is held. onError leaves shares null, so a
     * failure keeps the wait going.
     */
    private String held(String code) throws Exception {
        FundHistoryPresenter history = new FundHistoryPresenter(new FundListCallback() {
            public void onFundList(List<FundBean> funds) { shares = funds; }
            public void onError(String errMsg) { }
        });
        history.register();
        shares = null;
        history.requestHistory("");
        await("fund shares", () -> shares != null);
        history.unregister();
        for (FundBean b : shares) {
            if (b.code.equals(code)) {
                return b.availableAmount;
            }
        }
        return "0";
    }

    @Test
    public void cancelsASubscription() throws Exception {
        // Read before the subscription; the cancel must restore exactly this amount.
        double cash = servers.trade.accounts.accounts.get("10000001").balance;
        String no = subscribe("110022", "1000");
        FundBatchPresenter cancel = new FundBatchPresenter(new FundCancelCallback() {
            public void onCancelSent() { outcome = "sent"; }
            public void onOrderError(String error) { outcome = error; }
        });
        cancel.register();
        StockEntry entry = new StockEntry();
        // The entry's name carries the entrust number returned by the subscription, paired with
        // 193 in the batch.
        entry.name = no;
        outcome = null;
        cancel.submitBatch(Collections.singletonList(entry), Collections.singletonList(193));
        await("cancel", () -> outcome != null);
        assertEquals("sent", outcome);
        assertEquals(cash, servers.trade.accounts.accounts.get("10000001").balance, 0.001);
        // The same order is sent again; it is already cancelled, so the refusal text is expected.
        outcome = null;
        cancel.submitBatch(Collections.singletonList(entry), Collections.singletonList(193));
        await("second cancel", () -> outcome != null);
        assertEquals("委托不存在或已撤销", outcome);
    }

    /** The cancel page's confirm names the order's fund account and kind; the account-opening page shows the customer's data. */
    @Test
    public void cancelAndOpeningPagesShowTheirFields() throws Exception {
        cn.feng.skin.manager.loader.SkinManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        com.obnonia.wealth.app.QlMobileApp app = com.obnonia.wealth.app.QlMobileApp.getInstance();
        app.mIniFile = new com.obnonia.wealth.common.util.IniFile();
        app.configManager = com.obnonia.wealth.trade.common.helper.TradeConfig.createInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // A subscription and then a type "11" redemption of 100; on the cancel page, row 1 is the
        // subscription and row 0 the redemption, as the two checks below show.
        subscribe("110022", "1000");
        FundSubscribePresenter redeem = new FundSubscribePresenter(orders);
        redeem.register();
        FundBean order = new FundBean();
        order.code = "110022";
        order.amount = "100";
        order.orderType = "11";
        outcome = null;
        redeem.submitSubscribe(order);
        await("redemption", () -> outcome != null);
        android.widget.ListView cancels = TradeSession.showMenuPage("menu_fund", "基金撤单", 2);
        Touch.tapRow(cancels, 1);
        assertEquals("基金账号：1110000001 委托类别：申购", TradeSession.dialogLine(1) + " " + TradeSession.dialogLine(4));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        // Builds row 0's view fresh from the adapter and reads its cells 1 and 5.
        android.view.ViewGroup cells = (android.view.ViewGroup) cancels.getAdapter().getView(0, null, cancels).findViewById(com.obnonia.wealth.R.id.ll_group);
        assertEquals("100.00 赎回", ((android.widget.TextView) cells.getChildAt(1)).getText() + " " + ((android.widget.TextView) cells.getChildAt(5)).getText()); // the shares asked

        // A fragment for the account-opening page, built by its page key and hosted in its own
        // bare activity.
        android.support.v4.app.Fragment opening = com.obnonia.wealth.trade.common.helper.FragmentFactory.createFragment("trade_page_138", "t_x_0");
        org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get()
                .getSupportFragmentManager().beginTransaction().add(android.R.id.content, opening).commitNow();
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{com.obnonia.wealth.R.id.tv_document_number, com.obnonia.wealth.R.id.tv_address, com.obnonia.wealth.R.id.tv_mobile}) {
            shown.append(((android.widget.TextView) opening.getView().findViewById(id)).getText()).append(' ');
        }
        assertEquals("110101199001011234 北京市东城区东长安街1号 13800138000 ", shown.toString());
    }

    @Test
    public void setsTheDividendModeAndConvertsShares() throws Exception {
        // 12350 at 000001's net value of 1.2350 buys 10000 shares.
        subscribe("000001", "12350");
        FundBean bean = new FundBean();
        bean.code = "000001";
        // Mode "0" is sent, and the fund detail's field405 must read "0" afterwards.
        bean.bonusMode = "0";
        FundTransferPresenter bonus = new FundTransferPresenter(new FundBonusCallback() {
            public void onResult(EntrustResult result) { outcome = "ok"; }
            public void onError(String errMsg) { outcome = errMsg; }
        });
        bonus.register();
        outcome = null;
        bonus.submitTransfer(bean);
        await("dividend mode", () -> outcome != null);
        assertEquals("ok", outcome);
        final FundBean[] detail = new FundBean[1];
        FundDetailPresenter details = new FundDetailPresenter(new com.obnonia.wealth.trade.stocktrade.fund.callback.FundDetailCallback() {
            public void onFundDetail(FundBean b) { detail[0] = b; }
            public void onError(String errMsg) { }
        });
        details.register();
        details.requestDetail("000001");
        await("detail", () -> detail[0] != null);
        assertEquals("0", detail[0].field405);

        FundBean convert = new FundBean();
        convert.code = "000001";
        convert.targetCode = "110022";
        // 3512 of the 10000 shares are converted, leaving 10000 − 3512 = 6488.00 in 000001.
        convert.amount = "3512";
        FundRedeemPresenter converter = new FundRedeemPresenter(new FundConvertCallback() {
            public void onResult(EntrustResult result) { outcome = "ok"; }
            public void onError(String errMsg) { outcome = errMsg; }
        });
        converter.register();
        outcome = null;
        converter.submitRedeem(convert);
        await("conversion", () -> outcome != null);
        assertEquals("ok", outcome);
        assertEquals("6488.00", held("000001"));
        assertEquals("1235.00", held("110022"));
    }

    @Test
    public void opensOneAccountPerCompany() throws Exception {
        // Opening is keyed by fundName; the same company a second time must be refused.
        FundBonusItem open = new FundBonusItem();
        open.fundName = "华夏基金";
        FundBonusPresenter presenter = new FundBonusPresenter(new FundSettingCallback() {
            public void onResult(EntrustResult result) { outcome = "ok"; }
            public void onError(String errMsg) { outcome = errMsg; }
        });
        presenter.register();
        presenter.submitBonus(open);
        await("account opening", () -> outcome != null);
        assertEquals("ok", outcome);
        outcome = null;
        presenter.submitBonus(open);
        await("second opening", () -> outcome != null);
        assertEquals("已开立该公司基金账户", outcome);

        // the opening screen offers only the company still without an account
        cn.feng.skin.manager.loader.SkinManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        com.obnonia.wealth.app.QlMobileApp app = com.obnonia.wealth.app.QlMobileApp.getInstance();
        app.mIniFile = new com.obnonia.wealth.common.util.IniFile();
        app.configManager = com.obnonia.wealth.trade.common.helper.TradeConfig.createInstance(org.robolectric.RuntimeEnvironment.getApplication());
        final com.obnonia.wealth.trade.stocktrade.fund.fragment.FundOpenAccountFragment screen =
                com.obnonia.wealth.trade.stocktrade.fund.fragment.FundOpenAccountFragment.newInstance(138);
        org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get()
                .getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        // The field's text must match exactly, tab and trailing 11 included; the wait keeps
        // polling until the companies have loaded.
        await("companies", () -> "易方达基金\t11".equals(((android.widget.TextView) screen.getView()
                .findViewById(com.obnonia.wealth.R.id.tv_fund_company)).getText().toString()));
    }
}
