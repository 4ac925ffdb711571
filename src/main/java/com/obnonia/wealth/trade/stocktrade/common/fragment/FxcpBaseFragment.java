package com.obnonia.wealth.trade.stocktrade.common.fragment;

import com.obnonia.wealth.base.BaseFragment;

/**
 * Base of the risk questionnaire screens (FxcpFragment, FxcpSpecialFragment): builds the
 * questionnaire in initView once the base fragment has bound its views. StockFuncBaseActivity
 * picks the questionnaire tab by this type.
 */
public abstract class FxcpBaseFragment extends BaseFragment {

    @Override
    protected void initViews() {
        initView();
    }

    protected abstract void initView();
}
