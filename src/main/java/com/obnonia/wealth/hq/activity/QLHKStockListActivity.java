/*
 * Shows a sortable, scrollable Hong Kong stock ranking list for one board, chosen by the DateRange
 * passed in the "stockcfginfo" extra. initViews asks HqListPresenter for the header fields;
 * onFieldsLoaded configures HVScrollView, builds the shared BoardRequest and starts
 * HkRankPresenter. That presenter takes its parameters from getHKRankBean and returns batches
 * through onHkRankUpdated, which hands accepted batches to listPresenter, while rows arriving in
 * onRowsLoaded are shown in the table. Header sort clicks, scroll refreshes, network reconnects
 * and resumes all change or resend the one stockRankRequest, and onPause/onResume unregister and
 * re-register the presenter.
 */
package com.obnonia.wealth.hq.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.TipManager;
import com.obnonia.wealth.common.widget.HVScrollView;
import com.obnonia.wealth.common.widget.TipDialog;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.BlockResponse;
import com.obnonia.wealth.hq.bean.BoardRequest;
import com.obnonia.wealth.hq.bean.DateRange;
import com.obnonia.wealth.hq.bean.QuoteResult;
import com.obnonia.wealth.hq.callback.HkRankCallback;
import com.obnonia.wealth.hq.callback.TradeCallback;
import com.obnonia.wealth.hq.chart.HkRankPresenter;
import com.obnonia.wealth.hq.chart.HqListPresenter;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.helper.SortTypeMapper;
import com.obnonia.wealth.hq.helper.StockNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 功能描述:  根据港股栏目的StartId来做请求 是区分那个栏目的
 */

public class QLHKStockListActivity extends BaseActivity implements HkRankCallback, TradeCallback {

