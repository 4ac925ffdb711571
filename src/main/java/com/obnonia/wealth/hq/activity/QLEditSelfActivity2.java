/*
 * Lets the user edit one watchlist group by dragging rows, moving a row to the top and deleting
 * checked rows in a batch. The list holds one row per entry reported by the server, but only a
 * 30-row window is filled with real codes. On resume a SelfStockHandler is registered and asked
 * for the page starting at visiblePos. onQuoteLoaded rebuilds mItems from each response, and the
 * scroll listener and SortParams events request new pages as the view moves or the group changes.
 * Each edit is applied to mItems at once and sent to SelfStockController, and the handler is
 * unregistered on pause.
 */
package com.obnonia.wealth.hq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.widget.dslv.DragSortListView;
import com.obnonia.wealth.common.widget.dslv.FloatController;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.QuoteFieldRequest;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockCode;
import com.obnonia.wealth.hq.bean.StockInfo;
import com.obnonia.wealth.hq.callback.DataCallback;
import com.obnonia.wealth.hq.chart.SelfStockHandler;
import com.obnonia.wealth.hq.event.SortParams;
import com.obnonia.wealth.hq.helper.SelfStockController;
import com.obnonia.wealth.hq.helper.SelfStockUtils;

import cn.feng.skin.manager.loader.SkinManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 编辑自选股页面，提供自选股整体移动、置顶、批量删除功能。
 */
