/*
 * Chooses which trade screen fills rl_content and resets login state when connection or session
 * events arrive. initViews reads the stored broker code, then either shows the rotating trade
 * screen at once or loads logged accounts and decides in onItemListLoaded. EventBus handlers on
 * the main thread swap the child screen for IntEvent, ClearEvent, DismissEvent and RefreshEvent.
 * EventMessage and CodeEvent handlers may show an alert and then call resetLoginState. Visibility
 * changes are passed down to every child fragment.
 */
package com.obnonia.wealth.tradenew.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.tradenew.common.bean.OrderInfo;
import com.obnonia.wealth.tradenew.common.event.ClearEvent;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;
import com.obnonia.wealth.tradenew.common.event.DismissEvent;
import com.obnonia.wealth.tradenew.common.event.IntEvent;
import com.obnonia.wealth.tradenew.common.event.RefreshEvent;
import com.obnonia.wealth.tradenew.common.handler.LoggedAccountLoader;
import com.obnonia.wealth.tradenew.common.listener.ItemListCallback;
import com.obnonia.wealth.trade.login.AuthStatus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts one child screen in rl_content and swaps it when trade login events arrive. It is
 * registered on EventBus in initViews and unregistered in onDestroy.
 */
public class TradeOutFragment extends BaseFragment implements ItemListCallback {
    private static final String TAG = TradeOutFragment.class.getSimpleName();
    /**
     * Copy of the broker code taken in initViews; 0 means no broker has been picked yet and
     * decides whether the broker chooser is shown.
     */
    private int qsCode;
    private QlMobileApp app;
    private LoggedAccountLoader presenter;
    /**
     * Starts at 0 and changes only in the IntEvent handler while qsCode is 0; it is handed to the
     * chooser as "needsend".
     */
    private int needSend;

    @Override
    public void onResume()
    {
        super.onResume();

        // The app-wide flag is cleared before closing, so one dialog event closes the inherited
        // alertDialog at most once per set flag.
        if(app.isQuickTradeDialogShowed)
        {
            app.isQuickTradeDialogShowed = false;
            if(alertDialog != null && alertDialog.isShowing()) {
                alertDialog.cancel();
                alertDialog.dismiss();
                alertDialog = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean visible){

        super.onHiddenChanged(visible);
        // The flag is passed to each non-null child unchanged, so children hide and show together
        // with this fragment.
        List<Fragment> fragments=this.getChildFragmentManager().getFragments();
        if(fragments==null)
            return;
        for (Fragment fragment : fragments) {
            if(fragment==null)
                continue;

            fragment.onHiddenChanged(visible);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trade_switch;
    }

    @Override
    protected void initViews() {
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        app = QlMobileApp.getInstance();
        app.mIniFile = app.getMIniFile();
        // Reads key "code" in section "broker" of the app ini file, defaulting to 0 when missing.
        app.qsdm = app.mIniFile.getInt("broker", "code", 0);
        qsCode = app.qsdm;
        if (app.isNewTradeLogin) {
            TradeTrunFragment fragment = new TradeTrunFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
        } else {
            presenter = new LoggedAccountLoader(this);
            presenter.loadAccounts();
        }

    }

    @Override
    public void onItemListLoaded(List<OrderInfo> list) {
        // Decision, for example: no accounts and qsCode 0 gives the chooser without back; no
        // accounts and qsCode 5 gives the trade screen with "qshavelogined" 1; one or more
        // accounts give the trade screen with no arguments.
        if (list == null || list.size() == 0) {
            // 未托管情况下，如果当前已经选择过券商进行登录了，则进入轮播，否则显示券商选择界面
            if (qsCode == 0) {
                TradeQsChooseFragment fragment = new TradeQsChooseFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("needsend", needSend);
                bundle.putBoolean("canback", false);
                fragment.setArguments(bundle);
                getChildFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
            } else {

                TradeTrunFragment fragment = new TradeTrunFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("qshavelogined", 1);
                fragment.setArguments(bundle);
                getChildFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();

            }
        } else {
            TradeTrunFragment fragment = new TradeTrunFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntEvent event) {
        // With a broker already stored the event is ignored; otherwise the chooser is added on top
        // and put on the back stack, which is why "canback" is true here and false in
        // onItemListLoaded.
        if (qsCode == 0) {
            needSend = event.value;
            TradeQsChooseFragment fragment = new TradeQsChooseFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("needsend", needSend);
            bundle.putBoolean("canback", true);
            fragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().add(R.id.rl_content,
                    fragment).addToBackStack(TradeQsChooseFragment.class.getSimpleName()).commit();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClearEvent event) {
        TradeTrunFragment fragment = new TradeTrunFragment();
        // commitAllowingStateLoss lets the swap go through even if the host state was already
        // saved, where a plain commit would throw.
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commitAllowingStateLoss();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DismissEvent event) {
        TradeOpenFragment fragment = new TradeOpenFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        TradeTrunFragment fragment = new TradeTrunFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commitAllowingStateLoss();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        int eventType = event.getType(), msgId = event.getCode();

        // Only type 4 messages are handled here; any other type returns at once.
        if (eventType != 4) {
            return;
        }

        switch (msgId) {
            case 207:
                // 网络断连则清除登录信息
                if (!isHidden()) {
                    showAlert(context, "提示", context.getString(R.string.trade_disconnect_msg));
                }
                resetLoginState();
                break;
            case 208:
                // 交易后台锁定当前账户
                if (!isHidden()) {
                    showAlert(context, "提示", context.getString(R.string.trade_lock_msg));
                }
                resetLoginState();
                break;

            case 210:
                // 在其他设备上登录了交易账号
                if (app.isNewTradeLogin) {
                    showAlert(context, "提示", context.getString(R.string.trade_other_login));
                }
                resetLoginState();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeEvent event) {
        // Index 0 adds a timeout alert; every CodeEvent resets login state.
        if (event.index == 0) {
            showAlert(context, "提示", context.getString(R.string.out_login_time));
        }
        resetLoginState();

    }

    /**
     * newsAccountInfo.info must be non-null here. AuthStatus(4) is posted last so its
     * subscribers see the already-cleared state.
     */
    private void resetLoginState() {
        app.isNewTradeLogin = false;
        app.newsAccountInfo.info.clientId = "";
        app.loginedInfos.clear();
        app.mTradeNewNet.disconnect();
        // Marks the reconnect manager disconnected so it stops treating the session as live.
        TradeReconnectManager.getInstance().setConnected(false);
        EventBus.getDefault().post(new AuthStatus(4));
    }

}
