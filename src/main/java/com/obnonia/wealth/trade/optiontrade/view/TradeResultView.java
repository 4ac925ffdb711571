/*
 * View contract that reports trade outcomes as toasts or as error and result calls carrying an
 * error number, message and auth flag, and that supplies the selected bank account.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.wealth.trade.optiontrade.model.BankAccountInfo;

public interface TradeResultView {
    void showToast(String msg);
    BankAccountInfo getSelectedBank();
    void showTradeError(int errNo, String errInfo, String authFlag);
    void showTradeResult(int errNo, String errInfo, String authFlag);
}
