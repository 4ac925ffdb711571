/*
 * Presents a windowed, sortable table of BlockGroup rows: an inflated layout supplies a column
 * header strip, a fixed header text and an HVListView. Callers set the column width, build the
 * header with setHeadGroupData, then may mark a default sort. Sort clicks cycle a mode and report
 * the chosen field through HeaderClickListener. When scrolling stops outside the loaded window,
 * the scroll listener asks RefreshListener for 30 rows from the first visible position. Replies
 * return through setData, which rebuilds the whole list around placeholder rows, or appendData,
 * which overwrites or extends rows from visiblePos; the loading flag blocks item clicks between
 * request and reply.
 */
package com.obnonia.wealth.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.adapter.HVAdapter;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.common.util.TextViewDrawables;
import com.obnonia.wealth.hq.bean.BlockGroup;
import com.obnonia.wealth.hq.bean.BlockResponse;
import com.obnonia.wealth.hq.bean.StockEntry;

import java.util.ArrayList;
import java.util.List;

import cn.feng.skin.manager.loader.SkinManager;

/**
 * 带表头、可横向滚动的列表控件
 */
public class HVScrollView extends FrameLayout {

    private static final String TAG = HVScrollView.class.getSimpleName();

    //表头列宽度
    private int textViewWidth = 0;
    //是否支持排序（默认不支持）
    private boolean isSupportSort = false;
    //是否第一次加载
    private boolean firstLoad = true;

    private View marginView;
    private View imageView;
    private LinearLayout headerLayout;
    private LinearLayout fixHeadLayout;
    private LinearLayout headGroupLayout;
    private TextView fixHeadTextView;
    private HVListView listView;
    private HVAdapter adapter;
    private ImageView loadingImage;   //加载动画

    //表头选中排序的TextView，用于记录，以便还原排序方式
    private TextView selectedSortTextView;
    //是否显示固定表头
    private boolean isShowFixTextView = false;
    //排序方式（0为默认排序）
    private int sortMode = 0;
    //每次请求数量
    private int requestNum = 30;
    //返回的数量
    private int responseNum = 0;
    //当前页开始位置
    private int startPos = 0;
    //排序字段
    private int sortField = 0;
    /**
     * 列表第一个可见项的位置
     */
    private int visiblePos = 0;

    private View loadingView;
    private TextView progressText;
    /**
     * Index one past the last visible row (first visible plus visible count); compared with
     * loadStartPos + 30 when scrolling stops.
     */
    private int lastVisiblePos;
    private int totalItemCount;
    //已加载数据的起始位置
    private int loadStartPos = 0;
    /**
     * True from a refresh request until setData or appendData runs; while true, item clicks and
     * long clicks are not forwarded.
     */
    private boolean loading;
    private LayoutInflater inflater;
    private HeaderClickListener headerClickListener;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    /**
     * Sort field ids, one per header column, in the same order as the children of headGroupLayout,
     * so a column index maps straight to its field.
     */
    private List<Integer> sortFieldList = new ArrayList<Integer>();
    /**
     * Set by reset and by sort clicks; the next setData or appendData moves the selection and then
     * clears it.
     */
    private boolean needScrollToTop = false;
    /**
     * True unless the header has exactly three columns; read by dispatchTouchEvent.
     */
    private boolean disallowIntercept = false;
    private Context context;
    /**
     * Backing rows for the adapter; after setData it holds response.pageNo rows, mostly
     * placeholders, with real data only from loadStartPos on.
     */
    private List<BlockGroup> dataList = new ArrayList<BlockGroup>();

    public interface HeaderClickListener {
        void onHeaderClick(int sortField, int sortMode, TextView currentSortTv);
    }

