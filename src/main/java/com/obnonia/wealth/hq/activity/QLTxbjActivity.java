/*
 * Hosts a TxbjFragment in the activity's container once the base class has set up its views.
 */
package com.obnonia.wealth.hq.activity;

import android.support.v4.app.FragmentTransaction;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.hq.fragment.TxbjFragment;

public class QLTxbjActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_txbj;
    }

    @Override
    protected void initViews() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        TxbjFragment txbjf= new TxbjFragment();
        // The fragment is placed with replace, so anything already in the container is swapped out
        // rather than stacked.
        ft.replace(R.id.fl_container, txbjf);
        ft.commit();
    }
}
