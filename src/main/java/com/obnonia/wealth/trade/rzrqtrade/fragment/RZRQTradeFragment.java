/*
 * Runs a trade screen that acts as listener for three helpers: a DealListHandler started once in
 * initView, a TradeQueryListHandler driven by reloadRzrqData, and a LoginHelper tied to
 * visibility. Query results return through onRecordList, which picks one account row to show, and
 * holdings are stored on the application-wide rzrqAccountInfo. Helpers are registered on resume or
 * show and released on pause or hide. An EventBus CountHolder event with count 2 also triggers a
 * reload.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.common.bean.AccountItem;
import com.obnonia.wealth.trade.common.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.HoldingListListener;
import com.obnonia.wealth.trade.common.callback.TradeRecordListener;
import com.obnonia.wealth.trade.common.fragment.TradeBaseFragment;
import com.obnonia.wealth.trade.common.handler.DealListHandler;
import com.obnonia.wealth.trade.common.handler.TradeFragmentController;
import com.obnonia.wealth.trade.common.handler.TradeQueryListHandler;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.common.model.CountHolder;
import com.obnonia.wealth.trade.login.AccountCallback;
import com.obnonia.wealth.trade.login.LoginHelper;
import com.obnonia.wealth.trade.stocktrade.common.callback.EmptyCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RZRQTradeFragment extends TradeBaseFragment implements HoldingListListener, TradeRecordListener, AccountCallback, EmptyCallback {
    private static final String TAG = "RZRQTradeFragment";
    /**
     * The lockId is stored under the key passed as layoutId, but initData reads it back only under
     * the key "融资融券", so any other layoutId leaves tradeConfig unloaded.
     */
    public static RZRQTradeFragment newInstance(String layoutId,String lockId) {
        RZRQTradeFragment f = new RZRQTradeFragment();
        Bundle args = new Bundle();
        args.putString(layoutId, lockId);
        f.setArguments(args);
        return f;
    }


    /**
     * Created in initView, and each helper calls back into this fragment as its listener.
     */
    private  TradeQueryListHandler queryHelper = null;
    private  DealListHandler dataLoader = null;
    LoginHelper accountHelper =null;
    @Override
    public void onResume() {
        super.onResume();
        // initView may already have registered this subscriber, and EventBus rejects a second
        // registration, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Reload and account refresh run only when isHidden() is false; the helpers created in
        // initView must already exist here.
        if (!isHidden()) {
            reloadRzrqData();
            accountHelper.register();
            accountHelper.requestStockInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This guarded removal balances the guarded registration in initView and onResume, and both
        // helpers are released here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        dataLoader.unregister();
        accountHelper.unregister();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike onResume, showing again does not call requestStockInfo, and hiding releases the
        // query and account helpers but leaves dataLoader registered.
        if (!hidden) {
            accountHelper.register();
            reloadRzrqData();
        } else {
            queryHelper.unregister();
            accountHelper.unregister();
        }
    }

    @Override
    public void initData() {
            Bundle bundle = getArguments();
            // Without arguments, tradeConfig keeps whatever value it already had.
            if (bundle != null) {
                String lockId = bundle.getString("融资融券");
                tradeConfig = TradeConfig.getInstance(getContext()).loadTradeLayout(lockId);
            }

    }

    @Override
    protected void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // onResume(), onPause() and onHiddenChanged() dereference these helpers, so initView must
        // run before any of them.
        presenter = new TradeFragmentController<>(this);
        queryHelper = new TradeQueryListHandler(this);
        accountHelper = new LoginHelper(this);
        dataLoader = new DealListHandler(this);
        // The deal list is queried once here, not on every resume.
        dataLoader.register();
        dataLoader.queryDeals("trade_query_rzrq");
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_rzrq_trade;
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CountHolder event) {
        // Only a count of exactly 2 reloads, so a count of 1 or 3 is ignored.
        if(2==(event.getCount())){
            reloadRzrqData();
        }
    }
    private void reloadRzrqData() {
        // Registering before the query lets the result reach onRecordList, which unregisters
        // again, so each reload is one register and unregister cycle.
        queryHelper.register();
        queryHelper.query("trade_query_rzrq");
    }

    @Override
    public void onRecordList(List<AccountItem> deals, FieldTable deliveryList) {
        // Only the first item whose type is "1" is used, so for types "0", "1", "1" setViewData
        // gets index 1. If none matches, the view is left unchanged but the helper is still
        // unregistered.
        for (int i = 0; i < deals.size(); ++i) {
            if (deals.get(i).type.equals("1")) {
                setViewData(i, deliveryList);
                break;
            }
        }
        queryHelper.unregister();
    }

    @Override
    public void onHoldingList(List<StockEntry> holdings) {
        // Holdings are kept in state shared through the QlMobileApp instance rather than in this
        // fragment.
        QlMobileApp.getInstance().rzrqAccountInfo.setHoldings(holdings) ;
    }

    @Override
    public void onAccountLoaded(StockInfo info) {
        // TextUtils.isEmpty treats null and "" alike, so the long toast appears only when the
        // loaded info carries a code.
        if(!TextUtils.isEmpty(info.code)){
            Toast.makeText(
                    getContext(),"您已中签，请在新股申购查询中查看详细信息",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAccountError(String s) {

    }
}
