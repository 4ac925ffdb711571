/*
 * A concrete list that RzrqSettingFragment embeds: newInstance stores the trade type and list id,
 * and the list id becomes the selectedId passed to loadConfig. A clicked row goes back over the
 * event bus. For type 213 it is sent as a raw SparseArray read from the app's buffer; for other
 * types it is sent as a decoded StockInfo in a ValueCodePair tagged with the trade type.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.model.ValueCodePair;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RzrqListFragment extends RzrqListBaseFragment {
    private static final String TAG = "RzrqListFragment";

    public static RzrqListFragment newInstance(int type, int listId) {
        RzrqListFragment fragment = new RzrqListFragment();
        Bundle args = new Bundle();
        args.putInt("list_id", listId);
        args.putInt("trade_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Nothing to set up here; the base class creates its presenter itself.
     */
    @Override
    protected void initPresenters() {

    }

    @Override
    protected void initSelectedId() {
        selectedId = listId;
    }

    @Override
    protected void onRowClicked(List<StockEntry> stockEntries, int position) {
        QlMobileApp app = QlMobileApp.getInstance();
        if (tradeType == 213) {
            // rows of this list are read from the raw result buffer
            SparseArray<String> rowData = StockInfoDecoder.toSparseArray(app.mMdbfnew, position);
            if (Integer.parseInt(rowData.get(22)) == 0) {
                MarketCodes.getTradeMarket(rowData.get(183));
            }
            // Only rows with a non-empty field 183 are posted; RzrqSettingFragment receives them
            // in onEvent(SparseArray).
            if (!TextUtils.isEmpty(rowData.get(183))) {
                EventBus.getDefault().post(rowData);
            }
        } else {
            StockInfo stockInfo = StockInfoDecoder.decodeRzrqInfo(stockEntries, queryResult.ids, listId);
            // A market of 0 is filled in from the code before posting, and an empty code posts
            // nothing.
            if (stockInfo.market == 0) {
                int market = MarketCodes.getTradeMarket(stockInfo.code);
                stockInfo.market = market;
            }
            if (!TextUtils.isEmpty(stockInfo.code)) {
                ValueCodePair pair = new ValueCodePair(stockInfo, tradeType);
                EventBus.getDefault().post(pair);
            }
        }
    }

}
