/*
 * Checks the pledge form's validation per mode. check builds an order from the given fields, runs
 * validateAndConfirm once and returns either the validation message or "confirm " plus the confirm
 * dialog's third content line. Mode 501 needs code, amount and quantity, 502 drops the amount, and
 * 503 needs only the code.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeAddView;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The pledge forms ask for what each pledge kind needs before the confirm dialog opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PledgeSubmitPresenterTest {

    private static String check(int mode, String code, String amount, String quantity) {
        final PledgeOrder order = new PledgeOrder();
        order.stockCode = code;
        order.stockName = "浦发银行";
        order.amount = amount;
        order.quantity = quantity;
        // Holds whichever callback fired; it stays null if validateAndConfirm calls neither.
        final String[] shown = new String[1];
        new PledgeSubmitPresenter(new PledgeAddView() {
            @Override
            public void showValidationMessage(String message) {
                shown[0] = message;
            }

            @Override
            public void showConfirmDialog(String title, List<String> content) {
                // The third content line names code and stock name, enough to show the order
                // reached the dialog.
                shown[0] = "confirm " + content.get(2);
            }

            @Override
            public PledgeOrder getPledgeInfo() {
                return order;
            }
        }, mode).validateAndConfirm();
        return shown[0];
    }

    @Test
    public void initialPledgeNeedsCodeAmountAndQuantity() {
        assertEquals("请输入证券代码！", check(501, "", "10000", "1000"));
        assertEquals("请输入初始交易金额！", check(501, "600000", "", "1000"));
        assertEquals("请输入质押数量！", check(501, "600000", "10000", ""));
        assertEquals("confirm 证券代码：600000(浦发银行)", check(501, "600000", "10000", "1000"));
    }

    @Test
    public void topUpNeedsQuantityAndRepurchaseOnlyTheCode() {
        // With a code but neither amount nor quantity, 502 reports the missing quantity, so
        // top-ups skip the amount check.
        assertEquals("请输入质押数量！", check(502, "600000", "", ""));
        assertEquals("confirm 证券代码：600000(浦发银行)", check(502, "600000", "", "500"));
        assertEquals("请输入证券代码！", check(503, "", "", ""));
        assertEquals("confirm 证券代码：600000(浦发银行)", check(503, "600000", "", ""));
    }
}
