/*
 * Builds and sends order requests and reports the order answer to a BondOrderCallback. Each send
 * method first sets businessType from the trade type. queryOrder, modifyOrder and cancelOrder also
 * fill an empty stockAccount with the shareholder account for the order's market before making
 * their own send call. Answers pass dispatchEvent only with type 2 or 6, category 3 and flag 32.
 * Result 100 with a FieldTable produces an EntrustResult holding the contract number, and result
 * 102 produces an error message.
 */
package com.obnonia.wealth.trade.stocktrade.guz.presenter;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.stocktrade.guz.view.BondOrderCallback;

public class BondOrderPresenter extends BaseEventSubscriber {

    private static final String TAG = "a";
    private QlMobileApp app = QlMobileApp.getInstance();

    /**
     * A new object is built for each successful answer, so an EntrustResult already given to the
     * view does not change.
     */
    private EntrustResult result;

    private BondOrderCallback view;

    public BondOrderPresenter(BondOrderCallback view) {
        this.view = view;
    }

    /**
     * Unlike the other three send methods, this one leaves stockAccount as it was given.
     */
    public void placeOrder(StockInfo order, int tradeType) {
        order.businessType = String.valueOf(MarketCodes.getBusinessType(tradeType));
        StockTradeNet.sendStockSubmit(app.mTradeStockNet, app.stockAccountInfo, order);
    }

    @Override
    public void dispatchEvent(int type, int result, int categoryId, int flag, Object value) {
        if (!(type == 2 || type == 6)) return;
        if (categoryId == 3) {
            switch (flag) {
                case 32:
                    handleDelivery(result, value);
                    break;
            }
        }
    }

    private void handleDelivery(int result, Object value) {
        switch (result) {
            case 100:
                if (value instanceof FieldTable) {
                    FieldTable table = (FieldTable) value;
                    storeResult(table);
                    // The this. prefix is needed because the int parameter named result hides the
                    // field.
                    view.onOrderResult(this.result);
                }
                break;
            case 102:
                String errMsg = (String) value;
                view.onOrderError(errMsg);
                break;
        }
    }

    private void storeResult(FieldTable table) {
        result = new EntrustResult();
        result.contractNo = table.getFieldString(193);
    }

    public void queryOrder(StockInfo info, int tradeType) {
        info.businessType = String.valueOf(MarketCodes.getBusinessType(tradeType));
        // An account already set on info is kept; only an empty one is looked up by info.market.
        if(TextUtils.isEmpty(info.stockAccount)){
            info.stockAccount = app.stockAccountInfo.getShareholderAccount(info.market);
        }
        StockTradeNet.sendStockSubmitExt(app.mTradeStockNet,app.stockAccountInfo,info);
    }

    /**
     * Prepares the request the same way as queryOrder; only the send call differs.
     */
    public void modifyOrder(StockInfo info, int tradeType) {
        info.businessType = String.valueOf(MarketCodes.getBusinessType(tradeType));
        if(TextUtils.isEmpty(info.stockAccount)){
            info.stockAccount = app.stockAccountInfo.getShareholderAccount(info.market);
        }
        StockTradeNet.sendStockSubmitSimple(app.mTradeStockNet,app.stockAccountInfo,info);
    }

    public void cancelOrder(StockInfo info, int tradeType) {
        info.businessType = String.valueOf(MarketCodes.getBusinessType(tradeType));
        if(TextUtils.isEmpty(info.stockAccount)){
            info.stockAccount = app.stockAccountInfo.getShareholderAccount(info.market);
        }
        StockTradeNet.sendStockSubmitWithCode(app.mTradeStockNet,app.stockAccountInfo,info);
    }
}
