/*
 * Inflates a fixed layout and sets nothing up, so only that layout is displayed.
 */
package com.obnonia.wealth.trade.common.fragment;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;

public class EmptyFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_empty;
    }

    @Override
    protected void initViews() {

    }
}
