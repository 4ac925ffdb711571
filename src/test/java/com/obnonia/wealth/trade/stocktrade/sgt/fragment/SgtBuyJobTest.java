package com.obnonia.wealth.trade.stocktrade.sgt.fragment;

import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.R;
import com.obnonia.wealth.Touch;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.helper.TradeConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** Trade types 191, 113: HK Connect buys from the Shenzhen and Shanghai screens, with the shareholder account of accounts.txt each label carries. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class SgtBuyJobTest {
    private Servers servers = new Servers();

    @After
    public void stop() {
        com.obnonia.wealth.hq.QuoteSession.logout(servers); // closes the cert and quote connections, whose close reports reach the next login
    }

    @Test
    public void buysFromTheShenzhenConnectScreen() throws Exception {
        login();
        SGTBuySellFragment screen = SGTBuySellFragment.newInstance(191, 1);
        show(screen);
        assertEquals("深港通:H123456789", screen.mTv_gzdh2.getText().toString());
        screen.mTvCode.setText("00700");
        screen.mTvCodeName.setText("腾讯控股");
        order(screen, R.id.btn_sub_mr);
    }

    /** Trade type 113: the Shanghai Connect screen buys with the 沪港通 shareholder account of accounts.txt, its code picked in the code search (servers with quotes). */
    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void buysFromTheShanghaiConnectScreen() throws Exception {
        servers.stop();
        servers = TradeSession.loginStockForScreensWithQuotes();
        com.obnonia.wealth.trade.stocktrade.ggt.fragment.GGTBuySellFragment screen =
                com.obnonia.wealth.trade.stocktrade.ggt.fragment.GGTBuySellFragment.newInstance(113, 1);
        show(screen);
        Touch.tap(screen.getView().findViewById(R.id.rl_sub_code));
        TradeSession.pickCode(screen.getView(), "00700");
        await("the lot", () -> "100".equals(((TextView) screen.getView().findViewById(R.id.tv_msgs)).getText().toString()));
        assertEquals("腾讯控股", ((TextView) screen.getView().findViewById(R.id.tv_code_name)).getText().toString());
        assertEquals("沪港通:H223456789", ((TextView) screen.getView().findViewById(R.id.tv_gzdh2)).getText().toString());
        assertEquals("one order book", null, screen.getView().findViewById(R.id.stock_5_field_view));
        assertEquals("one price form", null, screen.getView().findViewById(R.id.view_price_amount));
        await("the quote's bid", () -> "385.40".equals(((EditText) screen.getView().findViewById(R.id.et_sub_price)).getText().toString()));
        order(screen, R.id.btn_sub_mr);
        assertEquals("H223456789", servers.trade.accounts.accounts.get("10000001").holding(3, "00700").holder);
    }

    /** Trade types 113, 115: a Shanghai Connect buy below the market (00388 200 at 301.00, the market 306.00) waits: it is answered 委托成功 and its cancel page lists it under its account. */
    @Test
    public void pendingShanghaiBuyIsListed() throws Exception {
        login();
        com.obnonia.wealth.trade.stocktrade.ggt.fragment.GGTBuySellFragment screen = shanghaiForm("00388", "香港交易所");
        TradeSession.type((EditText) screen.getView().findViewById(R.id.et_sub_price), "301.00");
        TradeSession.type((EditText) screen.getView().findViewById(R.id.et_sub_amount), "200");
        Touch.tap(screen.getView().findViewById(R.id.btn_sub_mr));
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        await("the answer", () -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message))
                .getText().toString().startsWith("委托成功"));
        Touch.tapRow(TradeSession.showMenuPage("menu_hk", "沪港通撤单", 1), 0);
        assertEquals("股东账号：H223456789", TradeSession.dialogLine(2));
        assertEquals("证券代码：00388", TradeSession.dialogLine(4));
    }

    /** The Shanghai Connect buy form (113), as a quote's order item opens it with a code: its lot shown. */
    private com.obnonia.wealth.trade.stocktrade.ggt.fragment.GGTBuySellFragment shanghaiForm(String code, String name) throws Exception {
        com.obnonia.wealth.trade.stocktrade.ggt.fragment.GGTBuySellFragment screen =
                com.obnonia.wealth.trade.stocktrade.ggt.fragment.GGTBuySellFragment.newInstance(113, 1);
        show(screen);
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.obnonia.wealth.hq.event.OrderItem(code, (byte) 10, name, 113));
        await("the lot", () -> "100".equals(((TextView) screen.getView().findViewById(R.id.tv_msgs)).getText().toString()));
        ((TextView) screen.getView().findViewById(R.id.tv_code)).setText(code);
        ((TextView) screen.getView().findViewById(R.id.tv_code_name)).setText(name);
        return screen;
    }

    /** Trade type 184: the Shenzhen Connect vote screen votes on a held stock's notice and shows the vote's number. */
    @Test
    public void votesFromTheShenzhenConnectScreen() throws Exception {
        login();
        hold(100);
        SGTVoteFragment screen = SGTVoteFragment.newInstance(184, 1);
        show(screen);
        assertEquals("深港通:H123456789", screen.mTv_gzdh2.getText().toString());
        screen.mTvCode.setText("00700");
        screen.mTvCodeName.setText("腾讯控股");
        screen.mTvNoticeCode.setText("2025001");
        screen.mTvAdviceCode.setText("1");
        for (int id : new int[]{R.id.amount_view_aggree, R.id.amount_view_opposite, R.id.amount_view_abondon}) {
            ((EditText) screen.getView().findViewById(id).findViewById(R.id.et_amount)).setText("10");
        }
        Touch.tap(screen.getView().findViewById(R.id.btn_sub_mr));
        assertEquals("股东账号：H123456789", TradeSession.dialogLine(1));
        final android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        Touch.tap(confirm.findViewById(R.id.btn_toast_ok));
        await("the vote", () -> ShadowDialog.getLatestDialog() != confirm);
        String answer = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString();
        org.junit.Assert.assertTrue(answer, answer.matches("委托成功,合约编号：\\d+"));
    }

    /** Trade type 184: for an account with only its two A-share shareholder accounts the vote screen leaves the account empty and still confirms. */
    @Test
    public void voteConfirmsWithoutAConnectAccount() throws Exception {
        servers.trade.accounts.accounts.get("10000001").shareholders.subList(2, 4).clear();
        login();
        SGTVoteFragment screen = SGTVoteFragment.newInstance(184, 1);
        show(screen);
        screen.mTvCode.setText("00700");
        screen.mTvNoticeCode.setText("2025001");
        screen.mTvAdviceCode.setText("1");
        for (int id : new int[]{R.id.amount_view_aggree, R.id.amount_view_opposite, R.id.amount_view_abondon}) {
            ((EditText) screen.getView().findViewById(id).findViewById(R.id.et_amount)).setText("10");
        }
        Touch.tap(screen.getView().findViewById(R.id.btn_sub_mr));
        assertEquals("股东账号：", TradeSession.dialogLine(1));
    }

    /** Trade type 185: the Shenzhen Connect corporate-action screen lists the picked stock's actions (9/20) and declares one. */
    @Test
    public void declaresFromTheShenzhenConnectScreen() throws Exception {
        login();
        hold(100);
        SGTDeclareFragment screen = SGTDeclareFragment.newInstance(185, 1);
        show(screen);
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.obnonia.wealth.hq.event.OrderItem("00700", (byte) 3, "腾讯控股", 185));
        await("the actions", () -> "供股".equals(((TextView) screen.getView().findViewById(R.id.tv_behavior_code)).getText().toString()));
        ((EditText) screen.getView().findViewById(R.id.et_amount)).setText("10");
        Touch.tap(screen.getView().findViewById(R.id.btn_sub_mr));
        final android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        Touch.tap(confirm.findViewById(R.id.btn_toast_ok));
        await("the declaration", () -> servers.trade.accounts.accounts.get("10000001").holding(3, "00700").available == 90);
        // the app's answer too (委托成功), else it comes in the next test while that test's connection logs in
        await("the declaration's answer", () -> ShadowDialog.getLatestDialog() != confirm);
    }

    /** Trade type 117: a Hong Kong Connect 查询 declaration, whose form hides the quantity, reaches its confirmation. */
    @Test
    public void hongKongConnectQueryDeclarationNeedsNoQuantity() throws Exception {
        login();
        com.obnonia.wealth.trade.stocktrade.ggt.fragment.GGTDeclareFragment screen =
                com.obnonia.wealth.trade.stocktrade.ggt.fragment.GGTDeclareFragment.newInstance(117, 1);
        show(screen);
        ((TextView) screen.getView().findViewById(R.id.tv_code)).setText("00700");
        Touch.tap(screen.getView().findViewById(R.id.tv_declare_type));
        Touch.tapRow((android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose), 1); // 查询
        Touch.tap(screen.getView().findViewById(R.id.btn_sub_mr));
        assertEquals("申报类型：查询", TradeSession.dialogLine(3));
    }

    /** Trade type 114: the Shanghai Connect sell form fills the HK quote and names the sale, but neither offers (9/5) nor sells (9/0) a 深港通 holding. */
    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void sellFormShowsTheQuoteAndTheSellableShares() throws Exception {
        Servers quotes = TradeSession.loginStockForScreensWithQuotes();
        try {
            quotes.trade.accounts.accounts.get("10000001").holdings.add(held(200)); // no holder: 深港通's H123456789
            com.obnonia.wealth.trade.stocktrade.ggt.fragment.GGTBuySellFragment screen =
                    com.obnonia.wealth.trade.stocktrade.ggt.fragment.GGTBuySellFragment.newInstance(114, 1);
            show(screen);
            final java.util.List<String> offered = new java.util.ArrayList<>();
            ((TextView) screen.getView().findViewById(R.id.tv_avaiable_amount)).addTextChangedListener(new android.text.TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) { offered.add(s.toString()); }
                public void afterTextChanged(android.text.Editable s) { }
            });
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.obnonia.wealth.hq.event.OrderItem("00700", (byte) 3, "腾讯控股", 114));
            await("the quote", () -> "385.40".equals(((EditText) screen.getView().findViewById(R.id.et_sub_price)).getText().toString())); // the bid
            TradeSession.type((EditText) screen.getView().findViewById(R.id.et_sub_amount), "100");
            Touch.tap(screen.getView().findViewById(R.id.btn_sub_mr));
            assertEquals("卖出证券：00700(腾讯控股)", TradeSession.dialogLine(4));
            Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
            await("the refusal", () -> "可卖数量不足".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString()));
            // the 9/5 answers, sent with the quote before the order, came before the refusal
            assertTrue(offered.toString(), !offered.contains("可卖200股"));
        } finally {
            com.obnonia.wealth.hq.QuoteSession.logout(quotes);
        }
    }

    /** Trade type 182: for a typed code the Shenzhen Connect sell form fills name, quote and sellable shares, names the sale and sells. */
    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void shenzhenSellFormShowsTheQuoteAndSells() throws Exception {
        Servers quotes = TradeSession.loginStockForScreensWithQuotes();
        try {
            quotes.trade.accounts.accounts.get("10000001").holdings.add(held(200));
            SGTBuySellFragment screen = SGTBuySellFragment.newInstance(182, 1);
            show(screen);
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.obnonia.wealth.hq.event.OrderItem("00700", (byte) 0, "", 182)); // typed: the search posts no type or name
            await("the sellable shares", () -> "可卖200股".equals(((TextView) screen.getView().findViewById(R.id.tv_avaiable_amount)).getText().toString()));
            assertEquals("385.40", ((EditText) screen.getView().findViewById(R.id.et_sub_price)).getText().toString());
            TradeSession.type((EditText) screen.getView().findViewById(R.id.et_sub_amount), "100");
            Touch.tap(screen.getView().findViewById(R.id.btn_sub_mr));
            assertEquals("卖出证券：00700(腾讯控股)", TradeSession.dialogLine(4));
            Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
            await("the sale", () -> quotes.trade.accounts.accounts.get("10000001").holding(3, "00700").quantity == 100);
        } finally {
            com.obnonia.wealth.hq.QuoteSession.logout(quotes);
        }
    }

    /** The HK Connect code search (market 17) lists the HK stock of a typed code. */
    @Test
    @Config(application = com.obnonia.stock.AarApplication.class)
    public void codeSearchListsHongKongStocks() throws Exception {
        Servers quotes = TradeSession.loginStockForScreensWithQuotes();
        try {
            com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment search =
                    com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment.newInstanceWithTypeAndCode("", 182);
            show(search);
            TradeSession.type((EditText) search.getView().findViewById(R.id.et_code), "00941");
            android.widget.ListView rows = search.getView().findViewById(R.id.lv_code);
            await("the HK rows", () -> rows.getAdapter().getCount() == 1);
            assertEquals("中国移动", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_zqmc)).getText().toString());
        } finally {
            com.obnonia.wealth.hq.QuoteSession.logout(quotes);
        }
    }

    private static Accounts.Holding held(long shares) {
        Accounts.Holding held = new Accounts.Holding();
        held.market = 3;
        held.code = "00700";
        held.name = "腾讯控股";
        held.quantity = shares;
        held.available = shares;
        return held;
    }

    private void hold(long shares) {
        servers.trade.accounts.accounts.get("10000001").holdings.add(held(shares));
    }

    private QlMobileApp login() throws Exception {
        FreshEventBus.reset();
        QlMobileApp app = TradeSession.loginStock(servers);
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication());
        app.mIniFile = new IniFile();
        app.configManager = TradeConfig.createInstance(RuntimeEnvironment.getApplication());
        return app;
    }

    private static void show(android.support.v4.app.Fragment screen) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
    }

    /** Types price and quantity, taps the button, confirms, and checks the holding and the answer. */
    private void order(android.support.v4.app.Fragment screen, int button) throws Exception {
        TradeSession.type((EditText) screen.getView().findViewById(R.id.et_sub_price), "390.00");
        TradeSession.type((EditText) screen.getView().findViewById(R.id.et_sub_amount), "100");
        Touch.tap(screen.getView().findViewById(button));
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));

        Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        // the server adds the holding before it counts the shares in; its answer comes after both
        await("the answer", () -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message))
                .getText().toString().startsWith("委托成功"));
        assertEquals(100, account.holding(3, "00700").quantity);
    }
}
