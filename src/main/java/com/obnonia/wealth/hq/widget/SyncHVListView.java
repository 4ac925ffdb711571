/*
 * Shows a table whose header row and list rows scroll sideways together, and loads rows in windows
 * of thirty through a refresh callback. When scrolling stops outside the loaded window, the scroll
 * listener asks the RefreshListener for a new start position, and the caller answers through
 * setListData. That method fills the whole row count with placeholder rows and drops the received
 * blocks in at the returned offset. Header taps cycle a sort mode and report it with the header's
 * seq value, which later refresh requests also carry. Click callbacks get positions relative to
 * the first loaded row and are suppressed while a load is pending.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.common.util.TextViewDrawables;
import com.obnonia.wealth.common.widget.HVListView;
import com.obnonia.wealth.hq.bean.BlockGroup;
import com.obnonia.wealth.hq.bean.BlockResponse;
import com.obnonia.wealth.hq.bean.StockEntry;

import cn.feng.skin.manager.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 可上下左右滑动的listView,并支持同步滑动
 */
public class SyncHVListView extends FrameLayout {

    private static final String TAG = "SyncHVListView";

    private Context context;
    private LayoutInflater inflater;
    private HVListView listView;
    private LinearLayout headLayout;
    private SyncHVAdapter adapter;

    /**
     * Must be set through setTextViewWidth or setScrollFiledNum before setHeadGroupData, since
     * header cells and the scroll width are built from it; at 0 the headers have no width.
     */
    private int textViewWidth = 0;// 单个滑动项的宽度
    /**
     * Exclusive: the first visible position plus the visible count.
     */
    private int lastVisiblePos;// 最后可见的位置
    private int visiblePos = 0;// 最前的位置
    /**
     * List position where the last received blocks begin; click positions are reported relative to
     * it and reload checks compare against it.
     */
    private int loadStartPos = 0;
    private int totalItemCount;// 总的条数
    /**
     * Size of each requested window; reset to 30 before every request.
     */
    private int requestNum = 30;
    private int unusedCount = 0;
    private int startPos = 0;// 开始请求数据的位置

    /**
     * Set when a refresh is requested and cleared when data arrives; clicks are ignored while it
     * is set.
     */
    private boolean loading;// 是否正在加载数据
    private boolean supportSort = false;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private int sortMode = 0;// 排序的类型
    private int sortField = 0;
    private List<Integer> headerSortValues = new ArrayList<Integer>();
    private TextView selectedHeaderView;
    private List<TextView> headerViews = new ArrayList<TextView>();

    private RefreshListener refreshListener;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    private HeaderClickListener headerListener;

    private TextView progressView;// 加载进度
    /**
     * When set, every touch asks the parent not to intercept, so the parent cannot take over this
     * view's gestures.
     */
    private boolean interceptTouch = false;// 是否拦截touch事件
    private boolean locationLoad = false;// 定位加载

    public SyncHVListView(Context context) {
        super(context);
        init(context);
    }

