/*
 * Empty abstract base for trade list fragments, adding nothing to BaseFragment.
 */
package com.obnonia.wealth.trade.common.fragment;

import com.obnonia.wealth.base.BaseFragment;

public abstract class TradeListBaseFragment extends BaseFragment {
}
