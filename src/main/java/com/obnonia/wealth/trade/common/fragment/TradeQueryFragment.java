/*
 * Trade query screen that shows results in a scrollable table with a fixed left column. initViews
 * reads the function id and name, the date range and the query type from the arguments, and
 * registers this fragment as the activity's date-query callback; onResume then builds a presenter
 * and asks it to load the function's config. Column headers arrive through onAccountSummary, which
 * lays out the table and starts the first query, and rows arrive through onQuoteList. A header
 * titled "history" queries by date range; any other header does a plain refresh by query type, and
 * pull refreshes and date searches from the activity make the same choice.
 */
package com.obnonia.wealth.trade.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.SigleLineHVScrollView;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.activity.TradeQueryActivity;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.callback.TradeViewCallback;
import com.obnonia.wealth.trade.common.handler.DataListQuery;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

public class TradeQueryFragment extends BaseFragment implements TradeQueryActivity.QueryCallback, TradeViewCallback {
    private static final String TAG = TradeQueryFragment.class.getSimpleName();
    protected DataListQuery presenter = null;
    private int funId; //功能Id
    @BindView(R.id.scrollListView)
    SigleLineHVScrollView scrollView;
    /**
     * The request object returned by getTradeParam; the refresh listener writes the row count into
     * it.
     */
    private TradeQueryRequest queryParams = new TradeQueryRequest();
    private QueryResult headerData;
    private String startDate, endDate, queryType;
    private String funIdName;

    public static TradeQueryFragment newInstance(Bundle bundle) {
        TradeQueryFragment fragment = new TradeQueryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // presenter is created here. onHiddenChanged() and onPause() call it without a null check.
        presenter = new DataListQuery(this);
        // Each resume creates and registers a new presenter, and onPause unregisters it, so
        // registration follows the resume and pause pair.
        presenter.register();
        // A function name takes precedence over a numeric id, and with neither no config is
        // requested. For example, funId 12 with no name loads "fun_12".
        if (!TextUtils.isEmpty(funIdName)) {
            presenter.loadConfig(funIdName);
        } else if (funId != 0) {
            presenter.loadConfig("fun_" + funId);
        }
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        // Registration also follows visibility: hiding unregisters the presenter and showing
        // registers it again.
        if (!isHidden()) {
            presenter.register();
        } else {
            presenter.unregister();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unregister();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_query;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt gives 0 when the key is absent, and onResume() treats 0 as no id.
            funId = bundle.getInt("fun_id");
            funIdName = bundle.getString("fun_id_name");
            startDate = bundle.getString("startdate");
            endDate = bundle.getString("enddate");
            queryType = bundle.getString("trade_query_type");
        }
        //设置回调
        if (getActivity() instanceof TradeQueryActivity) {
            ((TradeQueryActivity) getActivity()).setQueryCallback(this);
        }

        //头部点击
        scrollView.setOnHeaderClickedListener(headerClickListener);
        //刷新
        scrollView.setOnRefreshListener(refreshListener);
    }


    /**
     * 刷新监听
     */
    private SigleLineHVScrollView.OnRefreshListener refreshListener = new SigleLineHVScrollView.OnRefreshListener() {

        @Override
        public void loadData(int index, int rowCount, int total, boolean isRefresh) {
            //刷新操作
            queryParams.funcType = rowCount;
            // Before the header arrives the row count is stored but no query is sent.
            if (headerData == null) {
                return;
            }
            // A header titled "history" means a query over the saved date range, and the title
            // must be non-null here.
            if (headerData.title.equals("history")) {
                presenter.queryRecords(startDate, endDate, queryType);
            } else { //刷新
                presenter.refresh(queryType);
            }
        }
    };

    /**
     * 头部点击监听
     */
    private SigleLineHVScrollView.OnHeaderClickedListener headerClickListener = new SigleLineHVScrollView.OnHeaderClickedListener() {
        @Override
        public void onSortChanged(int column, boolean isAscending, TextView headView) {
            //发送排序请求
            DebugLog.logInfoWithTag(TAG, "mHeadClickListener:发送排序请求");
        }

        @Override
        public void onHeaderClick(View headView) {
            //头部点击监听
        }
    };


    @Override
    public void onAccountSummary(QueryResult headerData) {
        this.headerData = headerData;
        List<StockEntry> filedList = new ArrayList<>(); //标题表头里的字段信息
        //设置靠左边浮动的表头
        if (this.headerData != null) {
            scrollView.setScrollFiledNum(3);
            // Item 0 becomes the fixed left header, and items from index 1 on form the scrolling
            // group. For example, items A, B, C, D give fixed A and scrolling B, C, D; an empty
            // list gives an empty group and no fixed header.
            for (int i = 1; i < this.headerData.items.size(); i++) {
                filedList.add(this.headerData.items.get(i));
            }
            scrollView.setHeadGroupData(filedList);
            if (this.headerData.items.size() > 0) {
                scrollView.setFixHead(this.headerData.items.get(0).name);
            }
            // Sorting is off, so onSortChanged only logs.
            scrollView.setIsSupportSort(false);
            scrollView.setIsShowFixTextView(true);

            // Chooses between a date-range query and a refresh the same way the refresh listener
            // does.
            if (this.headerData.title.equals("history")) {
                presenter.queryRecords(startDate, endDate, queryType);
            } else { //刷新
                presenter.refresh(queryType);
            }
        }
    }

    @Override
    public void onStockTradeReady() {

    }

    @Override
    public void onStockTradeExpired() {

    }

    @Override
    public void onQuoteList(List<List<StockEntry>> list) {
        scrollView.setListData(list);
    }

    @Override
    public void onQuery(String beginDate, String endDate) {
        //按日期检索
        this.startDate = beginDate;
        this.endDate = endDate;
        // The new dates are kept, so later refreshes of a history query reuse them.
        presenter.queryRecords(startDate, endDate, queryType);
    }

    @Override
    public void onOrderError(String msg) { //错误信息
        showDialog(msg);
    }

    @Override
    public TradeQueryRequest getTradeParam() {
        // Never returns null, because a missing request is recreated.
        if (queryParams == null) {
            queryParams = new TradeQueryRequest();
        }
        return queryParams;
    }

    private void showDialog(String msg) {
        // Shows the message in an alert with a fixed title.
        showAlert(getContext(), "\u63d0\u793a", msg);
    }
}
