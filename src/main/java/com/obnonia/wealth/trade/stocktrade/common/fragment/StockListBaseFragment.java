/*
 * Base for trade query lists shown in a SigleLineHVScrollView. initViews() reads trade_type and
 * list_id, lets the subclass create its handlers and set activeListId, then creates a
 * DataListQuery, wires the click and refresh listeners, registers the query and loads the
 * configuration. onAccountSummary() then builds the column headers and calls reloadList().
 * onQuoteList() fills the rows, and a click passes that row to the subclass's onRowClicked(). The
 * query is registered only while the fragment is resumed and shown. An IntValue event whose value
 * matches tradeType reloads the list.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.SigleLineHVScrollView;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.callback.TradeViewCallback;
import com.obnonia.wealth.trade.common.handler.DataListQuery;
import com.obnonia.wealth.trade.common.model.IntValue;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 查询界面基类
 */

public abstract class StockListBaseFragment extends BaseFragment implements TradeViewCallback {
    private static final String TAG = "StockListBaseFragment";
    /**
     * Created in initViews(); onResume() and onHiddenChanged() call it without a null check.
     */
    protected DataListQuery presenter = null;
    protected int tradeType;
    protected int listId;
    @BindView(R.id.scrollListView)
    SigleLineHVScrollView scrollView;
    /**
     * Configuration id passed to loadConfig(); each subclass sets it in syncListId().
     */
    protected int activeListId;
    private List<StockEntry> currentRows;
    /**
     * Rows set by onQuoteList(), one list of cells per row; a click position indexes into this
     * list.
     */
    private List<List<StockEntry>> rowGroups;
    private TradeQueryRequest queryRequest = new TradeQueryRequest();
    protected QueryResult queryResult;
    private SigleLineHVScrollView.OnItemClickedListener itemClickListener = new SigleLineHVScrollView.OnItemClickedListener() {
        @Override
        public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
            // With 3 rows, positions 0–2 reach onRowClicked and position 3 or higher is ignored; a
            // null or empty list ignores every click.
            if (rowGroups == null || rowGroups.size() == 0){
              return;
            }
            if (rowGroups.size() > position) {
                currentRows = rowGroups.get(position);
                onRowClicked(currentRows, position);
                DebugLog.logInfo("我是"+rowGroups.size());
            }
        }
    };
    private SigleLineHVScrollView.OnRefreshListener refreshListener = new SigleLineHVScrollView.OnRefreshListener() {
        @Override
        public void loadData(int cur_pos, int default_pos, int off, boolean isMin) {
            // The default position is stored as funcType in the same request object that
            // getTradeParam() returns, and then the list is reloaded.
            queryRequest.funcType = default_pos;
            reloadList();
        }
    };


    protected abstract void onRowClicked(List<StockEntry> entry, int position);

    protected abstract void initPresenters();

    protected abstract void syncListId();

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_query;
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logInfoWithTag(TAG, "onResume" + tradeType);
        // Registration lasts from the first resume until onDestroy(), so IntValue events also
        // arrive while paused or hidden; the check avoids registering twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // onPause unregisters the query, so a shown list takes it back here.
        if (!isHidden()) {
            presenter.register();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            DebugLog.logInfoWithTag(TAG, "onHiddenChanged" + tradeType);
            presenter.register();
            // Showing the list again reloads its configuration, not just the rows.
            presenter.loadConfig(activeListId);
        } else {
            presenter.unregister();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.unregister();
        }
    }


    @Override
    protected void initViews() {
        // Arguments must be read first: subclasses copy listId in syncListId(), and DataListQuery
        // takes tradeType when it is constructed.
        onCancelSent();
        initPresenters();
        syncListId();
        presenter = new DataListQuery(this, tradeType);
        scrollView.setOnItemClickedListener(itemClickListener);
        scrollView.setOnRefreshListener(refreshListener);

        presenter.register();
        presenter.loadConfig(activeListId);
    }

    /**
     * Without arguments, or without a given key, tradeType and listId stay 0.
     */
    private void onCancelSent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
            listId = bundle.getInt("list_id");

        }
    }

    @Override
    public void onAccountSummary(QueryResult result) {
        queryResult = result;

        List filedItems = new ArrayList<>();
        // A null result only clears queryResult. Otherwise item 0 becomes the fixed head and the
        // rest scroll: with 5 items, item 0 is fixed and items 1–4 form the scrolling head.
        if (queryResult != null) {
            scrollView.setScrollFiledNum(3);
            for (int i = 1; i < queryResult.items.size(); ++i) {
                filedItems.add(queryResult.items.get(i));
            }

            scrollView.setHeadGroupData(filedItems);
            if (queryResult.items.size() > 0) {
                scrollView.setFixHead(queryResult.items.get(0).name);
            }
            scrollView.setIsSupportSort(false);
            scrollView.setIsShowFixTextView(true);
            reloadList();
        }
    }

    @Override
    public void onQuoteList(List<List<StockEntry>> rowGroups) {
        this.rowGroups = rowGroups;
        scrollView.setListData(rowGroups);
    }

    @Override
    public void onStockTradeReady() {

    }

    @Override
    public void onStockTradeExpired() {

    }

    /**
     * Delivered on the main thread. For example, a value of 124 reloads only lists whose tradeType
     * is 124, and those use the rzrq query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntValue value) {
        int tradeType = value.getValue();
        if (this.tradeType == tradeType) {
            reloadList();
        }
    }

    /**
     * Reloads the list for the current tradeType.
     */
    private void reloadList() {
        // 融资融券类型走单独的查询
        if (tradeType == 124 || tradeType == 216) {
            presenter.refresh("trade_query_rzrq");
        } else {
            presenter.refresh("trade_query_stock");
        }
    }

    @Override
    public void onOrderError(String msg) {
        showAlert(getContext(), "提示", msg);
    }

    /**
     * Shows the same alert as onOrderError(), for subclasses to report their own results.
     */
    protected void showDialog(String msg) {
        showAlert(getContext(), "提示", msg);
    }

    @Override
    public TradeQueryRequest getTradeParam() {
        // Always returns a non-null request; it is the same instance whose funcType the refresh
        // listener updates.
        if (queryRequest == null) {
            queryRequest = new TradeQueryRequest();
        }
        return queryRequest;
    }
}