    private static final String TAG = QLHKStockListActivity.class.getSimpleName();

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.hvScrollView)
    HVScrollView mHvScrollView;

    @BindView(R.id.iv_search)
    ImageView mIvSearch;

    /**
     * 用户的配置文件栏目
     */
    private DateRange stockConfig;


    /**
     * 通过presenter来回去数据
     */
    private HkRankPresenter presenter = null;

    /**
     * 记录是不是首次进入或者回到前台
     */
    private boolean firstResume = true;
    /**
     * 表格数据的初始化
     */
    private HqListPresenter listPresenter;
    /**
     * Raw field bytes from the header load result, sent as the request fields by getHKRankBean.
     */
    private byte[] fieldPush;

    /**
     * One request object shared by the first load, header sorting, scroll refresh and
     * getHKRankBean; each changes it in place, so the next request carries whatever the last
     * change left.
     */
    private BoardRequest stockRankRequest;

    /**
     * Last batch accepted in onHkRankUpdated; row clicks index into its items.
     */
    private BatchResult stockListData;
    private TipDialog tipDialog;

    /**
     * Runs on the main thread and resends the current request; before initViews has created the
     * presenter it does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetReconnectEvent event) {
        DebugLog.logInfoWithTag(TAG, "网络重连");
        if (presenter != null) {
            presenter.requestHkRank();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_stock_list;
    }

    @Override
    protected void initViews() {
        /**
         * 获取用户的配置数据
         */
        stockConfig = (DateRange) getIntent().getSerializableExtra("stockcfginfo");

        // The extra must be present, because stockConfig is used here without a null check.
        mTvTitle.setText(stockConfig.name);
        mIvBack.setVisibility(View.VISIBLE);

        mIvSearch.setVisibility(View.VISIBLE);

        mHvScrollView.setOnHeaderClickedListener(headerClickListener);
        mHvScrollView.setOnItemClickedListener(itemClickListener);
        mHvScrollView.setOnRefreshListener(refreshListener);

        // The rank presenter is created here but only registered and asked for data once the
        // header fields arrive in onFieldsLoaded.
        presenter = new HkRankPresenter(this);
        listPresenter = new HqListPresenter(this, this);
        // Loads the header fields first; its callback onFieldsLoaded issues the first data request.
        listPresenter.loadFiledForGroup(stockConfig);


    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        finish();
    }

    @OnClick(R.id.iv_search)
    public void onSearch(View view) {
        startActivity(new Intent(this, QLSearchCodeActivity.class));
    }
    /*------------------------------------------------交易数据表头加载回调------------------------------------------------*/


    /**
     * 处理表头数据加载完成后的逻辑，并开始请求数据
     */
    @Override
    public void onFieldsLoaded(QuoteResult result) {
        //滚动的时候内容栏目
        mHvScrollView.setScrollFiledNum(3);
        //设置表头默认的内容
        mHvScrollView.setHeadGroupData(result.stocks);


        // Turns on column sorting and the fixed first column for the list.
        mHvScrollView.setIsSupportSort(true);
        mHvScrollView.setIsShowFixTextView(true);

        //设置默认排序的
        mHvScrollView.setDefaultSort(stockConfig.type, stockConfig.count);

        // Kept so that getHKRankBean can attach the same fields to every request.
        fieldPush = result.rawData;

        /*------------------------开始请求数据----------------------------*/
        stockRankRequest = new BoardRequest();
        /*设置初始化的加载30条数据*/
        stockRankRequest.num = 30;
        // Derived from the same config type and count given to setDefaultSort, so the first
        // request uses the sort the header shows.
        stockRankRequest.sortType = SortTypeMapper.resolveSortType(stockConfig.type, stockConfig.count);
        // Register comes before the request; onResume skips this on the first resume, so this is
        // the first registration.
        presenter.register();
        presenter.requestHkRank();


    }

    /*------------------------------------------------交易触发器的数据回调------------------------------------------------*/
    @Override
    public void onRowsLoaded(BlockResponse details) {
        // Hands the loaded rows straight to the table.
        mHvScrollView.setData(details);
    }

    /*------------------------------------------------请求传递的参数的回调------------------------------------------------*/

    /**
     * 请求所带参数的对象
     */
    @Override
    public BoardRequest getHKRankBean() {
        /**
         * 如果是首次请求的话就需要初始化数据
         */
        if (stockRankRequest == null) {
            // Created lazily because a reconnect can ask for the request before onFieldsLoaded has
            // run; num and sortType then keep their defaults.
            stockRankRequest = new BoardRequest();
        }
        /**
         * 根据对应的boardID 来区别是那个栏目的请求
         */
        stockRankRequest.boardId = stockConfig.startIndex + "";
        // boardId and fields are set again on every call, so values put on these two fields
        // elsewhere do not survive a call here.
        stockRankRequest.fields = fieldPush;
        return stockRankRequest;
    }


    /**
     * 请求数据的回调接口
     */
    @Override
    public void onHkRankUpdated(BatchResult stockBatchResult) {
        /**
         * 只处理类型为19的数据回调
         */
        if (stockBatchResult.totalCount != 19) {

        } else {
            // Only batches whose totalCount is 19 get here; any other batch is dropped. The
            // accepted batch is kept for row clicks and passed on to listPresenter.
            this.stockListData = stockBatchResult;
            listPresenter.requestHqData(stockBatchResult);
        }
    }


    /**
     * 回到前台的时候要不要设置请求的
     */
    @Override
    protected void onResume() {
        // Called on every resume, including the first.
        super.onResume();
        /**
         * 如果不是首次进入应用就进行请求数据
         */
        if (!firstResume) {
            // Skipped on the first resume because onFieldsLoaded sends the first request. After a
            // pause the presenter was stopped, so it is restarted and re-requested.
            presenter.register();
            // Reached only after a pause, because the first data request comes from
            // onFieldsLoaded.
            presenter.requestHkRank();
        }
        // The tip check runs on every resume, not just the first.
        showListTip();

    }

    /**
     * Reads the stored tip text and lets TipManager decide whether to show it. Only the confirm
     * view's callback dismisses the dialog, and it saves that same text through saveTip.
     */
    private void showListTip() {
        String localTip = TipManager.getTip("tip_hq_list");
        if (TipManager.shouldShowTip(context, "tip_hq_list", localTip)) {
            tipDialog = new TipDialog.TipBuilder(this).setLayoutId(R.layout.ql_view_tip_list)
                    .setConfirmViewId(R.id.iv_confirm)
                    .setCancelable(false)
                    .setCallback(new TipDialog.TipCallback() {
                        @Override
                        public void onConfirm() {
                            tipDialog.dismiss();
                            TipManager.saveTip(context, "tip_hq_list", localTip);
                        }
                    })
                    .build();

            tipDialog.show();
        }
    }

    /**
     * 删除订阅
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stops updates while in the background, and clearing firstResume makes the next onResume
        // register again and request fresh data.
        presenter.unregister();
        firstResume = false;
    }

    /**
     * 表角点击的滚动事件，的次其啊用于自定义实现滚动排序刷新，加载相应的事件回调
     */
    private HVScrollView.RefreshListener refreshListener = new HVScrollView.RefreshListener() {

        @Override
        public void onRefresh(int requestPos, int requestNum, int requestType, int requestDec) {

            // Pages and re-sorts from the scroll view's own position. For example, requestPos 30
            // with requestNum 30 asks for the 30 rows that start at position 30, in the sort type
            // resolved from requestType and requestDec.
            DebugLog.logInfoWithTag(TAG, "onLoadMore--->requestNum:" + requestNum);
            // Assumes stockRankRequest already exists, created in onFieldsLoaded or getHKRankBean.
            stockRankRequest.startPos = requestPos;
            stockRankRequest.sortType = SortTypeMapper.resolveSortType(requestType, requestDec);
            stockRankRequest.num = requestNum;
            presenter.requestHkRank();
        }

    };

    /**
     * 点击标题的时候进行has排序的回调
     */
    private HVScrollView.HeaderClickListener headerClickListener = new HVScrollView.HeaderClickListener() {

        @Override
        public void onHeaderClick(int sortType, int sortDec, TextView host) {
            /**
             * 设置请求条数为30条
             */
            stockRankRequest.num = 30;
            // A header click always restarts at position 0 with 30 rows under the new sort, and
            // takes its fields from listPresenter rather than from fieldPush.
            stockRankRequest.startPos = 0;
            stockRankRequest.sortType = (byte) SortTypeMapper.resolveSortType(sortType, sortDec);
            stockRankRequest.fields = listPresenter.getFieldPush();
            presenter.requestHkRank();
        }
    };
    /**
     * 点击每一行item的时候进行指定的股票的行情界面的跳转
     */
    private HVScrollView.ItemClickListener itemClickListener = new HVScrollView.ItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores clicks made before any batch is accepted, or on a position past the end of
            // the kept items.
            if (stockListData == null || position >= stockListData.items.size()) {
                return;
            }
            // Passes the whole item list with the clicked position instead of only the one item.
            StockNavigator.openExploreList(QLHKStockListActivity.this, stockListData.items, position);
        }
    };
}
