/*
 * Delivers one queried order detail row to the listener through onOrderResult.
 */
package com.obnonia.wealth.trade.stocktrade.fund.callback;

import com.obnonia.wealth.trade.common.bean.TradeQueryData.QueryDetail;

public interface BonusOrderCallback {

    void onOrderResult(QueryDetail detail);
}
