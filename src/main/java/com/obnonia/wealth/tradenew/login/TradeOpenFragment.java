/*
 * Shows the open account screen: it supplies its layout id to BaseFragment and, once views are
 * bound, sets the title text and hides the search icon while keeping its space.
 */
package com.obnonia.wealth.tradenew.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obnonia.wealth.base.BaseFragment;

import obnonia.qlmobile.newdongfang.hk.R;

public class TradeOpenFragment extends BaseFragment {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_open;
    }

    @Override
    protected void initViews() {
        mTvTitle.setText(R.string.openaccount);
        mIvSearch.setVisibility(View.INVISIBLE);
    }

}
