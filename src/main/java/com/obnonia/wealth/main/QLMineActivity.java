/*
 * Shows a MineFragment in the fl_content container of its layout, placed by a replace transaction
 * when the views are set up, and closes on the back arrow.
 */
package com.obnonia.wealth.main;

import android.support.v4.app.FragmentTransaction;

import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseActivity;

/**
 * 我的
 */

public class QLMineActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_mine;
    }

    @Override
    protected void initViews() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace removes any fragment already in fl_content before adding the new one.
        transaction.replace(R.id.fl_content, new MineFragment());//选择fragment
        transaction.commit();
    }

    @OnClick(R.id.iv_back)
    public void backPre() {
        finish();
    }
}
