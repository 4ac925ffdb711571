/*
 * Validates a transfer form and, only when every field is filled, asks the listener to confirm the
 * transfer. The listener both supplies the TransferRequest and receives the single message for the
 * first missing field. Checks run only when the trade type given to the constructor is 524; for
 * any other type validateForm neither shows a message nor confirms.
 */
package com.obnonia.wealth.trade.stocktrade.bankTransfer.fragment;

import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.common.bean.TransferRequest;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferActionListener;

public class BankTransferChecker {

    private TransferActionListener listener;
    private QlMobileApp app;
    private int tradeType;

    public BankTransferChecker(TransferActionListener listener, int aTradeType) {
        this.listener = listener;
        this.app = QlMobileApp.getInstance();
        tradeType = aTradeType;
    }

    /**
     * Fields are checked in this order: out account, in account, currency, amount, password. The
     * first empty one shows its message and returns, so one call shows at most one message. Only
     * emptiness is tested; an amount such as "abc" still reaches confirmTransfer.
     */
    public void validateForm() {
        TransferRequest req = listener.getTransferRequest();
        if(tradeType == 524) {
            if (TextUtils.isEmpty(req.outAccountText)) {
                listener.showMessage("请选择转出账号！");
                return;
            }

            if (TextUtils.isEmpty(req.inAccountText)) {
                listener.showMessage("请选择转入账号！");
                return;
            }

            if (TextUtils.isEmpty(req.currencyText)) {
                listener.showMessage("请选择转出币种！");
                return;
            }

            if (TextUtils.isEmpty(req.amount)) {
                listener.showMessage("请输入转出金额！");
                return;
            }

            if (TextUtils.isEmpty(req.password)) {
                listener.showMessage("请输入转出账号资金密码！");
                return;
            }

            listener.confirmTransfer();

        }
    }
}
