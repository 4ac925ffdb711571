/*
 * Assembles the bonus setting screen from two pages, the bonus form and FundTradeMessageFragment,
 * both built for this instance's fundType.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.os.Bundle;

/**
 * 分红方式设置
 */

public class FundBonusSettingFragment extends FundTradeBaseFragment {

    /**
     * list_id is stored next to fund_type for the base class to read.
     */
    public static FundBonusSettingFragment newInstance(int type, int listId) {
        FundBonusSettingFragment fragment = new FundBonusSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fund_type", type);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void createFragments() {
        // The list order sets the page order: the bonus form first, then the message page.
        fragments.add(FundBonusOperateFragment.newInstance(fundType));
        fragments.add(FundTradeMessageFragment.newInstance(fundType));
    }

}
