/*
 * Hosts the trade screens in R.id.rl_content and handles EventBus events on the main thread.
 * initViews subscribes to the bus, caches the app singleton and puts a TradeFragment in the
 * container. ItemHolder events then push a stock child fragment (index 1) or an rzrq child
 * fragment (index 3) on top of it, each with a back-stack entry. EventMessage events turn account
 * error codes into alerts and, for lock and disconnect, into a logout. A logout clears that
 * account's login flag on the app, disconnects its connection and posts an AuthStatus. onDestroy
 * drops the subscription.
 */
package com.obnonia.wealth.trade.common.fragment;

import android.support.v4.app.Fragment;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.QueryConfig;
import com.obnonia.wealth.trade.common.model.ItemHolder;
import com.obnonia.wealth.trade.login.AuthStatus;
import com.obnonia.wealth.trade.rzrqtrade.fragment.RzrqTradeTypeBaseFragment;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockTradeTypeBaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TradeSwitchFragment extends BaseFragment {
    /**
     * Tag for the DebugLog line written for each ItemHolder event.
     */
    private static final String logTag = TradeSwitchFragment.class.getSimpleName();

    /**
     * Set only in initViews; the logout and show methods dereference it, so they need initViews to
     * have run first.
     */
    private QlMobileApp app;
    /**
     * 取消事件订阅
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guard in initViews, so unregister runs only when a registration is
        // actually held.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Passes the same visibility flag to every non-null entry of the list from getChildFragmentManager().getFragments(); a null
     * list forwards nothing.
     */
    @Override
    public void onHiddenChanged(boolean isVisible) {
        super.onHiddenChanged(isVisible);

        //子fragment处理事件
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList == null) {
            return;
        }
        for (Fragment childFragment : fragmentList) {
            if (childFragment != null) {
                childFragment.onHiddenChanged(isVisible);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trade_switch;
    }

    @Override
    protected void initViews() {
        // EventBus throws if the same subscriber registers twice, so this guard keeps a repeated
        // initViews call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        app = QlMobileApp.getInstance();
        // Replace without addToBackStack makes TradeFragment the base content, which the stock and
        // rzrq screens are later added on top of.
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content, new TradeFragment()).commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemHolder itemHolder) {
        int tradeType = itemHolder.getIndex();
        DebugLog.logInfoWithTag(logTag, "tradeType:" + tradeType);
        switch (tradeType) {
            case 1:
                showStockTradeFragment();
                break;
            case 3:
                showRzrqTradeFragment(itemHolder.getItem());
                break;
        }
    }

    /**
     * Loading is dismissed before the codes are checked, even for codes with no alert. Stock (1)
     * and rzrq (3) use their own timeout and disconnect codes (107/205 and 108/206), and share
     * 202. Lock and disconnect log out, behind another tab too; the alerts show only while the
     * tab is shown, and timeout only alerts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // The type picks the account (1 stock, 3 rzrq) and the code picks the action; unmatched
        // pairs do nothing beyond dismissing loading.
        int accountType = event.getType();
        int errorCode = event.getCode();
        dismissLoading();
        switch (accountType) {
            case 1:
                switch (errorCode) {
                    case 107:
                        if (!isHidden()) showAlert(context, "提示", context.getString(R.string.trade_timeout_msg));
                        break;
                    case 202:
                        if (!isHidden()) showAlert(context, "提示", context.getString(R.string.trade_lock_msg));
                        // For lock, the logout runs after the alert check, so it happens even
                        // while this fragment is hidden.
                        logoutStockTrade();
                        break;
                    case 205:
                        if (!isHidden()) showAlert(context, "提示", context.getString(R.string.trade_disconnect_msg));
                        logoutStockTrade();
                        break;
                }
                break;
            case 3:
                switch (errorCode) {
                    case 108:
                        if (!isHidden()) showAlert(context, "提示", context.getString(R.string.trade_timeout_msg));
                        break;
                    case 202:
                        if (!isHidden()) showAlert(context, "提示", context.getString(R.string.trade_lock_msg));
                        logoutRzrqTrade();
                        break;
                    case 206:
                        if (!isHidden()) showAlert(context, "提示", context.getString(R.string.trade_disconnect_msg));
                        logoutRzrqTrade();
                        break;
                }
                break;
        }
    }

    /**
     * Clears the stock login flag before disconnecting, then posts AuthStatus(2) so other
     * subscribers learn of the logout.
     */
    private void logoutStockTrade() {
        app.isTradeStockLogin = false;
        app.mTradeStockNet.disconnect();
        EventBus.getDefault().post(new AuthStatus(2));
    }

    /**
     * Same steps as logoutStockTrade for the rzrq account, posting AuthStatus(3) instead.
     */
    private void logoutRzrqTrade() {
        app.isTradeRzrqLogin = false;
        app.mTradeRzrqNet.disconnect();
        EventBus.getDefault().post(new AuthStatus(3));
    }

    /**
     * Clears isShowTradeMainView, then adds rather than replaces, so TradeFragment stays
     * underneath. The back-stack entry is named by the class's simple name, so a back press pops
     * back to it.
     */
    public void showStockTradeFragment() {
        app.isShowTradeMainView = false;
        getChildFragmentManager().beginTransaction()
                .add(R.id.rl_content, new StockTradeTypeBaseFragment())
                .addToBackStack(StockTradeTypeBaseFragment.class.getSimpleName())
                .commit();
    }

    /**
     * option is dereferenced for value and label, so the ItemHolder item for index 3 must not be
     * null. isShowRzrqMainView is cleared before the fragment is added.
     */
    private void showRzrqTradeFragment(QueryConfig.Option option) {
        app.isShowRzrqMainView = false;
        getChildFragmentManager().beginTransaction()
                .add(R.id.rl_content, RzrqTradeTypeBaseFragment.newInstance(option.value, option.label))
                .addToBackStack(RzrqTradeTypeBaseFragment.class.getSimpleName())
                .commit();
    }

}
