/*
 * Order-cancel screen that holds an OptionCancleFragment and shows a right-side button with a
 * cancel icon. The fragment does the cancelling. A tap on the right button is passed to the
 * fragment's cancelAll through the reference the activity keeps. The back arrow just closes the
 * screen.
 */
package com.obnonia.wealth.trade.optiontrade.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.util.TextViewDrawables;
import com.obnonia.wealth.trade.optiontrade.fragment.OptionCancleFragment;

import obnonia.qlmobile.newdongfang.hk.R;

public class OptionCancleActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    TextView tv_right;

    /**
     * Assigned in initViews before the right button's listener is attached, so the listener always
     * finds it set.
     */
    private OptionCancleFragment cancelFragment;

    private final String TAG = OptionCancleActivity.class.getSimpleName();
    @Override
    protected int getLayoutId() {
        return com.obnonia.wealth.R.layout.ql_activity_option_cancle;
    }

    @Override
    protected void initViews() {
        tv_title.setText("撤单");
        iv_back.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("全撤");
        TextViewDrawables.setDrawables(context, tv_right, com.obnonia.wealth.R.mipmap.optiontrade_cancle, 0, 0, 0);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        cancelFragment = new OptionCancleFragment();
        // replace makes sure fl_container holds only this fragment, even if something was placed
        // there before.
        fragmentTransaction.replace(com.obnonia.wealth.R.id.fl_container, cancelFragment);
        fragmentTransaction.commit();

        // This listener is set here, not in the view binding, so unbind does not remove it.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity only relays the tap; which orders get cancelled is decided by the
                // fragment.
                cancelFragment.cancelAll();
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }
}
