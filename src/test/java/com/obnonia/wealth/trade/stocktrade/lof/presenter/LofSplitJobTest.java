package com.obnonia.wealth.trade.stocktrade.lof.presenter;

import com.obnonia.wealth.Touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.R;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.stocktrade.lof.callback.AmountCallback;
import com.obnonia.wealth.trade.stocktrade.lof.callback.SplitMergeCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import replacement.server.Servers;

import com.obnonia.wealth.trade.TradeSession;

import static com.obnonia.wealth.trade.TradeSession.await;

/** Job 3: a fund split shows the shares it may use, goes through, and is refused beyond them; a merge is picked on its page (152) and sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class LofSplitJobTest {
    private final Servers servers = new Servers();
    private String outcome;
    private String shares;

    @org.junit.Before
    public void freshBus() throws Exception {
        com.obnonia.wealth.trade.FreshEventBus.reset();
    }

    @After
    public void stop() {
        servers.stop();
    }

    private StockInfo fund(String amount) {
        StockInfo info = new StockInfo();
        info.code = "600000";
        info.market = 1;
        info.amount = amount;
        return info;
    }

    @Test
    public void splitsUpToTheAvailableShares() throws Exception {
        QlMobileApp app = TradeSession.loginStock(servers);

        LofAmountPresenter amounts = new LofAmountPresenter(new AmountCallback() {
            public void onAmountsChanged(String sharesAvailable, String amountAvailable) { shares = sharesAvailable; }
        });
        amounts.register();
        amounts.sendAmountQuery(fund(""), false);
        await("available shares", () -> shares != null);
        assertEquals("1000", shares);

        SplitMergePresenter splits = new SplitMergePresenter(new SplitMergeCallback() {
            public void onOrderSuccess(EntrustResult result) { outcome = "ok"; }
            public void onOrderFailed(String msg) { outcome = msg; }
        });
        splits.register();
        splits.sendSplitMergeOrder(fund("500"), false);
        await("split answer", () -> outcome != null);
        assertEquals("ok", outcome);

        outcome = null;
        splits.sendSplitMergeOrder(fund("5000"), false);
        await("refusal", () -> outcome != null);
        assertEquals("可分拆合并数量不足", outcome);
    }

    @Test
    public void mergeIsPickedOnItsPageAndSent() throws Exception {
        TradeSession.loginStockForScreens(servers);
        android.view.View page = TradeSession.showMenuPage("menu_lof", "分拆合并", 2).getRootView();
        assertEquals("基金分拆", ((TextView) page.findViewById(R.id.tv_cfhb_type)).getText().toString());
        Touch.tap(page.findViewById(R.id.ll_trade_cfhb));
        ListView modes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose);
        modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);
        assertEquals("合并", ((TextView) page.findViewById(R.id.btn_commit)).getText().toString());
        ((EditText) page.findViewById(R.id.et_code)).setText("600000");
        await("merge amount", () -> ((TextView) page.findViewById(R.id.tv_avaiable_money)).getText().toString().equals("1000"));
        ((EditText) page.findViewById(R.id.et_fund_money)).setText("500");
        Touch.tap(page.findViewById(R.id.btn_commit));
        assertEquals("委托类别：基金盘后合并", TradeSession.dialogLine(0));
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        Touch.tap(confirm.findViewById(R.id.btn_toast_ok));
        await("merge answer", () -> ShadowDialog.getLatestDialog() != confirm);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString().matches("委托已发送，委托编号\\d+"));
        List<replacement.server.trade.Accounts.Order> orders = servers.trade.accounts.accounts.get("10000001").orders;
        assertEquals("基金合并 500", orders.get(orders.size() - 1).kind + " " + orders.get(orders.size() - 1).quantity);
    }
}
