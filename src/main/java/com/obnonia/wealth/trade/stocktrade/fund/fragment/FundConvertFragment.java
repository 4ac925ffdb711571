/*
 * Assembles the fund conversion screen from two pages, the conversion form and
 * FundTradeMessageFragment, both built for this instance's fundType.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.os.Bundle;

/**
 * 基金转换
 */

public class FundConvertFragment extends FundTradeBaseFragment {

    /**
     * list_id is stored next to fund_type for the base class to read.
     */
    public static FundConvertFragment newInstance(int type, int listId) {
        FundConvertFragment fragment = new FundConvertFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fund_type", type);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void createFragments() {
        fragments.add(FundConvertOperateFragment.newInstance(fundType));
        fragments.add(FundTradeMessageFragment.newInstance(fundType));
    }
}
