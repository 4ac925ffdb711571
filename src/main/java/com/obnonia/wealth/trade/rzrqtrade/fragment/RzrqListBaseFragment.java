/*
 * Shows a margin-trading query as a table with a fixed first column, while subclasses supply the
 * list id and decide what a row click does. initViews reads trade_type and list_id, runs the
 * subclass hooks and creates a DataListQuery with this fragment as its callback. While the
 * fragment is visible, the presenter is registered and loadConfig(selectedId) is called. The
 * column layout arrives in onAccountSummary, which sets the headers and requests rows, and the
 * rows arrive in onQuoteList. Clicks map positions back to those rows, and IntValue events
 * carrying the same trade type reload them.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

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
import com.obnonia.wealth.trade.common.handler.DataListQuery;
import com.obnonia.wealth.trade.common.callback.TradeViewCallback;
import com.obnonia.wealth.trade.common.model.IntValue;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public abstract class RzrqListBaseFragment extends BaseFragment implements TradeViewCallback {

    private static final String TAG = "RzrqListBaseFragment";

    @BindView(R.id.scrollListView) SigleLineHVScrollView scrollView;

    /**
     * Read from the trade_type argument; it selects the refresh key in refreshList and filters
     * IntValue events in onEvent.
     */
    protected int tradeType;
    protected int listId;
    /**
     * Created in initViews only after readArguments, initPresenters and initSelectedId have run,
     * so those hooks cannot use it.
     */
    protected DataListQuery presenter = null;
    protected QueryResult queryResult;
    private List<StockEntry> currentRow;
    private List<List<StockEntry>> resultRows;
    /**
     * Handed out by getTradeParam; the refresh listener writes the requested page size into its
     * funcType field.
     */
    private TradeQueryRequest sortState = new TradeQueryRequest();
    protected int selectedId = 0;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_query;
    }

    /**
     * The event bus and the presenter are registered only while visible; the bus registration
     * survives onPause and is removed in onDestroy, so IntValue events still trigger refreshes
     * while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            presenter.register();
            presenter.loadConfig(selectedId);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            DebugLog.logInfoWithTag(TAG, "onHiddenChanged" + tradeType);
            presenter.register();
            presenter.loadConfig(selectedId);
        } else {
            presenter.unregister();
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
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Override
    protected void initViews() {
        readArguments();
        initPresenters();
        initSelectedId();
        presenter = new DataListQuery(this, tradeType);
        scrollView.setOnItemClickedListener(itemClickListener);
        scrollView.setOnRefreshListener(refreshListener);
    }

    protected abstract void initPresenters();

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            tradeType = arguments.getInt("trade_type");
            listId = arguments.getInt("list_id");
        }
    }

    protected abstract void initSelectedId();

    /**
     * A null result changes nothing and starts no row query. For example, five items give four
     * scrolling headers from items 1 to 4 and a fixed head named after item 0, while an empty list
     * gives no headers and no fixed head. Rows are requested only after the headers are set.
     */
    @Override
    public void onAccountSummary(QueryResult result) {
        queryResult = result;
        List<StockEntry> stockEntries = new ArrayList<>();
        if (queryResult != null) {
            scrollView.setScrollFiledNum(3);
            // the first column is shown as the fixed head, the rest scroll
            for (int i = 1; i < queryResult.items.size(); i++) {
                stockEntries.add(queryResult.items.get(i));
            }
            scrollView.setHeadGroupData(stockEntries);
            if (queryResult.items.size() > 0) {
                scrollView.setFixHead(queryResult.items.get(0).name);
            }
            scrollView.setIsSupportSort(false);
            scrollView.setIsShowFixTextView(true);
            refreshList();
        }
    }

    private SigleLineHVScrollView.OnItemClickedListener itemClickListener = new SigleLineHVScrollView.OnItemClickedListener() {
        @Override
        public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
            // Clicks before any rows arrive, or at a position past the last row, are ignored; the
            // chosen row is kept in currentRow.
            if (resultRows == null || resultRows.size() == 0) {
                return;
            }
            if (resultRows.size() > position) {
                currentRow = resultRows.get(position);
                onRowClicked(currentRow, position);
            }
        }

    };

    protected abstract void onRowClicked(List<StockEntry> stockEntries, int position);

    /**
     * RzrqSettingFragment posts IntValue(tradeType) after a successful submission, so only lists
     * with the same trade type reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntValue intValue) {
        int type = intValue.getValue();
        if (tradeType == type) {
            refreshList();
        }
    }

    private void refreshList() {
        // Type 168 queries with the stock key; every other type uses the rzrq key.
        if (tradeType == 168) {
            presenter.refresh("trade_query_stock");
        } else {
            presenter.refresh("trade_query_rzrq");
        }

    }

    private SigleLineHVScrollView.OnRefreshListener refreshListener = new SigleLineHVScrollView.OnRefreshListener() {
        @Override
        public void loadData(int offset, int pageSize, int totalItems, boolean lastPage) {
            // Offset, total and last-page values are not used; every paging request reloads the
            // whole list through refreshList.
            sortState.funcType = pageSize;
            refreshList();
        }
    };

    @Override
    public void onQuoteList(List<List<StockEntry>> rows) {
        resultRows = rows;
        scrollView.setListData(rows);
    }

    @Override
    public void onStockTradeReady() {

    }

    @Override
    public void onStockTradeExpired() {

    }

    @Override
    public void onOrderError(String message) {
        showAlert(getContext(),"提示", message);
    }

    protected void showTip(String tip) {
        showAlert(getContext(),"提示", tip);
    }


    @Override
    public TradeQueryRequest getTradeParam() {
        if (sortState == null) {
            sortState = new TradeQueryRequest();
        }
        return sortState;
    }
}
