/*
 * View contract for pledge submission: shows an entrust result or a plain message, and receives
 * the submitted order.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeOrder;

public interface PledgeSubmitView  {
    void showSubmitResult(EntrustResult result);
    void onPledgeSubmitted(PledgeOrder orderInfo);

    void showMessage(String message);
}
