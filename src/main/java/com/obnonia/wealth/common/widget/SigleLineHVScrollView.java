/*
 * A horizontally and vertically scrollable stock table with a single header row: the group header
 * strip, an optional fixed "name" header, and an HVListView fed by a SingleLineHVAdapter. Callers
 * set the column width (setTextViewWidth or setScrollFiledNum) before setHeadGroupData builds the
 * header columns, then optionally setDefaultSort, and push rows through setListData. Header clicks
 * change the shared sort state (sortId, isAscending, lastSortedView) and reset paging, then report
 * it through OnHeaderClickedListener. The scroll listener asks OnRefreshListener for more rows
 * once the list is idle at its end, and setListData clears the loading flag and footer when the
 * rows arrive.
 */
package com.obnonia.wealth.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.adapter.SingleLineHVAdapter;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.common.util.TextViewDrawables;
import com.obnonia.wealth.hq.bean.StockEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 仅有一模块的表格(单条描述条)
 */

public class SigleLineHVScrollView extends LinearLayout {

    private static final String           TAG      = HVScrollView.class.getSimpleName();
    private              Context          context;
    //listView组件
    private              HVListView       listView;
    //适配器
    private              SingleLineHVAdapter adapter;
    private LayoutInflater      inflater;
    //header布局
    private LinearLayout        headerLayout;
    //头部分组布局
    private LinearLayout        headGroupLayout;
    //固定名称头部
    private LinearLayout        fixHeadLayout;
    //固定名称头部文字
    private TextView            fixHeadTextView;
    //自定义Header点击监听
    private OnHeaderClickedListener headerClickListener;
    //上一次点击排序的headerView
    private TextView            lastSortedView;
    //底部加载loading view
    private View                loadingView;
    /**
     * Width in pixels of each header column, also used for the list's horizontal scroll range;
     * stays 0 until set, which gives zero-width columns.
     */
    private int                 textViewWidth  = 0;
    private boolean             isSupportSort  = false;//是否支持排序
    private boolean             isDefaultSort  = true; //是否是默认排序
    private boolean             isShowFixHead  = false;//是否显示固顶名称
    private boolean             isAscending    = true;//是否升序,默认为true升序
    /**
     * Total rows to request from startIndex. Each load-more adds 20 and requests the whole range
     * again, e.g. 20, then 40, then 60.
     */
    private int                 requestNum     = 20;  //请求的条数
    private int                 dataCount      = 0;   //数据总数
    private int                 startIndex     = 0;   //开始下标
    /**
     * 0 means no column sort; otherwise it holds one of the values in sortIds.
     */
    private int                 sortId         = 0;   //当前排序ID
    private int                 firstVisibleItem;     //第一个可见的item
    /**
     * One past the index of the last visible row, so it equals totalItemCount when the final row,
     * footer included, is on screen.
     */
    private int                 lastVisibleItem;      //最后一个可见的item
    private int                 totalItemCount;       //总共item的条目
    private View                backToTopView;        //返回顶部的view
    //分组列表数据源
    private List<List<StockEntry>> dataList = new ArrayList<>();
    //各列的排序ID
    private List<Integer>       sortIds        = new ArrayList<>();
    private OnRefreshListener onRefreshListener; //刷新接口回调

    /**
     * Set when a load-more request is sent and cleared in setListData, so a second request is not
     * sent while the first is pending.
     */
    private boolean isLoadingMore    = false;//正在加载更多
    private boolean needScrollToTop  = false;//判断是否需要显示在顶部
    private boolean isFooterShown;           //判断下方的更多数据是否显示

    private OnItemClickedListener     onItemClickedListener;    //item单击监听
    private OnItemLongClickedListener onItemLongClickedListener;//item长按监听

    public SigleLineHVScrollView(Context context) {
        super(context);
        init(context);
    }

