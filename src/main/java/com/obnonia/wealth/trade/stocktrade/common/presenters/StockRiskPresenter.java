/*
 * Submits a DetailSubmitInfo and reports the result to a StockRiskView. submitRisk fills in the
 * client id and fund account from app.stockAccountInfo.info, then sends the item through
 * StockTradeNet. The reply arrives through dispatchEvent, which handles only events with type 2,
 * option 1 and serial 53. A data reply is parsed into riskResult and shown, and error text goes to
 * showError.
 */
package com.obnonia.wealth.trade.stocktrade.common.presenters;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockRiskView;
import com.obnonia.wealth.trade.stocktrade.common.model.DetailSubmitInfo;

public class StockRiskPresenter extends BaseEventSubscriber {
	private static final String TAG = StockRiskPresenter.class.getSimpleName();

	private StockRiskView view;
	private EntrustResult riskResult;
	private QlMobileApp app = QlMobileApp.getInstance();

	public StockRiskPresenter(StockRiskView view) {
		this.view = view;
	}

	public void submitRisk(DetailSubmitInfo info) {
		// Overwrites any clientId and fundAccount already on the passed object, so callers need
		// not set them.
		info.clientId = app.stockAccountInfo.info.clientId;
		info.fundAccount = app.stockAccountInfo.info.account;
		StockTradeNet.sendDetailSubmit(app.mTradeStockNet, app.stockAccountInfo, info);
	}

	@Override
	public void dispatchEvent(int type, int id, int option, int serno, Object data) {
		if (type == 2 && option == 1 && serno == 53) {
			DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + id + "," + serno + "]");
			switch (id) {
				// returned data
				case 100:
					if (data instanceof FieldTable) {
						parseRiskResult((FieldTable) data);
						view.showRiskResult(riskResult);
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

	private void parseRiskResult(FieldTable table) {
		// A new EntrustResult per reply; message is the only field set, so the others keep their
		// defaults.
		riskResult = new EntrustResult();
		riskResult.message = table.getFieldString(559);
	}
}
