/*
 * Shows the holdings screen by embedding a TradeQueryFragment, built with fun_id 100020, in
 * rl_content; each initViews() call creates a new child, and replace() swaps out any child already
 * there.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.os.Bundle;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.trade.common.fragment.TradeQueryFragment;

/**
 * 持仓界面
 */
public class StockBuySellPositionFragment extends BaseFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_buy_sell_position;
    }

    @Override
    protected void initViews() {
        showTradeQuery();
    }

    private void showTradeQuery() {
        Bundle bundle = new Bundle();
        bundle.putInt("fun_id", 100020);
        TradeQueryFragment fragment = TradeQueryFragment.newInstance(bundle);

        getChildFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();

    }
}