    public interface ItemClickListener {
        void onItemClick(AdapterView<?> adapter, View view, int position, long id);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id);

    }

    /**
     * Called only from the scroll listener, with requestNum 30 and a start clamped so the
     * requested window fits inside totalItemCount.
     */
    public interface RefreshListener {
        void onRefresh(int startPos, int requestNum, int sortField, int sortMode);     //请求数据
    }

    /**
     * 请求数据监听器
     */
    private RefreshListener refreshListener;


    /**
     * 滚动列表的滚动状态
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    /**
     * ListView的滚动监听器，停止滚动时按需请求数据
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Stored because setData rebuilds rows only when this is idle.
            HVScrollView.this.scrollState = scrollState;

            if (scrollState == SCROLL_STATE_IDLE) {
                DebugLog.logInfoWithTag(TAG, "停止滑动,--->mLastVisiblePos:" + lastVisiblePos + " mLoadStartPos:" + loadStartPos + " mVisiblePos:" + visiblePos);

                //可见范围超出已加载区间时请求数据
                if (lastVisiblePos >= loadStartPos + 30 || visiblePos <= loadStartPos) {
                    // Reached when, for example, loadStartPos is 60 and the user stops with first
                    // row 55 (55 <= 60) or with lastVisiblePos 95 (95 >= 90); equality on the low
                    // side also triggers, so stopping with the first row exactly at loadStartPos
                    // requests again.
                    DebugLog.logInfoWithTag(TAG, "停止滑动,开始请求数据--->requestNum:" + requestNum + " mVisiblePos:" + visiblePos + " mTotalItemCount:" + totalItemCount);
                    if (refreshListener != null) {
                        requestNum = 30;
                        //正在刷新
                        setLoading(true);
                        // Clamp the start so the request covers a full window: with 200 rows and
                        // visiblePos 185, 200 - 185 = 15 < 30, so the start becomes 170; with 30
                        // or fewer rows it becomes 0. The clamped value stays in visiblePos, where
                        // appendData later writes the reply.
                        if (totalItemCount <= 30) {
                            visiblePos = 0;
                        } else if (totalItemCount > 30 && totalItemCount - visiblePos < 30) {
                            visiblePos = totalItemCount - 30;
                        }
                        refreshListener.onRefresh(visiblePos, requestNum, sortField, sortMode);
                    }
                }
            }
            //更新进度文本显示
            updateProgressVisibility(scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Exclusive end: first visible 10 with 12 visible rows gives 22.
            lastVisiblePos = firstVisibleItem + visibleItemCount;
            visiblePos = firstVisibleItem;
            HVScrollView.this.totalItemCount = totalItemCount;

            // Footer rows are not data rows, so with one footer the example above reads 21 over
            // the row count; the text is shown only while scrolling.
            final int footerViewsCount = listView.getFooterViewsCount();
            progressText.setText((footerViewsCount > 0 ? lastVisiblePos - footerViewsCount : lastVisiblePos) + "/" + dataList.size());
        }
    };


    public HVScrollView(Context context) {
        super(context);
        init(context);
    }

    public HVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public HVScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        loadingView = inflater.inflate(R.layout.ql_view_list_loading, null);
        initViews();
    }

    private void initViews() {
        // Attaches the layout to this FrameLayout, so every findViewById lookup below resolves
        // inside it and must follow this call.
        inflater.inflate(R.layout.ql_layout_hvscroll_view, this, true);
        marginView = findViewById(R.id.view_margin);
        headerLayout = (LinearLayout) findViewById(R.id.ll_header);
        fixHeadTextView = (TextView) findViewById(R.id.tv_fixhead);
        listView = (HVListView) findViewById(R.id.listview);
        fixHeadLayout = (LinearLayout) findViewById(R.id.ll_fixhead);
        headGroupLayout = (LinearLayout) findViewById(R.id.ll_head_group);
        imageView = findViewById(R.id.imageView);
        // The adapter is built from the list view, so it is created after the lookup and attached
        // only after the list gets its header strip.
        adapter = new HVAdapter(context, listView);
        //设置表头布局
        listView.setHeadLinearLayout(headGroupLayout);
        listView.setAdapter(adapter);
        //加载动画
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        progressText = (TextView) findViewById(R.id.textProgress);
        initListeners();
    }

    /**
     * 设置是否展开显示
     *
     * @param isExpanded
     */
    public void setTrendExpand(boolean isExpanded) {
        adapter.setShowExpand(isExpanded);
        marginView.setVisibility(isExpanded ? VISIBLE : GONE);
    }

    /**
     * 初始化列表项点击、长按和滚动监听
     */
    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.logInfoWithTag(TAG, "onItemClick--->mode:" + listView.mode + "  mLoading:" + loading);
                // Taps are forwarded only in the list's click mode and while no request is
                // pending; otherwise they are dropped.
                if (listView.mode == HVListView.MODE_CLICK && !loading) {
                    DebugLog.logInfoWithTag(TAG, "position:" + position + " mVisiblePos:" + visiblePos + " startPos:" + startPos);
                    if (itemClickListener != null) {
                        // Positions are made relative to the loaded window: position 65 with
                        // loadStartPos 60 is reported as 5.
                        itemClickListener.onItemClick(parent, view, position - loadStartPos, id);
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.logInfoWithTag(TAG, "onItemLongClick--->mode:" + listView.mode + "  mLoading:" + loading);
                if (listView.mode == HVListView.MODE_LONG_CLICK && !loading) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(parent, view, position - loadStartPos, id);
                    }
                }
                // The listener's result is ignored; false is always returned to the list.
                return false;
            }
        });
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * 根据字段列表设置表头
     *
     * @param stockEntryList 字段列表
     */
    public void setHeadGroupData(List<StockEntry> stockEntryList) {
        // Null or empty input keeps the current header and sort fields unchanged.
        if (stockEntryList == null || stockEntryList.size() == 0) {
            return;
        }

        // Both lists are cleared together so header child i and sortFieldList entry i stay paired.
        headGroupLayout.removeAllViews();
        sortFieldList.clear();
        int index = 0;
        for (StockEntry stockEntry : stockEntryList) {
            LinearLayout layout = new LinearLayout(context);
            // Reads textViewWidth as it is now, so setTextViewWidth or setScrollFiledNum must run
            // first; with the default 0 the columns have no width.
            layout.setLayoutParams(new LinearLayout.LayoutParams(textViewWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            layout.setGravity(Gravity.CENTER);

            TextView textView = (TextView) inflater
                    .inflate(R.layout.ql_item_group_hvlist, null, false);
            // Every new column starts with the mode-0 icon.
            TextViewDrawables.setSortIcon(context, textView, 0);
            textView.setText(stockEntry.name);
            // A nonzero quantity is used as the text color; 0 keeps the layout's color.
            if (stockEntry.quantity != 0) {
                textView.setTextColor(stockEntry.quantity);
            }
            // The column index lets the click handler look up its field in sortFieldList.
            SortHeaderClickListener clickListener = new SortHeaderClickListener(textView, index);
            layout.setOnClickListener(clickListener);
            layout.addView(textView);
            headGroupLayout.addView(layout);

            sortFieldList.add(stockEntry.seq);
            index++;
        }
        // Scrollable width is column width times column count, e.g. 4 columns of 195 px give 780
        // px.
        listView.setScrollWidth(textViewWidth * stockEntryList.size());
        // With any count other than three, touches in this view ask the parent not to intercept.
        disallowIntercept = stockEntryList.size() != 3;
    }

    /**
     * 设置默认排序字段和排序方式
     *
     * @param sortField   默认排序字段
     * @param sortMode    默认排序方式
     */
    public void setDefaultSort(int sortField, int sortMode) {
        // Does nothing until setHeadGroupData has filled sortFieldList.
        if (sortFieldList.size() > 0) {
            // The mode is stored even when no column matches the field.
            this.sortMode = sortMode;

            // start ends as the matching column index, or as the list size when nothing matches;
            // in that case this.sortField keeps its earlier value and the size check below
            // returns.
            int start = 0;
            for (Integer field : sortFieldList) {
                if (field == sortField) {
                    this.sortField = sortField;
                    break;
                }
                start++;
            }

            //排序字段为0或listview没有对应表头则不设置排序图标
            if (this.sortField == 0 || headGroupLayout.getChildCount() <= start) {
                return;
            }
            // Each column layout holds its TextView at child 0, as built in setHeadGroupData.
            LinearLayout layout = (LinearLayout) headGroupLayout.getChildAt(start);
            selectedSortTextView = (TextView) layout.getChildAt(0);

            TextViewDrawables.setSortIcon(context, selectedSortTextView, sortMode);
        }
    }

    //设置固定模块表头
    public void setFixHead(String fixHeadStr) {
        fixHeadTextView.setText(fixHeadStr);
    }

    //设置项点击监听器
    public void setOnItemClickedListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    //设置项长按监听
    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    //设置表头的点击监听器
    public void setOnHeaderClickedListener(HeaderClickListener listener) {
        headerClickListener = listener;
    }

    //设置是否支持排序，默认不支持
    public void setIsSupportSort(boolean b) {
        isSupportSort = b;
    }

    public void setIsShowFixTextView(boolean b) {
        isShowFixTextView = b;
    }

    //重置为初始状态，排序设为默认，页面从0开始
    public void reset() {
        sortMode = 0; //从默认排序开始
        startPos = 0;  //从第一页开始

        // loadStartPos and the loading flag are left as they are.
        dataList.clear();
        adapter.notifyDataSetChanged();

        firstLoad = false;
        if (selectedSortTextView != null) {
            TextViewDrawables.setSortIcon(context, selectedSortTextView, 0);
        }

        sortField = 0;
        visiblePos = 0;
        DebugLog.logInfoWithTag(TAG, "重置状态--->mVisiblePos:" + visiblePos);
        // The next setData selects the reply's first real row; appendData selects row 0.
        needScrollToTop = true;
    }

    //传入ListView的数据
    public void setData(BlockResponse response) {
        // A reply with no blocks is ignored entirely and leaves loading set.
        if (response == null || adapter == null || response.blocks.size() == 0) {
            return;
        }
        // A reply that arrives while the list moves is dropped, though loading is still cleared.
        setLoading(false);
        //加载了新的数据则重新布局数据和选中项
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            DebugLog.logInfoWithTag(TAG, "重新设置数据--->totalNum:" + response.pageNo + " startPos:" + response.total);

            // Placeholder rows get as many cells as the first block has stocks.
            int itemSize = response.blocks.get(0).stocks.size();
            dataList.clear();
            // Builds response.pageNo placeholder rows, then overwrites rows from response.total
            // with the blocks: pageNo 100, total 40 and 30 blocks give 100 rows with real data at
            // 40..69. If total plus the block count exceeds pageNo, set throws
            // IndexOutOfBoundsException.
            for (int loop = 0; loop < response.pageNo; loop++) {
                BlockGroup emptyGroup = createEmptyRow(itemSize);
                dataList.add(emptyGroup);
            }

            int index = 0;
            for (BlockGroup group : response.blocks) {
                dataList.set(response.total + index, group);
                index++;
            }

            adapter.setItems(dataList);

            // Marks where real rows begin; the scroll trigger and reported click positions measure
            // from it.
            loadStartPos = response.total;

            DebugLog.logInfoWithTag(TAG, "total:" + response.pageNo + " startPos:" + response.total);
            if (needScrollToTop) {
                // Selects the first real row, not row 0.
                listView.setSelection(response.total);
                needScrollToTop = false;
            }
        }
    }

    /**
     * 创建一个用“--”填充的空行
     *
     * @param itemSize 空项字段个数
     * @return 创建成功的空行
     */
    private BlockGroup createEmptyRow(int itemSize) {
        // The skin's main text color goes into each cell's quantity field, the field
        // setHeadGroupData also treats as a color.
        int emptyColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        BlockGroup emptyGroup = new BlockGroup();
        StockEntry entry;
        for (int loop = 0; loop < itemSize; loop++) {
            entry = new StockEntry();
            entry.name = "--";
            entry.quantity = emptyColor;
            emptyGroup.stocks.add(entry);
        }
        return emptyGroup;
    }

    //增量加载数据
    public synchronized void appendData(List<BlockGroup> newDataList) {
        // Null input is ignored and leaves loading set.
        if (newDataList == null || adapter == null) {
            return;
        }
        responseNum = newDataList.size();
        setLoading(false);
        DebugLog.logInfoWithTag(TAG, "停止滑动,开始加载数据--->responseNum:" + responseNum);
        DebugLog.logInfoWithTag(TAG, "停止滑动,开始加载数据--->size:" + dataList.size() + " mVisiblePos:" + visiblePos);

        try {
            // Writes the reply starting at visiblePos, overwriting rows and appending past the
            // end: with 50 rows, visiblePos 40 and 30 new rows, rows 40..49 are replaced and 20
            // are appended, giving 70.
            for (int loop = 0; loop < responseNum; loop++) {
                if (dataList.size() > (visiblePos + loop)) {
                    dataList.set(visiblePos + loop, newDataList.get(loop));
                } else {
                    dataList.add(newDataList.get(loop));
                }
            }
        } catch (Exception e) {
            // Any exception stops the copy and is only logged; rows written before it stay.
            DebugLog.logInfoWithTag(TAG, e.toString());
        }

        DebugLog.logInfoWithTag(TAG, "停止滑动,开始加载数据--->mListData:" + dataList.size());
        adapter.setItems(dataList);
        if (needScrollToTop) {
            // Unlike setData, this jumps to row 0.
            listView.setSelection(0);
            needScrollToTop = false;
        }
    }

    //设置表头模块滚动列表的每个单元列宽度
    public void setTextViewWidth(int textViewWidth) {
        this.textViewWidth = textViewWidth;
    }

    //根据列数设置每个单元列宽度
    public void setScrollFiledNum(int filedNum) {
        // Screen width minus 100 dp, split evenly: on a 1080 px screen where dpToPx returns 300,
        // 780 px remain, so 4 fields get 195 px each. A count of 0 throws ArithmeticException.
        int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 100.0F);
        textViewWidth = width / filedNum;
    }

    //更新进度指示器（用于设置文本指示器在停止滚动时不显示）
    private void updateProgressVisibility(int scrollState) {
        //0为停止滚动
        progressText.setVisibility(scrollState == 0 ? GONE : VISIBLE);
    }

    /**
     * 设置加载状态
     *
     * @param loading true 正在加载
     *                false 加载停止
     */
    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
        }
    }


    /**
     * 是否显示涨幅背景色
     *
     * @param isShowDetail
     */
    public void setIsShowZFbgColor(boolean isShowDetail) {
        adapter.setShowDetail(isShowDetail);
    }

    //表头点击监听，切换排序方式
    private class SortHeaderClickListener implements View.OnClickListener {
        private int index = 0;
        private TextView header = null;

        public SortHeaderClickListener(TextView textView, int headerIndex) {
            header = textView;
            index = headerIndex;
        }

        @Override
        public void onClick(View view) {
            // Clicks do nothing unless sorting was enabled. Paging and rows are reset here, but no
            // data is requested; only headerClickListener is told.
            if (isSupportSort) {
                requestNum = 30;
                startPos = 0;
                listView.setSelection(0);
                dataList.clear();
                firstLoad = false;
                needScrollToTop = true;

                //选中不同项，改变选中项排序还原为默认
                if (selectedSortTextView != null && selectedSortTextView != header) {
                    // Switching columns resets the old column's icon and mode, so the new column
                    // starts from 0 and moves to 2.
                    sortMode = 0;
                    TextViewDrawables.setSortIcon(context, selectedSortTextView, sortMode);
                }

                //排序方式的改变
                if (sortMode == 0) {
                    // Repeated clicks on one column cycle 0, 2, 1, 0: clicking B after A gives 2,
                    // then 1, then 0.
                    sortMode = 2;
                } else if (sortMode == 2) {
                    sortMode = 1;
                } else {
                    sortMode = 0;
                }

                TextViewDrawables.setSortIcon(context, header, sortMode);

                // The column index maps to the sort field recorded in setHeadGroupData.
                sortField = sortFieldList.get(index);
                if (headerClickListener != null) {
                    headerClickListener.onHeaderClick(sortField, sortMode, header);
                }
                selectedSortTextView = header;
            }
        }
    }

    /**
     * 处理触摸事件，必要时阻止事件拦截。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (disallowIntercept) {
            // Runs for every event dispatched here, the down event included, so the parent cannot
            // take over the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

}
