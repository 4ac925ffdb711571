/*
 * Runs the buy screen of stock trading on a BuySellMainView. initViews sets the view to operation
 * code 301 and resumes it. It then creates a DataListQuery with this fragment as its
 * TradeViewCallback, registers it, loads config 100011 and subscribes to EventBus. Summary results
 * are shown and followed by a "trade_query_stock" refresh, and quote groups go straight to the
 * view. Visibility toggles the view's pause state and the EventBus subscription. Marker events
 * push a stock-code search page, and non-empty OrderItem codes select that stock in the view.
 */
package com.obnonia.wealth.trade;

import com.obnonia.wealth.R;

import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import butterknife.BindView;

import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.callback.TradeViewCallback;
import com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment;
import com.obnonia.wealth.trade.common.handler.DataListQuery;
import com.obnonia.wealth.trade.common.model.Marker;
import com.obnonia.wealth.trade.common.widget.BuySellMainView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestBuySellFragment extends BaseFragment implements TradeViewCallback {
    private static final String logTag = TestBuySellFragment.class.getSimpleName();
    /**
     * Assigned in initViews; onAccountSummary calls it, so that callback needs initViews to have
     * run.
     */
    private DataListQuery presenter;
    @BindView(R.id.buySellView)  BuySellMainView buySellView;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_test_buysell;
    }

    @Override
    protected void initViews() {
        buySellView.initOperView(301);
        buySellView.onResume();
        presenter = new DataListQuery(this);
        presenter.register();
        presenter.loadConfig(100011);
        //注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded because setUserVisibleHint may already have registered, and EventBus rejects
            // a second registration of the same object.
            EventBus.getDefault().register(this); // 注册事件观察者
        }
    }

    @Override
    public void onAccountSummary(QueryResult data) {
        buySellView.setTradeData(data);
        // The view gets the summary before the stock query is refreshed.
        presenter.refresh("trade_query_stock");
    }

    @Override
    public void onQuoteList(List<List<StockEntry>> quotes) {
        buySellView.setGroupedData(quotes);
    }

    @Override
    public void onStockTradeReady() {

    }

    @Override
    public void onOrderError(String message) {

    }

    @Override
    public void onStockTradeExpired() {

    }

    @Override
    public TradeQueryRequest getTradeParam() {
        // Returns a new default request on each call; callers never share an instance.
        return new TradeQueryRequest();
    }


    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Hidden: unsubscribe and pause the view. Visible: resume the view and subscribe again
        // only if not already registered.
        if (!isVisible) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            buySellView.onPause();
        } else {
            buySellView.onResume();
            //注册事件总线
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this); // 注册事件观察者
            }
        }
    }

    /**
     * On the main thread because it commits a fragment transaction. It adds a search page with an
     * empty code to fl_container and names the back-stack entry after that class so Back pops it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Marker stockEvent) {
        //显示股票代码输入Fragment
        android.support.v4.app.FragmentTransaction trns = getChildFragmentManager().beginTransaction();
        QLSearchCodeFragment searchFragment = QLSearchCodeFragment.newInstanceWithCode("");
        trns.add(R.id.fl_container, searchFragment).addToBackStack(QLSearchCodeFragment.class.getSimpleName());
        //提交事务
        trns.commit();
    }

    /**
     * 股票切换事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderItem event) {
        // Casting type to int makes the market log as a number.
        DebugLog.logInfoWithTag(logTag, " StockChangeEvent--->zqdm:" + event.code + " market:" + (int) event.type);
        // Null or empty codes are ignored, so the view only receives real codes.
        if (TextUtils.isEmpty(event.code)) {
            return;
        }
        this.buySellView.onItemClicked(event.code);
    }

}
