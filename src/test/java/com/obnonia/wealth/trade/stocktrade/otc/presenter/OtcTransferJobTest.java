/*
 * Covers agreement-transfer orders of trade types 508 and 509 against the local servers.
 * Presenters are called directly for four things: the product list, the form check, the query for
 * how many units a price buys, and order placement. Each one answers through a callback into
 * outcome or into a holder. The buy itself is then made on the 508 page by touch and checked
 * against the account balance. Finally, a 509 sale of 500 goes through place() and is refused.
 */
package com.obnonia.wealth.trade.stocktrade.otc.presenter;

import static com.obnonia.wealth.Touch.tap;
import static com.obnonia.wealth.Touch.tapRow;
import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcOrderDataCallback;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcSubmitCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import replacement.server.Servers;

/** Trade types 508/509: the products are listed (96/33), an agreement-transfer buy passes the form checks (contact for 508) and is placed on 96/7 from the 协议转让买入 page by touch; a sale beyond it is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class OtcTransferJobTest {
    private final Servers servers = new Servers();
    private String outcome;

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Runs the 508 presenter's form checks on the given data and returns what it reports. A
     * missing field gives a message; once everything passes, it gives the title of the list
     * dialog. The answer is read without waiting, so the checks must answer within the call.
     */
    private String check(final StockInfo data) {
        outcome = null;
        new EntrustPresenter(new OtcOrderDataCallback() {
            public StockInfo getOrderData() { return data; }
            public void showMessage(String message) { outcome = message; }
            public void showListDialog(String title, List<String> list) { outcome = title; }
        }, 508).validateAndConfirm();
        return outcome;
    }

    private String place(StockInfo data, int type) throws Exception {
        // The business type is derived from the trade type, so the same data can be placed as a
        // buy or as a sale.
        data.businessType = String.valueOf(MarketCodes.getBusinessType(type));
        OrderDetailPresenter orders = new OrderDetailPresenter(new OtcSubmitCallback() {
            public void onSubmitted(EntrustResult result) { outcome = "placed " + result.entrustNo; }
            public void onFailed(String message) { outcome = message; }
        });
        orders.register();
        // outcome is cleared after registration so the wait sees only this order's answer.
        outcome = null;
        orders.requestDetail(data);
        await("order answer", () -> outcome != null);
        orders.unregister();
        return outcome;
    }

    @Test
    public void buysByAgreementAndRefusesAnUncoveredSale() throws Exception {
        FreshEventBus.reset();
        TradeSession.loginStockForScreens(servers);
        // A one-element array lets the lambda store the loaded list, because any local variable it
        // captures must be effectively final.
        final List<StockInfo>[] products = new List[1];
        AccountListPresenter list = new AccountListPresenter(loaded -> products[0] = loaded);
        list.register();
        list.requestAccounts(508);
        await("products", () -> products[0] != null);
        StockInfo data = new StockInfo();
        // The second product, at index 1, is used. The page's picker later shows index 0 first and
        // has row 1 tapped to match.
        data.productCode = products[0].get(1).productCode;
        assertEquals("OTC001", data.productCode);
        data.price = "1.00";
        data.quantity = "100";
        // Price and quantity alone fail the check, because a 508 order also needs a contact name.
        assertEquals("请输入联系人姓名！", check(data));
        data.contactName = "李四";
        data.contactPhone = "13800000000";
        // With name and phone set, the check passes and opens the list dialog titled with 508's
        // business name.
        assertEquals(MarketCodes.getBusinessName(508), check(data));

        double cash = servers.trade.accounts.accounts.get("10000001").balance;
        // the buy page asks 96/14 what its price buys, as it fills the order (code, price, businessType)
        StockInfo price = new StockInfo();
        price.code = data.productCode;
        price.price = "2.00";
        price.businessType = String.valueOf(MarketCodes.getBusinessType(508));
        outcome = null;
        OrderCancelPresenter buys = new OrderCancelPresenter(amount -> outcome = amount);
        buys.register();
        buys.requestCancel(price);
        await("units the cash buys", () -> outcome != null);
        double free = servers.trade.accounts.accounts.get("10000001").available();
        // The answer is the available cash divided by the price of 2.00, rounded down and given as
        // a whole-number string. For example, 10001 available gives floor(5000.5) = 5000.
        assertEquals(String.valueOf((long) Math.floor(free / 2)), outcome);
        buys.unregister(); // the page asks the same (96/14) of its own
        // on the 协议转让买入 page (508) the product is picked by touch, the order typed and sent by the confirm's 确定
        android.view.View page = TradeSession.showMenuPage("menu_wealth", "协议转让买入", 2).getRootView();
        // the picker lists the products of the page's own answer, which comes after its list's and shows the first of them
        await("the page's products", () -> ((TextView) page.findViewById(R.id.tv_stock_code)).getText().toString().equals(products[0].get(0).productCode));
        // Tapping the code opens the picker; row 1 then selects OTC001.
        tap(page.findViewById(R.id.tv_stock_code));
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose), 1);
        assertEquals("OTC001", ((TextView) page.findViewById(R.id.tv_stock_code)).getText().toString());
        ((EditText) page.findViewById(R.id.et_price)).setText("1.00");
        ((EditText) page.findViewById(R.id.et_fund_money)).setText("100");
        ((EditText) page.findViewById(R.id.et_contact_name)).setText("李四");
        ((EditText) page.findViewById(R.id.et_contact_phone)).setText("13800000000");
        tap(page.findViewById(R.id.btn_commit));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        // The answer dialog may appear only after the tap returns, so the wait checks that the
        // message view exists before matching the order number.
        await("placed", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message) != null && ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_toast_message)).getText().toString().matches("委托已发送,委托编号:\\d+"));
        // 100 units at a price of 1.00 take 100 off the balance.
        assertEquals(cash - 100, servers.trade.accounts.accounts.get("10000001").balance, 0.001);
        data.quantity = "500";
        // The same data, placed as a 509 sale of 500, is refused instead of placed.
        assertEquals("可转让数量不足", place(data, 509));
    }
}