    public SigleLineHVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SigleLineHVScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * 初始化
     *
     * @param context 上下文对象
     */
    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Inflated once with no parent so the same view can be added and removed as the list
        // footer by setFooterVisible.
        loadingView = inflater.inflate(R.layout.ql_view_list_loading, null);
        initViews();
    }

    /**
     * 初始化各视图组件
     */
    private void initViews() {
        setOrientation(VERTICAL);//设置垂直方向排列
        inflater.inflate(R.layout.ql_layout_hvscroll_view, this, true);
        headerLayout = (LinearLayout) findViewById(R.id.ll_header);
        fixHeadTextView = (TextView) findViewById(R.id.tv_fixhead);
        listView = (HVListView) findViewById(R.id.listview);
        fixHeadLayout = (LinearLayout) findViewById(R.id.ll_fixhead);
        headGroupLayout = (LinearLayout) findViewById(R.id.ll_head_group);
        backToTopView = findViewById(R.id.imageView);
        //数据填充适配器
        adapter = new SingleLineHVAdapter(context, listView);
        listView.setHeadLinearLayout(headGroupLayout);
        listView.setAdapter(adapter);
        //固顶名称默认不显示
        if (isShowFixHead) {
            fixHeadTextView.setVisibility(VISIBLE);
        } else {
            fixHeadTextView.setVisibility(GONE);
        }

        initListeners();
    }

    /**
     * 设置相关监听
     */
    private void initListeners() {
        //固定名称文本点击Header监听
        fixHeadTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the text is the cancel-sort label that HeaderClickListener sets
                // after a column sort; otherwise clicks on the fixed header do nothing.
                if (TextUtils.equals("取消排序", fixHeadTextView.getText().toString())) {
                    isAscending = true;//排序标志置为true升序
                    requestNum = 20;//请求数据数量
                    startIndex = 0; //开始下标
                    isDefaultSort = false;//默认排序值false
                    needScrollToTop = true;
                    if (lastSortedView != null) {
                        //清空上一组的排序箭头
                        lastSortedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    sortId = 0;//当前排序值ID
                    if (headerClickListener != null) {
                        headerClickListener.onHeaderClick(v);
                        // Reports sortId 0 with ascending order, so the listener sees that no
                        // column sort is active.
                        headerClickListener.onSortChanged(sortId, isAscending, lastSortedView);
                    }
                }
            }
        });
        //ListView的点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored while the list's touchState is anything but idle, and while
                // the loading footer is shown.
                if (listView.touchState == HVListView.TOUCH_STATE_IDLE && !isFooterShown) {
                    if (onItemClickedListener != null) {
                        onItemClickedListener.onItemClicked(parent, view, position, id);
                    }
                }
            }
        });
        //ListView的长按监听
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.touchState == HVListView.TOUCH_STATE_IDLE && !isFooterShown) {
                    if (onItemLongClickedListener != null) {
                        return onItemLongClickedListener.onItemLongClicked(parent, view, position, id);
                    }
                }

                // Returning false leaves the long press unconsumed. The listener's own boolean
                // result is returned when it is called.
                return false;
            }
        });
        //ListView扩展监听，目的是为了返回顶部按钮的显示和隐藏
        listView.setOnHVScrollListener(new HVListView.OnHVScrollListener() {
            @Override
            public void onHVScroll(int scrollY) {
                if (scrollY <= 10) {
                    backToTopView.setVisibility(View.VISIBLE);
                } else {
                    backToTopView.setVisibility(View.INVISIBLE);
                }
            }
        });
        //ListView滚动监听,目的加载更多
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * 设置头部group染色背景
     *
     * @param headerGroupColorRes 头部背景颜色ID值
     */
    public void setHeadGroupBackColor(int headerGroupColorRes) {
        headerLayout.setBackgroundResource(headerGroupColorRes);
    }




    /**
     * 为分组头部填充数据
     *
     * @param stockEntries 分组数据
     */
    public void setHeadGroupData(List<StockEntry> stockEntries) {
        // Rebuilds the header from scratch. sortIds is rebuilt in the same loop, so index i of
        // sortIds belongs to header column i.
        headGroupLayout.removeAllViews();
        sortIds.clear();
        int position = 0;
        for (StockEntry groupData : stockEntries) {
            LinearLayout ll_column = new LinearLayout(context);
            // textViewWidth must already be set, because each column takes its width here when it
            // is created.
            ll_column.setLayoutParams(new LayoutParams(textViewWidth, LayoutParams.MATCH_PARENT));
            ll_column.setGravity(Gravity.CENTER);
            TextView textView = (TextView) inflater.inflate(R.layout.ql_item_group_hvlist, null, false);

            textView.setText(groupData.name);
            // quantity doubles as a colour value here; 0 keeps the layout's default text colour.
            if (groupData.quantity != 0) {
                textView.setTextColor(groupData.quantity);
            }
            HeaderClickListener headerClickListener = new HeaderClickListener(textView, position);
            ll_column.setOnClickListener(headerClickListener);
            ll_column.addView(textView);
            headGroupLayout.addView(ll_column);
            position++;
            sortIds.add(groupData.seq);
        }
        // The horizontal scroll range is the width of all columns, e.g. 5 columns of 260px give
        // 1300px.
        listView.setScrollWidth(textViewWidth * stockEntries.size());
    }

    /**
     * 设置默认排序的ID和升降序信息
     *
     * @param sortId      用户指定默认排序的SortID
     * @param isAscending 需要参考指定SortId的默认升降序状态
     */
    public void setDefaultSort(int sortId, boolean isAscending) {
        // Call after setHeadGroupData, since it looks up sortIds and header children; with no
        // columns it does nothing.
        if (sortIds.size() > 0) {
            int position = 0;
            for (int tmpSortId : sortIds) {
                if (tmpSortId == sortId) {
                    this.sortId = sortId;
                    break;
                }
                position += 1;
            }
            // If sortId is not found, position ends equal to the column count, so the child-count
            // check skips the arrow. A sortId of 0 is also skipped.
            if (this.sortId != 0 && headGroupLayout.getChildCount() > position) {
                // Each header column is a LinearLayout whose first child is the header TextView.
                lastSortedView = (TextView) ((LinearLayout) headGroupLayout.getChildAt(position)).getChildAt(0);
                if (!isAscending) {
                    this.isAscending = false;
                    TextViewDrawables.setDrawables(context, lastSortedView, 0, 0, R.mipmap.order_desc_night, 0);
                } else {
                    this.isAscending = true;
                    TextViewDrawables.setDrawables(context, lastSortedView, 0, 0, R.mipmap.order_asc_night, 0);
                }
            }
        }
    }

    /**
     * 为固定名称头部填将充数据
     *
     * @param fixHead 分组数据中，较为特殊，须要独立出来展示的字段
     */
    public void setFixHead(String fixHead) {
        fixHeadTextView.setText(fixHead);
    }

    /**
     * 设置ListItem点击事件
     *
     * @param onItemClickedListener ItemClickListen
     */
    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    /**
     * 设置ListItem长按事件
     *
     * @param onItemLongClickedListener ItemLongClickListen
     */
    public void setOnItemLongClickListener(OnItemLongClickedListener onItemLongClickedListener) {
        this.onItemLongClickedListener = onItemLongClickedListener;
    }

    /**
     * 自定义Header点击监听
     *
     * @param headerClickListener headerClickListener
     */
    public void setOnHeaderClickedListener(OnHeaderClickedListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    /**
     * 是否支持排序
     *
     * @param isSupportSort
     */
    public void setIsSupportSort(boolean isSupportSort) {
        this.isSupportSort = isSupportSort;
    }

    /**
     * 是否显示固定名称的Head
     *
     * @param isShow 是否显示固定名称的Head
     */
    public void setIsShowFixTextView(boolean isShow) {
        this.isShowFixHead = isShow;
        if (fixHeadTextView != null) {
            if (isShow) {
                fixHeadTextView.setVisibility(VISIBLE);
            } else {
                fixHeadTextView.setVisibility(GONE);
            }
        }
    }

    /**
     * 重置各标志位
     */
    public void reset() {
        // Restores unsorted state and hides the fixed header, but leaves requestNum unchanged.
        isAscending = true;
        startIndex = 0;
        isDefaultSort = false;
        if (lastSortedView != null) {
            //清空上一组的排序箭头
            lastSortedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        sortId = 0;
        if (fixHeadTextView != null && fixHeadTextView.getVisibility() != GONE) {
            fixHeadTextView.setVisibility(GONE);
        }
    }

    /**
     * 设置显示数据
     *
     * @param dataList dataList
     */
    public void setListData(List<List<StockEntry>> dataList) {
        if (dataList != null && adapter != null) {
            // Clearing isLoadingMore and removing the footer here ends the load-more cycle started
            // in scrollListener.
            dataCount = dataList.size();
            isLoadingMore = false;
            setFooterVisible(false);
            adapter.setGroups(dataList);
            //是否需要自动滚动置顶
            if (needScrollToTop) {
                // Scrolls back to the first row only after a sort change or cancel has set
                // needScrollToTop, and then clears the flag.
                listView.setSelection(0);
                needScrollToTop = false;
            }
            return;
        }
    }

    /**
     * 设置头部Group单个TextView的宽度
     *
     * @param textViewWidth textViewWidth
     */
    public void setTextViewWidth(int textViewWidth) {
        this.textViewWidth = textViewWidth;
    }

    /**
     * 设置ScrollView中显示区域字段的个数
     *
     * @param fieldNum fieldNum
     */
    public void setScrollFiledNum(int fieldNum) {
        // fieldNum must be non-zero, since this is integer division. Example: a 1080px screen with
        // 100dp = 300px and fieldNum 3 gives (1080 - 300) / 3 = 260px per column.
        textViewWidth = (ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 100f)) / fieldNum;
    }

    /**
     * 设置底部加载只能的是否显示
     *
     * @param visible 是否显示标志
     */
    public void setFooterVisible(boolean visible) {
        //若操作状态与现在一样,则不作任何处理
        if (isFooterShown == visible) {
            return;
        }
        if (visible) {
            listView.addFooterView(loadingView);
        } else {
            listView.removeFooterView(loadingView);
        }
        isFooterShown = visible;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs on every touch event, so the parent never intercepts gestures that start in this
        // table and both scroll directions stay here.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    /**
     * 接口回调监听
     *
     * @param onRefreshListener
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }


    /**
     * 加载更多数据的回调接口
     *
     * @param startIndex  开始索引
     * @param requestNum  请求的item个数
     * @param sortId      排序的key
     * @param isAscending 是否升序
     */
    public interface OnRefreshListener {
        void loadData(int startIndex, int requestNum, int sortId, boolean isAscending);
    }

    /**
     * ListView滚动监听
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The list has no row counts when the scroll state changes, so the values saved by
            // onScroll decide whether the end of the list is on screen.
            if (
                    lastVisibleItem == totalItemCount &&
                            scrollState == SCROLL_STATE_IDLE
                    ) {

                DebugLog.logInfoWithTag(TAG, "requestNum:" + requestNum + "  mTotalItemCount:" + totalItemCount);
                if (
                        !isLoadingMore &&
                                onRefreshListener != null &&
                                requestNum == totalItemCount
                        ) {

                    isLoadingMore = true;
                    requestNum += 20;
                    DebugLog.logInfoWithTag(TAG, "停止滑动,开始加载数据--->requestNum:" + requestNum);
                    setFooterVisible(true);
                    // startIndex stays 0, so each load asks for the full, larger range instead of
                    // only the next page.
                    onRefreshListener.loadData(startIndex, requestNum, sortId, isAscending);

                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            SigleLineHVScrollView.this.firstVisibleItem = firstVisibleItem;
            SigleLineHVScrollView.this.lastVisibleItem = firstVisibleItem + visibleItemCount;
            SigleLineHVScrollView.this.totalItemCount = totalItemCount;
        }
    };


    /**
     * ListItem点击事件监听接口
     */
    public interface OnItemClickedListener {
        void onItemClicked(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * ListItem长按事件监听接口
     */
    public interface OnItemLongClickedListener {
        boolean onItemLongClicked(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * 自定义的Header点击监听回调接口
     */
    public interface OnHeaderClickedListener {
        /**
         * 用户点击Header时回调
         *
         * @param v v
         */
        void onHeaderClick(View v);

        /**
         * 用户点击排序tag,回调，以实现默认的排序实现
         *
         * @param sortId
         * @param isAscending
         * @param lastSortedView
         */
        void onSortChanged(int sortId, boolean isAscending, TextView lastSortedView);
    }

    /**
     * 头部分组Header Tag点击监听
     */
    private class HeaderClickListener implements OnClickListener {
        private TextView headerTextView;
        private int      columnIndex;

        public HeaderClickListener(TextView headerTextView, int position) {
            this.headerTextView = headerTextView;
            this.columnIndex = position;
        }

        @Override
        public void onClick(View v) {
            if (isSupportSort) {
                requestNum = 20;//请求数据数量
                startIndex = 0; //开始下标
                isDefaultSort = false;//默认排序值false
                needScrollToTop = true;//需要重置到顶部标志
                // Clicking a different column clears the old arrow and forces ascending, so the
                // toggle below always starts that column in descending order.
                if (lastSortedView != null && lastSortedView != headerTextView) {
                    //清空上一组的排序箭头
                    lastSortedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    isAscending = true;
                }
                // Clicking the same column again flips the order: descending becomes ascending and
                // back again.
                if (isAscending) {
                    isAscending = false;
                    TextViewDrawables.setDrawables(context, headerTextView, 0, 0, R.mipmap.order_desc_night, 0);
                } else {
                    isAscending = true;
                    TextViewDrawables.setDrawables(context, headerTextView, 0, 0, R.mipmap.order_asc_night, 0);
                }
                // sortId is updated on every sorting header click.
                sortId = sortIds.get(columnIndex);
                if (headerClickListener != null) {
                    headerClickListener.onSortChanged(sortId, isAscending, headerTextView);
                }
                // Stored after the callback, so the listener receives the new header view while
                // lastSortedView still points to the old one during the call.
                lastSortedView = headerTextView;
                if (isShowFixHead) {
                    if (fixHeadTextView != null) {
                        fixHeadTextView.setVisibility(VISIBLE);
                        fixHeadTextView.setText("取消排序");
                    }
                }
            }
        }
    }

    /**
     * 获取列表第一个可见项的位置
     *
     * @return
     */
    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }


    /**
     * position counts among the list's visible child views, not among adapter rows.
     */
    public View getListChildAt(int position) {
        return listView.getChildAt(position);
    }

}
