/*
 * Hosts the trade login screen. On view setup it reads the qshavelogined flag from its arguments,
 * using 0 when the flag is absent. It then puts TradeLoginFragment, given that flag, or
 * NewTradeFrg into rl_content, chosen by app.isNewTradeLogin. It listens on EventBus only between
 * onResume and onPause, and a sticky AuthStatus of type 4 resets the flag to 0 and rebuilds the
 * page. Hidden-state changes are passed on to every non-null child fragment.
 */
package com.obnonia.wealth.tradenew.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.trade.login.AuthStatus;
import com.obnonia.wealth.tradenew.common.fragment.NewTradeFrg;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


public class TradeTrunFragment extends BaseFragment {
    private static final String TAG = "TradeTrunFragment";
    private QlMobileApp app;
    private int hasLogin;

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume delivers a sticky AuthStatus that was posted while the fragment
        // was paused.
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

    //把状态传给子页面
    @Override
    public void onHiddenChanged(boolean isVisible) {
        super.onHiddenChanged(isVisible);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Returns early when the child manager gives no list.
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onHiddenChanged(isVisible);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trade_trun;
    }

    @Override
    protected void initViews() {
        app = QlMobileApp.getInstance();
        readLoginArgs();
    }

    private void readLoginArgs() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both branches show the page; the arguments only set hasLogin, which otherwise keeps
            // its default 0.
            hasLogin = bundle.getInt("qshavelogined", 0);
            showLoginPage();
        } else {
            showLoginPage();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AuthStatus authStatus) {
        // Every AuthStatus is removed as a sticky event after it is handled, whatever its type, so
        // it is not delivered again on the next onResume.
        if (authStatus.getType() == 4) {
            hasLogin = 0;
            showLoginPage();
        }
        //清除事件
        EventBus.getDefault().removeStickyEvent(AuthStatus.class);
    }

    private void showLoginPage() {
        //老交易
        if (!app.isNewTradeLogin) {
            TradeLoginFragment fragment = TradeLoginFragment.newInstance(hasLogin);//交易登录页面
            // replace swaps out any earlier child in rl_content, so a reload leaves one login page
            // there.
            getChildFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
        } else {
            NewTradeFrg fragment = new NewTradeFrg();
            getChildFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
        }
    }
}
