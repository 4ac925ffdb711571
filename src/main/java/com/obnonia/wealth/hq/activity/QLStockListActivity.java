/*
 * Shows a sortable stock list for the DateRange passed in the "stockcfginfo" extra, and opens a
 * stock's detail list when a row is tapped. initViews loads the column headers through
 * HqListPresenter. onFieldsLoaded then configures the HVScrollView and builds the first HqPacket,
 * which StockInfoPresenter sends. onDetailLoaded keeps an accepted answer and passes it to
 * requestHqData, and onRowsLoaded hands each BlockResponse to the view. One shared packet is
 * rewritten by the refresh and header listeners and resent as it stands on reconnect and on
 * returning to the screen, so those resends use its last state.
 */
package com.obnonia.wealth.hq.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.TipManager;
import com.obnonia.wealth.common.widget.HVScrollView;
import com.obnonia.wealth.common.widget.TipDialog;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.BlockResponse;
import com.obnonia.wealth.hq.bean.DateRange;
import com.obnonia.wealth.hq.bean.HqPacket;
import com.obnonia.wealth.hq.bean.QuoteResult;
import com.obnonia.wealth.hq.callback.QuoteCallback;
import com.obnonia.wealth.hq.callback.TradeCallback;
import com.obnonia.wealth.hq.chart.HqListPresenter;
import com.obnonia.wealth.hq.chart.StockInfoPresenter;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.helper.SortTypeMapper;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.fendarel.RouterForJiaYin;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class QLStockListActivity extends BaseActivity implements QuoteCallback,
        TradeCallback {

    private static final String TAG = QLStockListActivity.class.getSimpleName();

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;

    @BindView(R.id.hvScrollView)
    HVScrollView mHvScrollView;

    /**
     * Registered in initViews and in every onResume, and unregistered in every onPause. Every list
     * request goes through it with 7 as the second argument.
     */
    private StockInfoPresenter requestManager = null;

    private DateRange stockConfig;
    /**
     * The one packet that every request path reuses. It stays null until onFieldsLoaded or a list
     * listener first creates it.
     */
    private HqPacket request;
    /**
     * Cleared in onPause, so onResume resends only when returning. On first start, onFieldsLoaded
     * sends the first request.
     */
    private boolean isFirstResume = true;
    private HqListPresenter dataLoader;
    /**
     * Raw header data from onFieldsLoaded, sent as the payload of refresh requests.
     */
    private byte[] keyBytes;
    /**
     * The last accepted BatchResult. Row taps index into its items, so taps made before one
     * arrives are ignored.
     */
    private BatchResult stockData;
    //列表提示弹窗
    private TipDialog tipDialog;

    //刷新列表数据
    private HVScrollView.RefreshListener refreshListener = new HVScrollView.RefreshListener() {
        // Rewrites the shared packet for the window the view asks for and sends it; fields not set
        // here keep their earlier values. The int arguments are narrowed by casts: a start of 40
        // fits a short unchanged, while a startIndex above 127 wraps to a negative byte, so 200
        // becomes -56.
        @Override
        public void onRefresh(int start, int num, int sordFiled, int sortType) {

            if (request == null) {
                request = new HqPacket();
            }

            request.market = (byte) stockConfig.startIndex;
            request.stockType = (byte) stockConfig.endIndex;
            request.startPos = (short) start;
            request.sortType = (byte) SortTypeMapper.resolveSortType(sordFiled, sortType);
            request.num = (short) num;
            // Refreshes reuse the header bytes saved in onFieldsLoaded. A header click instead
            // takes a fresh field push from dataLoader.
            request.payload = keyBytes;
            requestManager.requestStock(request, 7);
        }
    };
    //点击表头
    private HVScrollView.HeaderClickListener headerClickListener = new HVScrollView.HeaderClickListener() {
        // A header tap starts the list over. It asks for the first 30 rows from position 0, sorted
        // by the tapped column and direction as mapped through SortTypeMapper.
        @Override
        public void onHeaderClick(int sordFiled, int sortType, TextView titleTextView) {

            if (request == null) {
                request = new HqPacket();
            }
            request.market = (byte) stockConfig.startIndex;
            request.stockType = (byte) stockConfig.endIndex;
            request.num = 30;
            request.startPos = 0;
            request.sortType = (byte) SortTypeMapper.resolveSortType(sordFiled, sortType);
            request.payload = dataLoader.getFieldPush();
            requestManager.requestStock(request, 7);
        }
    };
    //点击列表项跳转
    private HVScrollView.ItemClickListener itemClickListener = new HVScrollView.ItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
            // Returns when no detail result has been stored yet, or when i lies at or beyond the
            // stored list size.
            if (stockData == null || i >= stockData.items.size()) {
                return;
            }
            StockNavigator.openExploreList(QLStockListActivity.this, stockData.items, i);

            //记录指标类型
            QlMobileApp instance = QlMobileApp.getInstance();
            // Only a config of type 111 writes these two keys; other types leave any earlier
            // values in place.
            if (stockConfig != null && stockConfig.type == 111) {
                instance.spUtils.putInt("indic_type", 4);
                instance.spUtils.putString("indic_lable", "主力");
            }
        }
    };

    /**
     * Resends the shared packet as last set, with the same 7. Nothing is sent while requestManager
     * is still null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetReconnectEvent event) {
        DebugLog.logInfoWithTag(TAG, "网络重连");
        if (requestManager != null) {
            requestManager.requestStock(request, 7);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_stock_list;
    }

    @Override
    protected void initViews() {

        // The rest of the screen reads stockConfig's fields directly, so this extra must be
        // present.
        stockConfig = (DateRange) getIntent().getSerializableExtra("stockcfginfo");
        if (stockConfig != null) {
            mTvTitle.setText(stockConfig.name);
        }

        mIvBack.setVisibility(View.VISIBLE);
        mIvSearch.setVisibility(View.VISIBLE);

        //设置scrollview事件
        mHvScrollView.setOnHeaderClickedListener(headerClickListener);
        mHvScrollView.setOnItemClickedListener(itemClickListener);
        mHvScrollView.setOnRefreshListener(refreshListener);


        //请求信息
        requestManager = new StockInfoPresenter(this);
        requestManager.register();

        //加载表头
        dataLoader = new HqListPresenter(this, this, stockConfig.type);
        // Headers load first. The first list request is built only in onFieldsLoaded, once they
        // return.
        dataLoader.loadFiledForGroup(stockConfig);

    }

    /**
     * Shows the list tip when TipManager.shouldShowTip allows it for the
     * current key. It runs on every onResume. The dialog is not cancelable, so it closes only
     * through the confirm view, which saves the key.
     */
    private void showListTip() {
        String tipKey = TipManager.getTip("tip_hq_list");
        if (TipManager.shouldShowTip(context, "tip_hq_list", tipKey)) {
            // 构建列表提示
            tipDialog = new TipDialog.TipBuilder(this)
                    .setLayoutId(R.layout.ql_view_tip_list)
                    .setConfirmViewId(R.id.iv_confirm)
                    .setCancelable(false)
                    .setCallback(new TipDialog.TipCallback() {
                        @Override
                        public void onConfirm() {
                            tipDialog.dismiss();
                            TipManager.saveTip(context, "tip_hq_list", tipKey);
                        }
                    })
                    .build();
            tipDialog.show();
        }
    }

    @OnClick(R.id.iv_back)
    public void clickBack() {
        finish();
    }

    @OnClick(R.id.iv_search)
    public void searchCode() {
        startActivity(new Intent(context, QLSearchCodeActivity.class));
    }

    @Override
    public void onDetailLoaded(BatchResult result) {

        // Only results whose totalCount equals 7, the same number every requestStock call here
        // passes, are kept and forwarded. Any other result is dropped, and stockData keeps its
        // older value.
        if (result.totalCount == 7) {
            stockData = result;
            dataLoader.requestHqData(result);
        }
    }

    @Override
    public void onFieldsLoaded(QuoteResult result) {
        mHvScrollView.setScrollFiledNum(3);
        mHvScrollView.setHeadGroupData(result.stocks);
        mHvScrollView.setIsSupportSort(true);
        mHvScrollView.setIsShowFixTextView(true);

        keyBytes = result.rawData;

        // A new packet replaces any earlier one, so a refresh made before the headers arrived is
        // overwritten. startPos is not set here and keeps HqPacket's default.
        request = new HqPacket();
        request.market = (byte) stockConfig.startIndex;
        request.stockType = (byte) stockConfig.endIndex;
        request.num = 30;
        request.payload = keyBytes;
        // The first sort comes from the config's type and count. The same pair goes to
        // setDefaultSort, so the view's default sort matches what was requested.
        request.sortType = (byte) SortTypeMapper.resolveSortType(stockConfig.type, stockConfig.count);
        mHvScrollView.setDefaultSort(stockConfig.type, stockConfig.count);

        requestManager.requestStock(request, 7);

    }

    @Override
    public void onRowsLoaded(BlockResponse response) {
        mHvScrollView.setData(response);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A config named "概念板块" records an entry event here and the matching exit event in
        // onPause.
        if (stockConfig != null && TextUtils.equals(stockConfig.name, "概念板块")) {
            RouterForJiaYin.getInstance().recordEventToNwd("event_entryGnbk");
        }
        // Re-registers what onPause unregistered, before any resend below.
        requestManager.register();

        if (!isFirstResume && request != null) {
            requestManager.requestStock(request, 7);
        }

        showListTip();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (stockConfig != null && TextUtils.equals(stockConfig.name, "概念板块")) {
            RouterForJiaYin.getInstance().recordEventToNwd("event_exitGnbk");
        }
        if (requestManager != null) {
            requestManager.unregister();
        }
        isFirstResume = false;
    }

}
