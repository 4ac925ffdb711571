/*
 * Drives OrderPresenter through a stub OrderFormView that keeps the last hint and the lines of the
 * last order confirmation. setUp writes the preferences is_wtcd, default_cdmdsl, is_risk_tip and
 * is_confirm_tip and adds a StockListQuery to the app menu. chooseContract then sets a contract, a
 * price and a quantity before handleAction is called with a pair of action codes. The tests read
 * back either the hint for input that is refused or the confirmation lines for the split and the
 * estimated margin.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockListQuery;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;
import com.obnonia.wealth.trade.optiontrade.model.HoldingInfo;
import com.obnonia.wealth.trade.optiontrade.model.KeyValue;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;
import com.obnonia.wealth.trade.optiontrade.view.OrderFormView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The option order keys: what they ask for first, how a large order is split, the margin estimates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderPresenterTest {
    /**
     * Last message passed to showHint; each handleAction call that refuses input overwrites it.
     */
    private String hint;
    /**
     * The order_content list from the last bundle shown; it stays null until showOrderResult is
     * called.
     */
    private List<String> confirm;
    private OrderPresenter presenter;

    @Before
    public void setUp() {
        // SkinManager is initialised before the presenter is built.
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication());
        QlMobileApp app = QlMobileApp.getInstance();
        app.spUtils = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        app.spUtils.putBoolean("is_wtcd", true);
        app.spUtils.putString("default_cdmdsl", "10");
        app.spUtils.putBoolean("is_risk_tip", false);
        app.spUtils.putBoolean("is_confirm_tip", true);
        // A StockListQuery entry is added to the app menu before the presenter is created.
        app.mTMenu.menuList.add(new StockListQuery());
        presenter = new OrderPresenter(RuntimeEnvironment.getApplication(), new OrderFormView() {
            public void showWarning(String contractCode) { }
            public void showStatusCode(String statusCode, int errorNo) { }
            public void showError(String error) { }
            public void showOrderResult(Bundle bundle) { confirm = bundle.getStringArrayList("order_content"); }
            public void showOrderForm(OptionOrder optionOrder) { }
            public void showMessage(String title, String msg) { }
            public void showHint(String msg) { hint = msg; }
            public void showOrderDetail(int type, KeyValue item) { }
            public void setButtonsEnabled(boolean enabled, boolean blink) { }
        });
    }

    /**
     * Sets the same contract every time; only the quantity varies, and 0 leaves the form without a
     * usable quantity.
     */
    private void chooseContract(int quantity) {
        Security contract = new Security();
        contract.code = "10004001";
        contract.name = "50ETF购3月2800";
        contract.typeCode = 18;
        presenter.setContract(false, contract);
        presenter.setPrice("0.0890", 1);
        presenter.setQuantity(quantity);
    }

    /**
     * The checks come in order: with no contract the contract hint wins, with a contract but 0
     * lots the quantity hint, and with 1 lot under action (1, 2) the hint that nothing can be
     * closed, since no holding was given.
     */
    @Test
    public void orderKeysAskForAContractAQuantityAndAPosition() {
        presenter.handleAction(2, 0);
        assertEquals("请选择有效合约!", hint);
        chooseContract(0);
        presenter.handleAction(2, 0);
        assertEquals("请输入手数!", hint);
        presenter.setQuantity(1);
        presenter.handleAction(1, 2);
        assertEquals("您要平仓的合约可用数量为0,请选择有效合约进行平仓!", hint);
    }

    /**
     * The release estimate comes from the held row: 3000 occupied over 3 held is 1000 a contract,
     * and 1000 times 23 is 23000.0. At 10 a chunk, 23 makes 3 orders of 10, 10 and 3.
     */
    @Test
    public void closingALargeOrderSplitsItAndEstimatesTheReleasedMargin() {
        chooseContract(23);
        EntrustInfo held = new EntrustInfo();
        held.occupiedMargin = "3000";
        held.holdingQty = "3";
        presenter.setCurrentOrder(held);
        presenter.handleAction(2, 2);
        assertTrue(confirm.contains("释放保证金：23000.0 (预估值,仅供参考)"));
        assertTrue(confirm.contains("将分成3笔委托,前2笔每笔10张,最后1笔3张"));
    }

    /**
     * 1234.5 a contract times 20 gives 24690.0, and 20 splits evenly into 2 orders of 10.
     */
    @Test
    public void sellingToOpenEstimatesTheMarginOfTheContract() {
        chooseContract(20);
        HoldingInfo contract = new HoldingInfo();
        contract.margin = "1234.5";
        contract.contractCode = "10004001";
        presenter.setHolding(contract);
        presenter.handleAction(2, 1);
        assertTrue(confirm.contains("保证金：24690.0 (预估值,仅供参考)"));
        assertTrue(confirm.contains("将分成2笔委托,每笔10张"));
    }

    /**
     * No setHolding call here, yet the confirmation is still built and carries the quantity line.
     */
    @Test
    public void sellingToOpenBeforeTheContractDetailsArriveStillAsksForConfirmation() {
        chooseContract(1);
        presenter.handleAction(2, 1);
        assertTrue(confirm.contains("委托数量：1"));
    }
}
