/*
 * Switches its rl_content area between the margin login screen and the margin trading screen,
 * based on app.isTradeRzrqLogin. initViews makes the first choice, and each AuthStatus event of
 * type 3 makes it again from the current flag. Events are received only between onResume and
 * onPause.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.os.Bundle;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.trade.login.AuthStatus;
import com.obnonia.wealth.trade.login.LoginForRzrqFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class RzrqTradeChildFragment extends BaseFragment {

    private QlMobileApp app;
    private String bizType;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trade_base;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The value is stored under the caller's key, but initViews reads only the 融资融券 key, so any
     * other key leaves bizType null.
     */
    public static RzrqTradeChildFragment newInstance(String key, String args) {
        RzrqTradeChildFragment fragment = new RzrqTradeChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString(key, args);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        app = QlMobileApp.getInstance();
        Bundle arguments = getArguments();
        bizType = arguments.getString("融资融券");
        showContent();
    }

    private void showContent() {
        if (!app.isTradeRzrqLogin) {
            LoginForRzrqFragment fragment = new LoginForRzrqFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
        } else {
            // bizType is passed on under the 融资融券 key, and isTradePopBackStack is set only on this
            // branch.
            RZRQTradeFragment fragment = RZRQTradeFragment.newInstance("融资融券", bizType);
            getChildFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
            app.isTradePopBackStack = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AuthStatus status) {
        // Other status types are ignored; because of replace, repeated calls swap the child
        // instead of stacking it.
        if (status.getType() == 3) {
            showContent();
        }
    }
}