    public SyncHVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SyncHVListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(
                R.layout.ql_view_list_loading, null);
        initViews();
    }

    private void initViews() {
        inflater.inflate(R.layout.ql_layout_sync_hvscroll_view,
                this, true);

        listView = (HVListView) findViewById(R.id.listview);
        headLayout = (LinearLayout) findViewById(R.id.ll_head_group);
        this.adapter = new SyncHVAdapter(context, listView);
        listView.setHeadLinearLayout(headLayout);
        listView.setAdapter(adapter);
        progressView = (TextView) findViewById(R.id.textProgress);
        bindListeners();
    }

    public void addFooterView(View footerView) {
        if (listView == null)
            return;
        listView.addFooterView(footerView);
    }

    public void clearItems() {
        adapter.collapse();
    }

    /**
     * Re-applies the skin text colour to every header; only the selected header keeps its sort
     * icon, the others show the unsorted icon.
     */
    public void updateHeaderColors() {
        if (headerViews != null) {
            for (TextView view : headerViews) {
                if (selectedHeaderView != null && view == selectedHeaderView) {
                    TextViewDrawables.setSortIcon(context, view, sortMode);
                } else {
                    TextViewDrawables.setSortIcon(context, view, 0);
                }
                view.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
            }
        }
    }

    private void bindListeners() {
        // item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                DebugLog.logInfoWithTag(TAG, "onItemClick--->mode:"
                        + listView.mode + "  mLoading:" + loading);
                // Clicks count only when the list reports click mode and no load is pending.
                if (listView.mode != HVListView.MODE_CLICK || loading) {
                    return;
                }
                DebugLog.logInfoWithTag(TAG, "position:" + position
                        + " mVisiblePos:" + visiblePos + " startPos:"
                        + startPos);

                if (itemClickListener != null) {
                    // Position is shifted by loadStartPos; with blocks loaded at 60, tapping list
                    // position 65 reports 5.
                    itemClickListener.onItemClicked(parent, view, position
                            - loadStartPos, id);
                }
            }
        });
        // item长按事件
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                DebugLog.logInfoWithTag(TAG, "onItemLongClick--->mode:"
                        + listView.mode + "  mLoading:" + loading);
                if (listView.mode != HVListView.MODE_LONG_CLICK || loading) {
                    return false;
                }
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClicked(parent, view,
                            position - loadStartPos, id);
                }
                // Always returns false, so the long press is never reported as consumed.
                return false;
            }
        });
        // 滑动监听事件
        listView.setOnScrollListener(scrollListener);

    }

    /**
     * 设置头布局数据
     */
    public void setHeadGroupData(List<StockEntry> items) {
        // A null or empty list keeps the current headers.
        if (items == null || items.size() == 0) {
            return;
        }
        headLayout.removeAllViews();
        headerSortValues.clear();
        headerViews.clear();
        int i = 0;
        for (StockEntry e : items) {
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    textViewWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            layout.setGravity(Gravity.CENTER);

            TextView nameView = (TextView) inflater.inflate(
                    R.layout.ql_item_group_hvlist, null, false);
            TextViewDrawables.setSortIcon(context, nameView, 0);
            nameView.setText(e.name);
            nameView.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
            if (e.quantity != 0) {
                nameView.setTextColor(e.quantity);
            }
            // The index ties the header to its seq value in headerSortValues when it is clicked.
            layout.setOnClickListener(new HeaderClickHandler(nameView, i));
            layout.addView(nameView);
            headerViews.add(nameView);
            headLayout.addView(layout);
            headerSortValues.add(e.seq);
            i++;
        }

        // The horizontal scroll range is one cell width per header; four headers at 195px give
        // 780px.
        listView.setScrollWidth(textViewWidth * items.size());
        // With exactly three headers the parent may still intercept touches; any other count makes
        // dispatchTouchEvent block it.
        interceptTouch = (items.size() != 3);
    }

    public void setOnItemClickedListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnHeaderClickedListener(HeaderClickListener listener) {
        this.headerListener = listener;
    }

    public void setIsSupportSort(boolean supportSort) {
        this.supportSort = supportSort;
    }

    /**
     * Backing rows handed to the adapter: placeholders for the full count, with the received
     * blocks placed at their offset.
     */
    private List<BlockGroup> items = new ArrayList<BlockGroup>();
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            SyncHVListView.this.scrollState = scrollState;
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                DebugLog.logInfoWithTag(
                        TAG,
                        "停止滑动,--->mLastVisiblePos:" + lastVisiblePos
                                + " mLoadStartPos:" + loadStartPos
                                + " mVisiblePos:" + visiblePos);
                // Reloads when the view ends at or past the loaded window's end, or starts at or
                // before its start; with loadStartPos 30, a last position of 61 meets 61 >= 60. At
                // the top with loadStartPos 0 the second test holds, so each stop there requests
                // again.
                if (lastVisiblePos >= loadStartPos + requestNum
                        || visiblePos <= loadStartPos) {
                    DebugLog.logInfoWithTag(TAG, "停止滑动,开始请求数据--->requestNum:"
                            + requestNum + " mVisiblePos:" + visiblePos
                            + " mTotalItemCount:" + totalItemCount);

                    // Without a listener nothing is requested and loading stays unchanged.
                    if (refreshListener != null) {
                        requestNum = 30;
                        setLoading(true);

                        // The start is clamped so the window fits: 30 or fewer rows load from 0,
                        // and with 100 rows and a first visible row of 85 it moves back to 70.
                        if (totalItemCount <= 30) {
                            visiblePos = 0;
                        } else if (totalItemCount > 30
                                && totalItemCount - visiblePos < 30) {
                            visiblePos = totalItemCount - requestNum;
                        }
                        refreshListener.onRefresh(visiblePos, requestNum,
                                sortField, sortMode);
                    }
                }
            }
            // The progress text shows only while the list is moving.
            updateProgressVisibility(scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

            lastVisiblePos = visibleItemCount + firstVisibleItem;
            visiblePos = firstVisibleItem;
            SyncHVListView.this.totalItemCount = totalItemCount;

            // Footer rows are subtracted so the counter covers only data rows; a last position of
            // 31 with one footer reads 30 over the row count.
            int headerCount = listView.getFooterViewsCount();
            // 更新进度
            progressView
                    .setText((headerCount > 0 ? (lastVisiblePos - headerCount)
                            : lastVisiblePos)
                            + "/" + items.size());
        }
    };

    public void setListData(BlockResponse response) {
        if (response == null || adapter == null) {
            return;
        }

        // Responses that arrive while scrolling are dropped, though loading is still cleared.
        setLoading(false);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            DebugLog.logInfoWithTag(
                    TAG,
                    "加载列表数据--->totalNum:" + response.pageNo + " startPos:"
                            + response.total);
            items.clear();
            // Placeholder rows get as many cells as the first block has stocks.
            if (response.blocks.size() > 0) {
                int quantity = response.blocks.get(0).stocks.size();
                // pageNo placeholder rows are made; total plus the number of blocks must not
                // exceed it, or set() below throws. With pageNo 100, total 60 and 30 blocks, rows
                // 60 to 89 hold data and the rest show --.
                for (int i = 0; i < response.pageNo; i++) {
                    BlockGroup group = createEmptyRow(quantity);
                    items.add(group);
                }

                int endPos = 0;
                for (BlockGroup bk : response.blocks) {
                    items.set(response.total + endPos, bk);
                    endPos++;
                }
            }
            // An empty block list still reaches the adapter, which then gets an empty list.
            adapter.setItems(items);

            loadStartPos = response.total;
            DebugLog.logInfoWithTag(TAG, "total:" + response.pageNo + " startPos:"
                    + response.total);

            // A pending location jump is applied only once a response without more data arrives,
            // then cleared so it happens once.
            if (locationLoad && !response.hasMore) {
                listView.setSelection(response.total);
                locationLoad = false;
            }

        }
    }

    /**
     * 定位
     */
    public void setLocationLoad(boolean locationLoad) {
        this.locationLoad = locationLoad;
    }

    /**
     * Placeholder cells show -- and carry the main text colour in quantity, which the row view
     * applies as the text colour.
     */
    private BlockGroup createEmptyRow(int quantity) {
        int textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        BlockGroup group = new BlockGroup();
        for (int i = 0; i < quantity; i++) {
            StockEntry entry = new StockEntry();
            entry.name = "--";
            entry.quantity = textColor;
            group.stocks.add(entry);
        }

        return group;
    }

    private class HeaderClickHandler implements View.OnClickListener {
        private TextView headerView;
        private int headerIndex;

        public HeaderClickHandler(TextView headerView, int i) {
            this.headerView = headerView;
            this.headerIndex = i;
        }

        @Override
        public void onClick(View v) {
            // Without sort support a tap does nothing, not even the scroll to the top.
            if (!supportSort) {
                return;
            }
            // A new sort restarts from the top of the list with an empty row list.
            requestNum = 30;
            startPos = 0;
            listView.setSelection(startPos);
            items.clear();

            // Switching to another header resets the mode, so the new header always starts at mode
            // 2 and the old one shows the unsorted icon.
            if (selectedHeaderView != null && selectedHeaderView != headerView) {
                sortMode = 0;
                TextViewDrawables.setSortIcon(context, selectedHeaderView,
                        sortMode);
            }

            // 排序类型循环切换: 0 -> 2 -> 1 -> 0
            if (sortMode == 0) {
                sortMode = 2;
            } else if (sortMode == 2) {
                sortMode = 1;
            } else {
                sortMode = 0;
            }

            TextViewDrawables.setSortIcon(context, headerView, sortMode);

            if (headerListener != null) {
                // sortField is only updated when a listener is set; otherwise later refresh
                // requests keep the old field.
                sortField = headerSortValues.get(headerIndex);
                headerListener.onHeaderClicked(sortField, sortMode, headerView);
            }

            // Recorded after notifying, so the listener runs while the previous header is still
            // the selected one.
            selectedHeaderView = headerView;
        }
    }

    /**
     * 表格滑动设置每个布局的宽度
     */
    public void setTextViewWidth(int textViewWidth) {
        this.textViewWidth = textViewWidth;
    }

    /**
     * 滑动区域数据显示数量
     */
    public void setScrollFiledNum(int fieldNum) {
        // Divides the width left after 100dp among the fields; 1080px at density 3 with 4 fields
        // gives 780 / 4 = 195px. A fieldNum of 0 throws.
        textViewWidth = (ScreenUtils.getScreenWidth(context)
                - DensityUtils.dpToPx(context, 100.0F)) / fieldNum;
    }

    private void updateProgressVisibility(int scrollSate) {
        progressView.setVisibility(scrollSate == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ? GONE
                : VISIBLE);
    }

    public void setLoading(boolean loading) {
        // Only the flag is stored; nothing on screen changes.
        if (this.loading == loading) {
            return;
        }

        this.loading = loading;
    }

    public void setIsShowZFbgColor(boolean isZFbg) {
        // Forwards the flag to the adapter's setSelectable.
        adapter.setSelectable(isZFbg);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every event while set, and needs the view to be attached to a parent.
        if (interceptTouch) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface HeaderClickListener {
        void onHeaderClicked(int sortField, int sortMode, TextView headerView);
    }

    public interface ItemClickListener {
        public void onItemClicked(AdapterView<?> adapter, View view, int pos,
                long id);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClicked(AdapterView<?> adapter, View view, int pos,
                long id);
    }

    public static interface RefreshListener {
        /**
         * startPos and num give the window to load; sortField is the clicked header's seq value
         * and sortMode the current cycle value, 0 before any header has been cycled.
         */
        void onRefresh(int startPos, int num, int sortField, int sortMode);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }
}
