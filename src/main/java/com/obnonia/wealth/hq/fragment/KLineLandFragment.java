/*
 * Supplies the landscape trend layout to BaseFragment and sets up no views of its own.
 */
package com.obnonia.wealth.hq.fragment;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;

public class KLineLandFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trend_land;
    }

    @Override
    protected void initViews() {

    }
}
