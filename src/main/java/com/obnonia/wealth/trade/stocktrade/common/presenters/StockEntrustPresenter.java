/*
 * Requests entrust lists and cancellations over the trade connection and turns the replies into
 * DetailSubmitInfo items for a StockEntrustView. loadEntrustList and cancelEntrust both clear the
 * shared entrustList and send a ContractPage through StockTradeNet, using the app-wide connection
 * and account. Replies arrive later through dispatchEvent, which handles only events with type 2,
 * option 1 and serial 67. A data reply appends the parsed records to entrustList and hands that
 * same list to the view; an error reply is only logged.
 */
package com.obnonia.wealth.trade.stocktrade.common.presenters;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockEntrustView;
import com.obnonia.wealth.trade.stocktrade.common.model.ContractPage;
import com.obnonia.wealth.trade.stocktrade.common.model.DetailSubmitInfo;

import java.util.ArrayList;
import java.util.List;

public class StockEntrustPresenter extends BaseEventSubscriber {
	private static final String TAG = StockEntrustPresenter.class.getSimpleName();

	private StockEntrustView view;
	private List<DetailSubmitInfo> entrustList;
	private QlMobileApp app = QlMobileApp.getInstance();

	public StockEntrustPresenter(StockEntrustView view) {
		this.view = view;
		entrustList = new ArrayList<>();
	}

	public void loadEntrustList(int requestId, String date) {
		entrustList.clear();
		ContractPage contractPage = new ContractPage();
		// The caller's request id becomes the page type and the date string its content.
		contractPage.type = requestId;
		contractPage.content = date;

		StockTradeNet.sendContractPage(app.mTradeStockNet, app.stockAccountInfo, contractPage);
	}

	/**
	 * The item's protocolCode becomes the page type. Only for type 504 are its status, parsed as
	 * an integer, and its account also sent.
	 */
	public void cancelEntrust(DetailSubmitInfo cancelItem, int type) {
		entrustList.clear();
		ContractPage contractPage = new ContractPage();
		try {
			// protocolCode must parse as an integer; otherwise nothing is sent.
			contractPage.type = Integer.parseInt(cancelItem.protocolCode);
		} catch (NumberFormatException e) {
			return;
		}

		if (type == 504) {
			contractPage.status = Integer.parseInt(cancelItem.status);
			contractPage.sign = cancelItem.account;
		}

		StockTradeNet.sendContractPage(app.mTradeStockNet, app.stockAccountInfo, contractPage);
	}

	@Override
	public void dispatchEvent(int type, int id, int option, int serno, Object data) {
		if (type == 2 && option == 1 && serno == 67) {
			DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + id + "," + serno + "]");
			switch (id) {
				// returned data
				case 100:
					if (data instanceof FieldTable) {
						parseEntrustList((FieldTable) data);
						// The view receives the presenter's own list object, which the next
						// request clears.
						view.showEntrustList(entrustList);
					}
					break;
				// returned error message
				case 102:
					String msg = (String) data;
					DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
					break;

			}
		}
	}

	/**
	 * Walks every record by index, seeking to each one before reading fields by numeric id, and
	 * appends one item per record. Zero records leaves the list empty, so the view gets an empty
	 * list.
	 */
	private void parseEntrustList(FieldTable table) {
		int count = table.getRecordCount();
		int index = 0;

		while (index < count) {
			table.seekRecord(index);

			DetailSubmitInfo item = new DetailSubmitInfo();
			item.account = table.getFieldString(190);
			item.status = table.getFieldString(22);
			item.market = table.getFieldInt(24);
			item.protocolCode = table.getFieldString(553);
			item.marketName = table.getFieldString(142);
			entrustList.add(item);

			index++;
		}
	}
}
