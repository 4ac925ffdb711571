/*
 * Queries account risk information and hands it to a StockOrderView. loadEntrust sends an
 * AccountInfo whose queryFlag is "-1" through StockTradeNet on the app-wide connection.
 * dispatchEvent handles only events with type 2, option 1 and serial 41. A data reply becomes a
 * fresh AccountInfo passed to showOrder, and an error reply's string is passed to showError.
 */
package com.obnonia.wealth.trade.stocktrade.common.presenters;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockOrderView;
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;

public class StockOrderPresenter extends BaseEventSubscriber {
	private static final String TAG = StockOrderPresenter.class.getSimpleName();

	private StockOrderView view;
	private QlMobileApp app = QlMobileApp.getInstance();

	public StockOrderPresenter(StockOrderView view) {
		this.view = view;
	}

	public void loadEntrust(int tradeType) {
		AccountInfo accountInfo = new AccountInfo();
		accountInfo.queryFlag = "-1";

		StockTradeNet.sendAccountInfo(app.mTradeStockNet, app.stockAccountInfo, accountInfo);
	}

	@Override
	public void dispatchEvent(int type, int id, int option, int serno, Object data) {
		if (type == 2 && option == 1 && serno == 41) {
			DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + id + "," + serno + "]");
			switch (id) {
				// returned data
				case 100:
					if (data instanceof FieldTable) {
						view.showOrder(buildOrderRequest((FieldTable) data));
					}
					break;
				// returned error message
				case 102:
					String msg = (String) data;
					view.showError(msg);
					break;
			}
		}
	}

	/**
	 * Reads risk level, risk expiry date and operation type by numeric field id into a new
	 * AccountInfo; its other fields keep their defaults.
	 */
	private AccountInfo buildOrderRequest(FieldTable table) {
		AccountInfo accountInfo = new AccountInfo();
		accountInfo.riskLevel = table.getFieldString(563);
		accountInfo.riskExpireDate = table.getFieldString(564);
		accountInfo.operationType = table.getFieldString(246);
		return accountInfo;
	}
}
