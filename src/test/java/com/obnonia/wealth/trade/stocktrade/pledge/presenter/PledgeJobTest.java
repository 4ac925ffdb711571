/*
 * Tests stock pledges against the local servers in two ways. The first test submits through
 * PledgeOrderPresenter and reads the account's holding of 600000. The second walks the pledge
 * pages by touch: the initial trade, the top-up, the withdrawal list and the repurchase page's
 * captions. Both tests start with a reset event bus and stop the servers afterwards. The second
 * sees 1000 of 600000 available before it pledges.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeStockListView;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeSubmitView;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeOrder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import replacement.server.Servers;

import com.obnonia.wealth.trade.TradeSession;

import static com.obnonia.wealth.trade.TradeSession.await;
import static com.obnonia.wealth.Touch.tap;
import static com.obnonia.wealth.Touch.tapRow;

/** An initial stock pledge moves the shares from available to pledged. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class PledgeJobTest {
    private final Servers servers = new Servers();
    private String outcome;

    @org.junit.Before
    public void freshBus() throws Exception {
        com.obnonia.wealth.trade.FreshEventBus.reset();
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void initialPledgeMovesTheSharesToPledged() throws Exception {
        QlMobileApp app = TradeSession.loginStock(servers);

        // showSubmitResult and onPledgeSubmitted both count as success; showMessage carries the
        // refusal text.
        PledgeOrderPresenter orders = new PledgeOrderPresenter(new PledgeSubmitView() {
            public void showSubmitResult(EntrustResult result) { outcome = "ok"; }
            public void onPledgeSubmitted(PledgeOrder orderInfo) { outcome = "ok"; }
            public void showMessage(String message) { outcome = message; }
        });
        orders.register();
        PledgeOrder pledge = new PledgeOrder();
        pledge.stockCode = "600000";
        pledge.quantity = "400";
        orders.submitOrder(pledge, 501);
        await("pledge answer", () -> outcome != null);
        assertEquals("ok", outcome);

        // Pledging 400 leaves 600 of the shares available.
        assertEquals(600, servers.trade.accounts.accounts.get("10000001").holding(1, "600000").available);

        // outcome is cleared so the wait is for the second answer and does not see the first "ok".
        outcome = null;
        pledge.quantity = "5000";
        orders.submitOrder(pledge, 501);
        await("refusal", () -> outcome != null);
        // 5000 is more than the 600 still available, so the pledge is refused.
        assertEquals("可质押数量不足", outcome);
    }

    /** The 初始交易 page fills the pledge items of a typed code, opens a contract, 补充质押 tops it up, and the 质押撤单 page lists it. */
    @Test
    public void initialTradeFromItsPageOpensAContract() throws Exception {
        TradeSession.loginStockForScreens(servers);
        android.view.View page = TradeSession.showMenuPage("menu_pledge", "初始交易", 2).getRootView();
        // The term spinner is read only after the repurchase rate appears, which shows that the
        // page's data has arrived.
        await("the term", () -> text(page, com.obnonia.wealth.R.id.tv_repurchase_rate).equals("购回利率\t\t0.065"));
        android.view.View term = page.findViewById(com.obnonia.wealth.R.id.tsv_deadline_type);
        assertEquals("期限类型 365天", text(term, com.obnonia.wealth.R.id.tv_spinner_text) + " " + text(term, com.obnonia.wealth.R.id.tv_spinner));
        // a Shenzhen stock goes with the Shenzhen account
        ((android.widget.EditText) page.findViewById(com.obnonia.wealth.R.id.et_code)).setText("000001");
        await("the Shenzhen items", () -> text(page, com.obnonia.wealth.R.id.tv_protocol_price).equals("协议价\t\t11.00"));
        // the items (5/145) can show before the code's answer (6/0), which picks the account
        await("the Shenzhen account", () -> text(page.findViewById(com.obnonia.wealth.R.id.tsv_gdzh), com.obnonia.wealth.R.id.tv_spinner).equals("深A股:0123456789"));
        ((android.widget.EditText) page.findViewById(com.obnonia.wealth.R.id.et_fund_money)).setText("1900");
        tap(page.findViewById(com.obnonia.wealth.R.id.btn_commit));
        // dialogLine(1) is the confirm dialog's second line; the Shenzhen code brings the Shenzhen
        // holder account.
        assertEquals("股东账号：0123456789", TradeSession.dialogLine(1));
        // The dialog is dismissed rather than confirmed, so no Shenzhen pledge is sent.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        ((android.widget.EditText) page.findViewById(com.obnonia.wealth.R.id.et_code)).setText("600000");
        await("the pledge items", () -> text(page, com.obnonia.wealth.R.id.tv_protocol_price).equals("协议价\t\t9.50"));
        assertEquals("浦发银行 可用数量\t\t1000 折算率\t\t0.5", text(page, com.obnonia.wealth.R.id.tv_code_name) + " "
                + text(page, com.obnonia.wealth.R.id.tv_amount) + " " + text(page, com.obnonia.wealth.R.id.tv_convert_rate));
        ((android.widget.EditText) page.findViewById(com.obnonia.wealth.R.id.et_fund_money)).setText("1900");
        tap(page.findViewById(com.obnonia.wealth.R.id.btn_commit));
        assertEquals("股东账号：A123456789", TradeSession.dialogLine(1));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.obnonia.wealth.R.id.btn_toast_ok));
        // The success message names contract 1001, the contract the later pages work with.
        await("the contract", () -> "1001质押委托已提交".equals(text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                com.obnonia.wealth.R.id.tv_toast_message)));
        // 1900 at a protocol price of 9.50 and a convert rate of 0.5 matches 400 shares, since
        // 1900 / (9.50 × 0.5) = 400. That is the drop from 1000 available to 600.
        assertEquals(600, servers.trade.accounts.accounts.get("10000001").holding(1, "600000").available);

        // The returned ListView lists the contracts. Row 0 is tapped, and the top-up form is then
        // read from the same root view.
        android.widget.ListView contracts = TradeSession.showMenuPage("menu_pledge", "补充质押", 1);
        android.view.View add = contracts.getRootView();
        tapRow(contracts, 0);
        // the top-up goes to the contract the page's answer (5/149) selects
        await("the contract", () -> text(add.findViewById(com.obnonia.wealth.R.id.tsv_relate_protocal), com.obnonia.wealth.R.id.tv_spinner).equals("1001"));
        ((android.widget.EditText) add.findViewById(com.obnonia.wealth.R.id.et_fund_money)).setText("100");
        tap(add.findViewById(com.obnonia.wealth.R.id.btn_commit));
        // The account and stock shown in the confirm come from the selected contract; they are not
        // typed on this page.
        assertEquals("股东账号：A123456789 证券代码：600000(浦发银行)", TradeSession.dialogLine(1) + " " + TradeSession.dialogLine(2));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.obnonia.wealth.R.id.btn_toast_ok));
        // Topping up by 100 takes the available count from 600 to 500.
        await("the top-up", () -> servers.trade.accounts.accounts.get("10000001").holding(1, "600000").available == 500);

        tapRow(TradeSession.showMenuPage("menu_pledge", "质押撤单", 1), 0);
        // Tapping the contract on the withdrawal page opens a dialog that names its account and
        // contract number 1001.
        assertEquals("股东账号：A123456789 合同编号：1001", TradeSession.dialogLine(1) + " " + TradeSession.dialogLine(2));

        android.view.View repurchase = TradeSession.showMenuPage("menu_pledge", "购回", 1).getRootView();
        StringBuilder captions = new StringBuilder();
        for (int id : new int[]{com.obnonia.wealth.R.id.tsv_gdzh, com.obnonia.wealth.R.id.tcv_LPR_day, com.obnonia.wealth.R.id.tv_guarante_ratio}) {
            android.view.View row = repurchase.findViewById(id);
            // A row that is a LinearLayout with a tv_spinner_text child gives its spinner caption;
            // any other row gives its tv_content_text.
            captions.append(text(row, row instanceof android.widget.LinearLayout && row.findViewById(com.obnonia.wealth.R.id.tv_spinner_text) != null
                    ? com.obnonia.wealth.R.id.tv_spinner_text : com.obnonia.wealth.R.id.tv_content_text)).append(' ');
        }
        // Every caption is followed by a space, so the expected string ends with one.
        assertEquals("股东账号 年化LPR 担保品维持担保比例 ", captions.toString());
    }

    /**
     * Reads the text of a TextView found under the given view, which may be a page, a spinner row
     * or a dialog's decor view.
     */
    private static String text(android.view.View page, int id) {
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }
}
