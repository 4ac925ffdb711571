/*
 * Contract-selection screen that holds a single ChoseContractFragment in the fl_container of a
 * shared multi-purpose layout. The activity only sets the title, shows the back arrow and closes
 * on back. All the selection work is done inside the fragment.
 */
package com.obnonia.wealth.trade.optiontrade.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.trade.optiontrade.fragment.ChoseContractFragment;

import obnonia.qlmobile.newdongfang.hk.R;

public class ChoseContractActivity extends BaseActivity {
    private static final String TAG = "ChoseContractActivity";
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;

    @Override
    protected int getLayoutId() {
        return com.obnonia.wealth.R.layout.ql_activity_multifunction;
    }

    @Override
    protected void initViews() {
        tv_title.setText("合约选择");
        iv_back.setVisibility(View.VISIBLE);
        // replace removes any fragment already in fl_container, so only one ChoseContractFragment
        // is shown even if initViews runs again.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ChoseContractFragment choseContractFragment = new ChoseContractFragment();
        fragmentTransaction.replace(com.obnonia.wealth.R.id.fl_container, choseContractFragment);
        // commit is asynchronous. The fragment attaches after this method returns, not on this
        // line.
        fragmentTransaction.commit();
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }
}
