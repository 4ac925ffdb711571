/*
 * Drives the fund split and merge page end to end against the local servers. Each test logs in,
 * opens the page from the menu, types a code and an amount, and taps through the confirm dialog.
 * It then checks both the answer dialog and the last order recorded on account 10000001. The event
 * bus is reset before each test and the servers are stopped after it, so every test starts from a
 * reset bus and leaves no server running. confirm() holds the wait between tapping 确定 and the
 * arrival of the answer's dialog.
 */
package com.obnonia.wealth.trade.stocktrade.lof.presenter;

import com.obnonia.wealth.Touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.R;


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

/** 分拆合并 (trade type 152, by touch): a fund split shows the shares it may use, goes through, and is refused beyond them; a merge is picked on its page (152) and sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class LofSplitJobTest {
    private final Servers servers = new Servers();

    @org.junit.Before
    public void freshBus() throws Exception {
        com.obnonia.wealth.trade.FreshEventBus.reset();
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void splitsUpToTheAvailableShares() throws Exception {
        TradeSession.loginStockForScreens(servers);
        android.view.View page = TradeSession.showMenuPage("menu_lof", "分拆合并", 2).getRootView();
        ((EditText) page.findViewById(R.id.et_code)).setText("600000");
        // The commit waits until the page shows 1000 available for the code. That is the limit the
        // 500 split stays under and the later 5000 exceeds.
        await("available shares", () -> ((TextView) page.findViewById(R.id.tv_avaiable_money)).getText().toString().equals("1000"));
        ((EditText) page.findViewById(R.id.et_fund_money)).setText("500");
        Touch.tap(page.findViewById(R.id.btn_commit));
        // dialogLine(0) reads the confirm dialog's first line, which names the order kind before
        // anything is sent.
        assertEquals("委托类别：基金盘后拆分", TradeSession.dialogLine(0));
        assertTrue(confirm().matches("委托已发送，委托编号\\d+"));
        // The order is checked on the server's side: the account's last order must be a split of
        // exactly 500.
        List<replacement.server.trade.Accounts.Order> orders = servers.trade.accounts.accounts.get("10000001").orders;
        assertEquals("基金分拆 500", orders.get(orders.size() - 1).kind + " " + orders.get(orders.size() - 1).quantity);

        ((EditText) page.findViewById(R.id.et_code)).setText("600000");
        // Retyping the code reloads the availability. The test waits only for some value to
        // appear, not for a particular figure.
        await("available shares again", () -> ((TextView) page.findViewById(R.id.tv_avaiable_money)).getText().length() > 0);
        ((EditText) page.findViewById(R.id.et_fund_money)).setText("5000");
        Touch.tap(page.findViewById(R.id.btn_commit));
        // 5000 is more than the 1000 shown, so the answer is the shortage message instead of an
        // order number.
        assertEquals("可分拆合并数量不足", confirm());
    }

    /** Taps 确定 on the confirm and gives the answer it brings. */
    private static String confirm() throws Exception {
        // The confirm dialog is kept before tapping so that the wait can tell when a newer dialog,
        // the answer, has replaced it. Reading the latest dialog right away would return the
        // confirm dialog itself.
        final android.app.Dialog shown = ShadowDialog.getLatestDialog();
        Touch.tap(shown.findViewById(R.id.btn_toast_ok));
        await("answer", () -> ShadowDialog.getLatestDialog() != shown);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    @Test
    public void mergeIsPickedOnItsPageAndSent() throws Exception {
        TradeSession.loginStockForScreens(servers);
        android.view.View page = TradeSession.showMenuPage("menu_lof", "分拆合并", 2).getRootView();
        // The page opens in split mode. Tapping the type row opens a chooser whose row 1 switches
        // to merge, which relabels the commit button as 合并.
        assertEquals("基金分拆", ((TextView) page.findViewById(R.id.tv_cfhb_type)).getText().toString());
        Touch.tap(page.findViewById(R.id.ll_trade_cfhb));
        ListView modes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose);
        Touch.tapRow(modes, 1);
        assertEquals("合并", ((TextView) page.findViewById(R.id.btn_commit)).getText().toString());
        ((EditText) page.findViewById(R.id.et_code)).setText("600000");
        await("merge amount", () -> ((TextView) page.findViewById(R.id.tv_avaiable_money)).getText().toString().equals("1000"));
        ((EditText) page.findViewById(R.id.et_fund_money)).setText("500");
        Touch.tap(page.findViewById(R.id.btn_commit));
        assertEquals("委托类别：基金盘后合并", TradeSession.dialogLine(0));
        // These are the same steps as confirm(), written out inline for the merge answer.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        Touch.tap(confirm.findViewById(R.id.btn_toast_ok));
        await("merge answer", () -> ShadowDialog.getLatestDialog() != confirm);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString().matches("委托已发送，委托编号\\d+"));
        List<replacement.server.trade.Accounts.Order> orders = servers.trade.accounts.accounts.get("10000001").orders;
        // The merge of 500 must be the account's newest order, recorded with the merge kind.
        assertEquals("基金合并 500", orders.get(orders.size() - 1).kind + " " + orders.get(orders.size() - 1).quantity);
    }
}
