/*
 * Trading home screen that loads the account list, deals and login stock info, and shows notices
 * based on the replies. initView creates five handlers and registers three of them. onResume
 * registers with EventBus and the handlers, and when the fragment is visible reloads accounts and
 * session info; onPause unregisters them. onHiddenChanged switches only the account loader and
 * login helper on and off. Replies arrive through the listener methods: the first account of type
 * "1" goes to setViewData, holdings are kept on the app object, and account info may open a risk
 * dialog.
 */
package com.obnonia.wealth.trade.common.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.ConfirmDialog;
import com.obnonia.wealth.trade.common.bean.AccountItem;
import com.obnonia.wealth.trade.common.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.HoldingListListener;
import com.obnonia.wealth.trade.common.callback.TradeRecordListener;
import com.obnonia.wealth.trade.common.handler.DealListHandler;
import com.obnonia.wealth.trade.common.handler.TradeFragmentController;
import com.obnonia.wealth.trade.common.handler.TradeQueryListHandler;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.common.model.CountHolder;
import com.obnonia.wealth.trade.login.AccountCallback;
import com.obnonia.wealth.trade.login.LoginHelper;
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;
import com.obnonia.wealth.trade.stocktrade.common.callback.EmptyCallback;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockRequestCallback;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockOrderView;
import com.obnonia.wealth.trade.stocktrade.common.presenters.PositionQuery;
import com.obnonia.wealth.trade.stocktrade.common.presenters.StockOrderPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockTradeFragment extends TradeBaseFragment implements HoldingListListener, TradeRecordListener, AccountCallback, EmptyCallback, StockRequestCallback, StockOrderView {
    private static final String TAG = StockTradeFragment.class.getSimpleName();
    /**
     * Registered just before each query in resetLoading, and unregistered once the list arrives or
     * the fragment is hidden.
     */
    private TradeQueryListHandler loadingPresenter = null;
    private DealListHandler dataPresenter = null;
    private StockOrderPresenter tradeAccountPresenter;
    LoginHelper sessionPresenter = null;
    private PositionQuery assetPresenter;


    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_stock_trade;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check avoids a second registration, since initView registers too.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        dataPresenter.register();
        tradeAccountPresenter.register();
        assetPresenter.register();
        // The account list is reloaded and the login helper is registered and queried, followed by
        // refreshData, all inside the same isHidden() check.
        if (!isHidden()) {
            resetLoading();
            sessionPresenter.register();
            sessionPresenter.requestStockInfo();
            dataPresenter.refreshStockDeals();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // These three handlers are registered in initView and onResume and are unregistered here.
        dataPresenter.unregister();
        tradeAccountPresenter.unregister();
        assetPresenter.unregister();
        // sessionPresenter is unregistered here even when onResume skipped its registration
        // because the fragment was hidden.
        sessionPresenter.unregister();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment reloads the account list and registers the login helper but, unlike
        // onResume, sends no stock info request.
        if (!hidden) {
            resetLoading();
            sessionPresenter.register();
        } else {
            loadingPresenter.unregister();
            sessionPresenter.unregister();
        }
    }

    /**
     * 创建
     */
    public static StockTradeFragment newInstance(String tradeTitle, String tradeType) {
        StockTradeFragment fragment = new StockTradeFragment();
        Bundle args = new Bundle();
        // The title becomes the Bundle key and the type its value; initData reads under the fixed
        // key "股票交易", so getString returns null for any other title.
        args.putString(tradeTitle, tradeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // presenter is a field inherited from TradeBaseFragment.
        presenter = new TradeFragmentController<>(this);

        loadingPresenter = new TradeQueryListHandler(this);
        sessionPresenter = new LoginHelper(this);
        dataPresenter = new DealListHandler(this);
        tradeAccountPresenter = new StockOrderPresenter(this);
        assetPresenter = new PositionQuery(this);
        dataPresenter.register();
        tradeAccountPresenter.register();
        assetPresenter.register();
        // The first deal refresh is sent here, and onResume sends another when the fragment is
        // visible.
        dataPresenter.refreshStockDeals();
        checkFirstEnterAfterLogin();
    }

    /**
     * 检查是否是登录后第一次进入
     */
    private void checkFirstEnterAfterLogin() {
        QlMobileApp app = QlMobileApp.getInstance();
        // The flag is cleared before the query, so the query runs once per login. The broker code
        // comes from section "broker", key "code", and defaults to 0: code 50 loads entrusts,
        // while any other value, including a missing entry, queries positions.
        if (app.isFristEnterAfterLogin) {
            app.isFristEnterAfterLogin = false;
            int type = app.getMIniFile().getInt("broker", "code", 0);
            if (type == 50) {
                tradeAccountPresenter.loadEntrust(0);
            } else {
                assetPresenter.queryPositions(0);
            }
        }
    }

    @Override
    public void initData() {
        String title = getArguments().getString("股票交易");
        // The loaded layout is stored in the inherited tradeConfig.
        tradeConfig = TradeConfig.getInstance(getContext()).loadTradeLayout(title);
    }

    /**
     * 计数为1时刷新账号列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountHolder message) {
        int count = message.getCount();
        // Only a count of exactly 1 reloads the accounts; other counts are ignored.
        if (1 == count) {
            resetLoading();
        }
    }

    private void resetLoading() {
        // Registration comes before the query so the reply reaches onRecordList.
        loadingPresenter.register();
        //获取当前账号列表信息
        loadingPresenter.queryDefault();
    }


    /**
     * 账号信息查询
     */
    @Override
    public void onRecordList(List<AccountItem> list, FieldTable fieldTables) {
        // Only the first account of money type "1" is shown. If none matches, setViewData is not
        // called.
        for (int i = 0; i < list.size(); i++) {
            // For example, types "2", "1", "1" pass index 1.
            if (list.get(i).type.equals("1")) {
                setViewData(i, fieldTables);
                break;
            }
        }
        // Unregistered after every reply, matched or not, so a later reload needs another
        // resetLoading.
        loadingPresenter.unregister();
    }

    /**
     * 持仓信息查询
     */
    @Override
    public void onHoldingList(List<StockEntry> items) {
        // Kept on the application object rather than in this fragment.
        QlMobileApp.getInstance().stockAccountInfo.setHoldings(items);
    }

    @Override
    public void showError(String message) {
        DebugLog.logErrorWithTag(TAG, "showError:" + message);
    }

    @Override
    public void onAccountInfo(AccountInfo info) {
        showRiskTip(info);
    }

    @Override
    public void showOrder(AccountInfo info) {
        showRiskTip(info);
    }

    /**
     * 风险提示
     */
    private void showRiskTip(AccountInfo info) {
        if (info == null) {
            return;
        }
        //当前时间与到期时间比较
        int days = DateUtils.daysBetween(DateUtils.getCurrentDate(), info.riskExpireDate);
        // Any one condition shows the tip: an empty risk level, a level of "0", or a positive day
        // count from the current date to the expiry date.
        if (TextUtils.isEmpty(info.riskLevel) || TextUtils.equals(info.riskLevel, String.valueOf(0)) || (days > 0)) {
            showDialog("提示", getString(R.string.risk_assessment_tip_message));
        }
    }

    /**
     * 显示提示框
     *
     * @param title 标题
     * @param msg   内容
     */
    private void showDialog(final String title, String msg) {
        // Both buttons only dismiss the dialog; no action follows either choice.
        new ConfirmDialog(context, title, msg, "确定", "取消")
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View view, DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }

            @Override
            public void onCancel(View view, DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        }).showDialog();
    }

    @Override
    public void onAccountLoaded(StockInfo info) {
        // A non-empty winningInfo shows a long toast; the rest of the info is not used here.
        if (!TextUtils.isEmpty(info.winningInfo)){
            //已中签
            Toast.makeText(getContext(), "您已中签，请在新股申购查询中查看详细信息", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onAccountError(String error) {

    }
}
