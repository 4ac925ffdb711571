package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.os.Bundle;

import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.model.ValueCodePair;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 查询列表页面
 */

public class StockListFragment extends StockListBaseFragment {

    public static StockListFragment newInstance(int tradeType, int listID) {
        StockListFragment fragment = new StockListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        bundle.putInt("list_id", listID);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The plain list needs no extra helper.
     */
    @Override
    protected void initPresenters() {
    }

    @Override
    protected void syncListId() {
        activeListId = listId;
    }

    /**
     * Chooses a decoder by tradeType. 132–134, 136 and 137 are decoded as fund info. 170–172, 520,
     * 516 and 186–188 are decoded as order info. All other types are decoded as stock info. A null
     * result is dropped; otherwise it is wrapped with tradeType in a ValueCodePair.
     */
    @Override
    protected void onRowClicked(List<StockEntry> entries, int position) {
        Object obj = null;
        // 按交易类型选择解析方式
        if (tradeType == 133||tradeType == 134||
                tradeType == 132||tradeType == 136||tradeType == 137) {
            obj = StockInfoDecoder.decodeFundInfo(entries, queryResult.ids);
        }
        else if (tradeType == 172 || tradeType == 171||
                tradeType == 170||tradeType == 520||tradeType == 516) {

            obj = StockInfoDecoder.decodeStockOrderInfo(entries, queryResult.ids);
        }
        else if(tradeType == 186||tradeType == 188||tradeType == 187){

            // Uses the same decoder as the branch above.
            obj = StockInfoDecoder.decodeStockOrderInfo(entries, queryResult.ids);
        }
        else {
                 obj = StockInfoDecoder.decodeStockInfo(entries, queryResult.ids);
        }

        if(obj != null) {
            EventBus.getDefault().post(new ValueCodePair(obj, tradeType));
        }

    }

}