public class QLEditSelfActivity2 extends BaseActivity implements DataCallback {
    //<editor-fold desc="视图字段">
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.dslv)
    DragSortListView mDslv;
    @BindView(R.id.delSelf)
    ImageView mIvDelSelf;
    @BindView(R.id.textProgress)
    TextView tvProgress;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.tv_drag)
    TextView tvDrag;
    //</editor-fold>

    //<editor-fold desc="自定义字段">
    private static final String TAG = "QLEditSelfActivity2";
    /**
     * Created lazily in startListRequests; requestVisiblePage uses it without a null check, so it
     * must not run before the first onResume.
     */
    private SelfStockHandler mHandler;
    /**
     * The group being edited: code identifies the group in every SelfStockController call, and
     * marketCode is sent as the request's stockType and decides groupLocked.
     */
    private StockInfo selfCodeGroup;
    /**
     * When true, rows cannot be dragged and get no move-to-top listener.
     */
    private boolean groupLocked;
    //</editor-fold>

    //<editor-fold desc="Dslv字段">
    private FloatController mFloatViewController;
    /**
     * Read only when createFloatController builds the controller in initViews.
     */
    public boolean floatViewEnabled = true;
    public boolean visibleFlag = true;
    public int dragInitMode = 0;
    private BaseAdapter2<StockCode> adapter;
    // 记录当前皮肤类型
    private boolean darkSkin = true;
    // 自选股集合
    private List<StockCode> mItems = new ArrayList<>();
    // 选中条目的集合
    private List<StockCode> selectedItems = new ArrayList<>();
    // 列表数据总量
    private int totalCount;
    // 可视区域数据的位置
    private int startPos = 0;
    //</editor-fold>


    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_edit_self;
    }

    /**
     * Reads the group passed under "self_code_group_item". An empty StockInfo is kept when the
     * extra is absent or of another type, so later field reads still have an object. groupLocked
     * is computed before the drag setup and the adapter because both depend on it.
     */
    @Override
    protected void initViews() {
        selfCodeGroup = new StockInfo();
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("self_code_group_item");
            if (serializable instanceof StockInfo) {
                selfCodeGroup = (StockInfo) serializable;
            }
        }
        mIvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("编辑" + selfCodeGroup.stockName);
        mIvSearch.setVisibility(View.VISIBLE);
        groupLocked = SelfStockUtils.isSpecialMarket(selfCodeGroup.marketCode);
        if (groupLocked) {
            // 显示为不可移动/不可置顶
            tvTop.setVisibility(View.INVISIBLE);
            tvDrag.setVisibility(View.INVISIBLE);
        }
        // Read once here; the row icons chosen in convert use this snapshot.
        darkSkin = SkinManager.getInstance().isDarkSkin();
        mFloatViewController = createFloatController(mDslv);
        mFloatViewController.setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorContent));
        // The same controller acts as float view manager and touch listener, so a touch on the
        // iv_drag handle starts the drag.
        mDslv.setFloatViewManager(mFloatViewController);
        mDslv.setOnTouchListener(mFloatViewController);
        mDslv.setDragEnabled(!groupLocked);
        mDslv.setDropListener(dropListener);
        mDslv.setOnScrollListener(scrollListener);
        mIvDelSelf.setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorMainBtnUnAvaiableBg));
        // 初始化适配器
        adapter = new BaseAdapter2<StockCode>(this, new int[]{R.layout.ql_item_dslistview_editself}) {
            @Override
            protected void convert(ViewHolder holder, StockCode item) {
                // Listeners capture the row position at bind time and are replaced on every bind.
                holder.setOnClickListener(R.id.iv_oper, new SelectClickListener(holder.getPosition()));
                holder.setText(R.id.tv_zqmc, TextUtils.isEmpty(item.name) ? "" : item.name.trim());
                holder.setText(R.id.tv_zqdm, TextUtils.isEmpty(item.code) ? "" : item.code.trim());
                // The check icon mirrors the flag that SelectClickListener toggles and
                // onQuoteLoaded restores from selectedItems.
                holder.setImageResource(R.id.iv_oper, item.flag ? R.mipmap.cb_seleted : R.mipmap.cb_gray);
                if (!groupLocked) {
                    // 不是特殊分类,增加置顶功能
                    holder.setOnClickListener(R.id.iv_top, new TopClickListener(holder.getPosition()));
                    holder.setImageResource(R.id.iv_top, darkSkin ? R.mipmap.selfcode_dragtop_gray : R.mipmap.selfcode_dragtop_white);
                    holder.setImageResource(R.id.iv_drag, darkSkin ? R.mipmap.selfcode_drag_gray : R.mipmap.selfcode_drag_white);
                }
            }
        };
        mDslv.setAdapter(adapter);
    }

    /**
     * 点击置顶按钮监听
     */
    private class TopClickListener implements View.OnClickListener {
        private int position;

        public TopClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Every edit action checks the network first; when offline it only shows a toast and
            // leaves the list untouched.
            if (!DeviceUtils.isNetworkAvailable(context)) {
                showToast(getString(R.string.txt_no_network));
                return;
            }
            try {
                // Row 0 is already on top, so it is ignored. Example: position 3 removes that
                // entry and reinserts it at 0, which shifts rows 0 to 2 down by one, before the
                // move is sent with the group code.
                if (position != 0) {
                    // 非第一条记录启用置顶功能
                    StockCode code = adapter.getItem(position);
                    mItems.remove(position);
                    mItems.add(0, code);
                    adapter.setData(mItems);
                    SelfStockController.getInstance().moveToTop(code, selfCodeGroup.code);
                }
            } catch (Exception e) {
                // Any exception is only logged.
                DebugLog.logErrorWithTag(TAG, e.toString());
            }
        }
    }

    /**
     * 选中条目点击事件
     */
    private class SelectClickListener implements View.OnClickListener {
        private int position;

        public SelectClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (!DeviceUtils.isNetworkAvailable(context)) {
                showToast(getString(R.string.txt_no_network));
                return;
            }
            // The flag lives on the row object, while selectedItems is the set that outlives list
            // rebuilds. The two are matched by code plus market, not by object identity.
            StockCode stockCode = mItems.get(position);
            stockCode.flag = !stockCode.flag;
            adapter.setData(mItems);

            // 未选中
            if (!stockCode.flag) {
                StockCode selectedItem = null;
                for (StockCode item : selectedItems) {
                    if (TextUtils.equals(stockCode.code, item.code) && stockCode.market == item.market) {
                        selectedItem = item;
                        break;
                    }
                }
                if (selectedItem != null) {
                    selectedItems.remove(selectedItem);
                }
            } else {
                // 选中
                boolean hasSelect = false;
                for (StockCode item : selectedItems) {
                    if (TextUtils.equals(stockCode.code, item.code) && stockCode.market == item.market) {
                        hasSelect = true;
                    }
                }
                if (!hasSelect) {
                    selectedItems.add(stockCode);
                }
            }
            // The delete button takes the available colour while at least one entry is selected.
            boolean enableDel = selectedItems.size() != 0;
            mIvDelSelf.setBackgroundColor(enableDel ? SkinManager.getInstance().getColor(R.color.qlColorMainBtnAvaiableBg) : SkinManager.getInstance().getColor(R.color.qlColorMainBtnUnAvaiableBg));
        }
    }

    /**
     * 拖动监听
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (!DeviceUtils.isNetworkAvailable(context)) {
                showToast(getString(R.string.txt_no_network));
                return;
            }
            // from and to are list indices from DragSortListView. Example: from 1 to 4 removes the
            // entry at 1, so former rows 2 to 4 move up, and then inserts it at 4. The new index 4
            // is what moveStock receives.
            if (from != to) {
                StockCode stock = mItems.get(from);
                mItems.remove(from);
                mItems.add(to, stock);
                adapter.setData(mItems);
                SelfStockController.getInstance().moveStock(stock, to, selfCodeGroup.code);
            }
        }
    };

    /**
     * 自定义浮动视图
     */
    public FloatController createFloatController(DragSortListView dslv) {
        // Makes iv_drag the drag handle. floatViewEnabled and dragInitMode are read at call time,
        // so they must be set before initViews runs.
        FloatController controller = new FloatController(dslv);
        controller.setDragHandleId(R.id.iv_drag);
        controller.setFloatViewEnabled(floatViewEnabled);
        // 设置拖动模式
        controller.setDragInitMode(dragInitMode);
        return controller;
    }

    /**
     * 第一条可见条目的位置
     */
    private int visiblePos = 0;
    // 最后可见位置
    private int lastVisiblePos = 0;
    // 数据量
    private int totalItemCount = 0;

    /**
     * Runs on each resume. It creates the handler once, registers it (stopListRequests unregisters
     * it on pause) and sends the same request as requestVisiblePage. visiblePos may come from
     * restoreState or from the last scroll.
     */
    private void startListRequests() {
        DebugLog.logInfoWithTag(TAG, "开始请求自选股");
        // 从 visiblePos 开始请求一页（30 条）自选股数据
        QuoteFieldRequest fields = new QuoteFieldRequest();
        fields.market = 101;
        fields.stockType = (byte) selfCodeGroup.marketCode;
        fields.startPos = (short) visiblePos;
        fields.num = 30;
        fields.filed = new byte[]{9, 10, 32};
        fields.mainNo = 7;
        fields.secondNo = 2;
        if (mHandler == null) {
            mHandler = new SelfStockHandler(this);
        }
        mHandler.register();
        mHandler.sendStockList(fields);

    }

    /**
     * 自选股行情响应监听
     */
    @Override
    public void onQuoteLoaded(BatchResult event) {
        // Only responses whose sortField is 7 and sortOrder is 2 are handled. pageIndex is used as
        // the total row count and page as the index of the first returned row.
        if (event != null && event.sortField == 7 && event.sortOrder == 2) {
            DebugLog.logInfoWithTag(TAG, "loadListData:" + event.pageIndex + "  startPos:" + event.page);
            // item总数
            totalCount = event.pageIndex;
            // The list is rebuilt from scratch: pageIndex "--" placeholder rows, with the returned
            // securities written over them from index page on. Example: pageIndex 100, page 30 and
            // 30 items give 100 rows, with real codes at 30 to 59 and "--" elsewhere.
            mItems.clear();
            int i = 0;
            for (int k = 0; k < event.pageIndex; k++) {
                StockCode code = new StockCode();
                code.name = "--";
                code.code = "--";
                mItems.add(code);
            }
            // 更新可视区域数据
            for (Security security : event.items) {
                StockCode code = new StockCode();
                code.market = security.typeCode;
                code.code = security.code;
                code.name = security.name;
                mItems.set(event.page + i, code);
                i++;
            }
            // Rows are new objects, so checks are restored by matching each selected entry's code
            // and market against the rows; the first match wins.
            for (StockCode code : selectedItems) {
                for (StockCode stock : mItems) {
                    if (TextUtils.equals(code.code, stock.code) && code.market == stock.market) {
                        stock.flag = true;
                        break;
                    }
                }
            }
            adapter.setData(mItems);
            // Start of the loaded window; the scroll listener compares against it to decide when
            // to request again.
            startPos = event.page;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startListRequests();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopListRequests();
    }

    @OnClick({R.id.iv_back})
    public void clickBack() {
        finish();
    }

    @OnClick({R.id.iv_search})
    public void searchCode() {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            showToast(getString(R.string.no_network_tip));
            return;
        }

        Intent intent = new Intent(this, QLSearchCodeActivity.class);
        startActivity(intent);
    }

    /**
     * 点击删除按钮监听
     */
    @OnClick({R.id.delSelf})
    public void delSelfCode() {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            showToast(getString(R.string.txt_no_network));
            return;
        }
        // The button is recoloured and selectedItems emptied after the request is sent. Row flags
        // in mItems stay set until the next onQuoteLoaded rebuilds the rows.
        mIvDelSelf.setBackgroundColor(ContextCompat.getColor(context, darkSkin ? R.color.qlColorDivider : R.color.qlDeleteBar));
        SelfStockController.getInstance().removeStocks(selectedItems, selfCodeGroup.marketCode, selfCodeGroup.code);
        selectedItems.clear();
    }

    //<editor-fold desc="滑动监听">
    /**
     * 滑动监听
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When scrolling stops, a list of 30 or fewer rows reloads from row 0. A longer list
            // reloads from visiblePos only when the visible rows leave [startPos, startPos + 30).
            // Example: startPos 30 with first row 55 and 8 rows visible gives lastVisiblePos 63,
            // which is at least 60, so the page from 55 is requested.
            if (SCROLL_STATE_IDLE == scrollState) {
                if (totalItemCount <= 30) {
                    // 加载第一页
                    visiblePos = 0;
                    requestVisiblePage();
                } else {
                    // 可见范围超出已加载的数据范围时重新请求
                    if (lastVisiblePos >= startPos + 30 || visiblePos < startPos) {
                        // 发送消息
                        requestVisiblePage();
                    }
                }
            }
            updateProgressVisibility(scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // lastVisiblePos is exclusive (first plus count) and forms the "shown/total" text with
            // totalCount. totalItemCount is the adapter count that the idle check uses.
            lastVisiblePos = firstVisibleItem + visibleItemCount;
            visiblePos = firstVisibleItem;
            QLEditSelfActivity2.this.totalItemCount = totalItemCount;
            tvProgress.setText(lastVisiblePos + "/" + totalCount);
        }
    };
    //</editor-fold>

    private void stopListRequests() {
        // Pairs with register() in startListRequests, so each resume/pause cycle registers and
        // unregisters once.
        if (mHandler != null) {
            mHandler.unregister();
        }
    }

    /**
     * The position text shows only while the list is moving and hides once it stops.
     */
    private void updateProgressVisibility(int scrollState) {
        tvProgress.setVisibility(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE ? View.VISIBLE : View.GONE);
    }

    /**
     * 自选股列表变动后重新定位并刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SortParams event) {
        if (event == null) {
            return;
        }
        // A startPos other than -1 jumps straight to that row. Otherwise entries were deleted, and
        // visiblePos moves back by delCount but never below 0.
        if (event.getStartPos() != -1) {
            visiblePos = event.getStartPos();
        } else {
            // 删除操作导致自选股数量发生变化,visiblePos减小对应的数量
            visiblePos -= event.getDelCount();
            if (visiblePos < 0) {
                visiblePos = 0;
            }
        }
        // Example: visiblePos 5 with delCount 8 clamps to 0, so the list is emptied and the first
        // page requested; onQuoteLoaded then refills it.
        if (visiblePos == 0) {
            // 需要滚动到第一页
            mItems.clear();
            adapter.setData(mItems);
        } else {
            mDslv.setSelection(visiblePos);
        }

        requestVisiblePage();
    }


    //<editor-fold desc="保存状态">
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that restoreState can bring visiblePos back and the next request after
        // recreation starts from the same row.
        outState.putInt("visiblepos", visiblePos);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        visiblePos = savedInstanceState.getInt("visiblepos");
    }
    //</editor-fold>

    public void requestVisiblePage() {
        // Sends the same request as startListRequests without creating or registering the handler,
        // so it relies on mHandler from an earlier onResume.
        QuoteFieldRequest fields = new QuoteFieldRequest();
        fields.market = 101;
        fields.stockType = (byte) selfCodeGroup.marketCode;
        fields.startPos = (short) visiblePos;
        fields.num = 30;
        fields.filed = new byte[]{9, 10, 32};
        fields.mainNo = 7;
        fields.secondNo = 2;
        mHandler.sendStockList(fields);
    }
}
