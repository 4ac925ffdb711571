/*
 * Shows either the stock login fragment or StockTradeFragment in rl_content, chosen by the
 * app-wide isTradeStockLogin flag. The choice is made in initViews and again on each AuthStatus
 * event of type 2. Such events are received only between onResume and onPause, because EventBus
 * registration follows those two callbacks.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.os.Bundle;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.fragment.StockTradeFragment;
import com.obnonia.wealth.trade.login.AuthStatus;
import com.obnonia.wealth.trade.login.LoginForStockFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Desc 根据登录状态显示登录或股票交易Fragment
 */

public class StockTradeBaseFragment extends BaseFragment {
    private static final String logTag = StockTradeBaseFragment.class.getSimpleName();
    private QlMobileApp app;
    private String title;


    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trade_base;
    }

    /**
     * The key is chosen by the caller, but initViews reads only the key "股票交易", so any other key
     * leaves title null.
     */
    public static StockTradeBaseFragment newInstance(String key, String value) {
        StockTradeBaseFragment fragment = new StockTradeBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check is needed because EventBus rejects registering the same subscriber twice.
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

    @Override
    protected void initViews() {
        DebugLog.logInfoWithTag(logTag, "initData");
        app = QlMobileApp.getInstance();
        title = getArguments().getString("股票交易");
        showTradeContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AuthStatus event) {
        // Only type 2 triggers a rebuild; other types are ignored.
        if (event.getType() == 2) {
            showTradeContent();
        }
    }

    private void showTradeContent() {
        // replace leaves a single child in rl_content, so switching after login drops the login
        // fragment.
        if (!app.isTradeStockLogin) {
            getChildFragmentManager().beginTransaction().replace(R.id.rl_content, new LoginForStockFragment()).commit();
        } else {
            StockTradeFragment fragment = StockTradeFragment.newInstance("股票交易" ,title);
            getChildFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
        }
    }
}
