/*
 * Builds a stock table: an optional fixed left header, a row of tappable column headers built from
 * StockEntry lists, and an HVListView whose SingleLineHVAdapter shows rows passed to setData.
 * setListView must come first, because it creates the adapter and registers every list listener;
 * setTextViewWidth or setScrollFiledNum must come before setHeadGroupData, and setHeadGroupData
 * before setDefaultSort. Header clicks and the fixed header share sortField, ascending and
 * sortView, and report changes through OnHeaderClickListener. When the list stops scrolling after
 * a full page, OnRefreshListener is asked for rows from the first visible row, and the next
 * setData writes them into stockEntryList from startPosition.
 */
package com.obnonia.wealth.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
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
 * @description 公用tableView
 */
public class StickyHeadView extends LinearLayout implements AbsListView.OnScrollListener {
    private HVListView listView;
    private LinearLayout headLayout;
    private TextView fixHeadView;
    private LinearLayout fixHeadLayout;
    private LinearLayout headGroupLayout;
    private SingleLineHVAdapter adapter;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Width in pixels of each header cell, read only when setHeadGroupData creates the cells, so
     * later changes do not resize existing headers.
     */
    private int textViewWidth = 0;
    /**
     * Header TextView that currently shows a sort arrow; null until a header is clicked or
     * setDefaultSort finds its field.
     */
    private TextView sortView;
    private boolean isSupportSort = false;
    /**
     * Set by onScrollStateChanged when a page is requested; while true, setData keeps earlier rows
     * and click positions are offset by startPosition. Any sort change clears it.
     */
    private boolean isPagingMode = false;
    private boolean showFixHead = false;
    private boolean ascending = true;
    /**
     * Never changed here; an idle scroll requests more rows only when the last delivery had
     * exactly this many.
     */
    private int pageSize = 20;
    /**
     * Size of the most recent list given to setData, not the number of rows held.
     */
    private int totalCount = 0;
    /**
     * True while the loading footer is attached; item clicks and long clicks are ignored
     * meanwhile.
     */
    private boolean loading;
    /**
     * Index in stockEntryList where the next setData starts writing.
     */
    private int startPosition = 0;
    private int sortField=0;
    private View loadingView;
    private int visiblePosition=0;
    private View arrowImageView;
    /**
     * Every row shown; the adapter is handed this same list on each setData.
     */
    private List<List<StockEntry>> stockEntryList = new ArrayList<>();

    /**
     * The seq of each header column, kept in the same order as headGroupLayout's children so a
     * column index maps to its sort field.
     */
    private List<Integer> sortFields = new ArrayList<>();

    /**
     * Restored by the cancel-sort click on the fixed header.
     */
    private int defaultSortField=0;
    private boolean defaultAscending=true;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnHeaderClickListener headerClickListener;
    private OnGroupClickListener groupClickListener;
    private OnRefreshListener refreshListener;

    private String fixHeadText = "";
    private boolean showScrollArrow = false;

    public StickyHeadView(Context context) {

        super(context);
        init(context);
    }

    public StickyHeadView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context);
    }

    public StickyHeadView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The loading view is inflated once so setFooterLoading adds and removes the same instance.
     */
    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        loadingView = inflater.inflate(R.layout.ql_view_list_loading, null);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.ql_sticky_head_view, this, true);
        headLayout = findViewById(R.id.ll_header);
        fixHeadView = findViewById(R.id.tv_fixhead);
        fixHeadLayout = findViewById(R.id.ll_fixhead);
        headGroupLayout = findViewById(R.id.ll_head_group);
        arrowImageView = findViewById(R.id.imageView);
        // During construction showFixHead still holds false, so the fixed header starts hidden
        // until setIsShowFixTextView(true).
        if (showFixHead) {
            fixHeadView.setVisibility(VISIBLE);
        } else {
            fixHeadView.setVisibility(GONE);
        }
        // Hidden until onHVScroll shows it, which happens only with showScrollArrow on.
        arrowImageView.setVisibility(INVISIBLE);

    }

    /**
     * 设置listview
     *
     * @param view
     */
    public void setListView(HVListView view) {
        listView = view;
        // Before this call adapter is null, so setData does nothing.
        adapter = new SingleLineHVAdapter(context, listView);
        listView.setHeadLinearLayout(headGroupLayout);
        listView.setAdapter(adapter);
        bindListeners();
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        fixHeadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the fixed header reads "取消排序", text set by SortClickListener; any
                // other text makes the click a no-op.
                if (!TextUtils.isEmpty(fixHeadView.getText().toString()) && TextUtils.equals("取消排序", fixHeadView.getText().toString())) {
                    ascending = defaultAscending;
                    // Back to the first page so the next setData replaces the rows instead of
                    // merging.
                    startPosition = 0;
                    isPagingMode = false;
                    if (sortView != null) {
                        // Only the arrow is cleared; sortView keeps its reference and is passed to
                        // onSortChanged.
                        sortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    sortField = defaultSortField;
                    if (headerClickListener != null) {
                        headerClickListener.onHeaderClick(v);
                        headerClickListener.onSortChanged(sortField, ascending, sortView);
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are forwarded only when the list's mode is MODE_CLICK and no page is
                // loading.
                if (listView.mode == HVListView.MODE_CLICK && !loading) {
                    if (itemClickListener != null) {
                        if (isPagingMode) {
                            // In paging mode the reported position is an offset from the first row
                            // of the latest page, the start that onRefresh asked for.
                            itemClickListener.onItemClick(parent, view, position - startPosition, id);
                        } else {
                            itemClickListener.onItemClick(parent, view, position, id);
                        }
                    }
                    if (groupClickListener != null) {
                        // The position indexes stockEntryList, which in paging mode too holds every
                        // row from the first, so it must fall within the rows delivered by setData.
                        groupClickListener.onGroupClick(stockEntryList.get(position));
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.mode == HVListView.MODE_LONG_CLICK && !loading) {
                    // Returning false when no listener is set leaves the event unconsumed, so the
                    // list may still deliver a normal click.
                    return itemLongClickListener != null && (isPagingMode ? itemLongClickListener.onItemLongClick(parent, view, position - startPosition, id) : itemLongClickListener.onItemLongClick(parent, view, position, id));
                } else {
                    return false;
                }
            }
        });
        listView.setOnScrollListener(this);
        listView.setOnHVScrollListener(new HVListView.OnHVScrollListener() {
            @Override
            public void onHVScroll(int position) {
                if (showScrollArrow) {
                    // The arrow is shown while the reported horizontal position is at most 10 and
                    // hidden beyond it.
                    if (position <= 10) {
                        arrowImageView.setVisibility(VISIBLE);
                    } else {
                        arrowImageView.setVisibility(INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 设置表头背景色
     *
     * @param resId
     */
    public void setHeadGroupBackColor(int resId) {
        headLayout.setBackgroundResource(resId);
    }

    /**
     * 设置表头
     *
     * @param lists
     */
    public void setHeadGroupData(List<StockEntry> lists) {
        // Rebuilding from scratch and clearing sortFields together keeps column indexes aligned
        // with sortFields.
        headGroupLayout.removeAllViews();
        sortFields.clear();
        int i=0;
        for (StockEntry stockEntryField : lists) {
            final LinearLayout layout = new LinearLayout(context);
            // With textViewWidth still 0 the cells would be zero wide.
            layout.setLayoutParams(new LayoutParams(textViewWidth, LayoutParams.MATCH_PARENT));
            layout.setGravity(Gravity.CENTER);
            final TextView textView = (TextView) inflater.inflate(R.layout.ql_item_group_hvlist, null, false);
            textView.setText(stockEntryField.name);
            // Names longer than five characters use the smaller S_Font size so they fit the cell.
            if (stockEntryField.name.length() > 5) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.S_Font));
            }
            // A nonzero quantity is applied as the text color; zero keeps the layout's color.
            if (stockEntryField.quantity != 0) {
                textView.setTextColor(stockEntryField.quantity);
            }
            // The column index lets the click look up its sort field with sortFields.get(i).
            layout.setOnClickListener(new SortClickListener(textView,i));
            layout.addView(textView);
            headGroupLayout.addView(layout);
            sortFields.add(stockEntryField.seq);
            i++;
        }
        // The horizontal scroll range is one cell per column, e.g. 6 columns of 120 px give 720.
        listView.setScrollWidth(textViewWidth * (lists.size()));
    }

    /**
     * Finds sortField's position in sortFields, e.g. [3, 7, 9] with 7 gives index 1, and marks
     * that header with the arrow. With no headers yet it returns without changes; when the field
     * is absent it still stores the sort and the default but draws no arrow.
     */
    public void setDefaultSort(int sortField,boolean ascending){
        boolean isSortField=false;
        int index=0;
        if(sortFields.size()>0){
            for(int field:sortFields){
                if(field==sortField){
                    isSortField=true;
                    break;
                }
                index++;
            }
        }else{
            return;
        }

        this.sortField=sortField;
        this.defaultSortField=sortField;
        //排序
        this.ascending=ascending;
        defaultAscending=ascending;
        // The arrow drawn here matches the direction, so the next SortClickListener click on this
        // column flips it.
        if(isSortField&&headGroupLayout.getChildCount()>=index){
            LinearLayout linearLayout=(LinearLayout) headGroupLayout.getChildAt(index);
            sortView= (TextView) linearLayout.getChildAt(0);
            if(!ascending){
                this.ascending=false;
                TextViewDrawables.setDrawables(context, sortView, 0, 0,  R.mipmap.order_desc_night, 0);
            }else{
                this.ascending=true;
                TextViewDrawables.setDrawables(context, sortView, 0, 0,  R.mipmap.order_asc_night, 0);
            }

        }
    }


    /**
     * 设置固定表头
     *
     * @param text
     */
    public void setFixHead(String text) {
        fixHeadText = text;
        // Text other than "取消排序" makes the fixed header ignore clicks.
        fixHeadView.setText(text);
    }

    /**
     * 是否显示滚动箭头
     */
    public void setIsShowScrollArrow(boolean isShowArrow) {
        showScrollArrow = isShowArrow;
    }

    /**
     * 点击事件监听
     *
     * @param itemListener
     */
    public void setOnItemClickedListener(OnItemClickListener itemListener) {
        itemClickListener = itemListener;
    }

    /**
     * 长点击事件监听
     *
     * @param itemListener
     */
    public void setOnItemLongClickListener(OnItemLongClickListener itemListener) {
        this.itemLongClickListener = itemListener;
    }

    /**
     * 表头点击事件监听
     *
     * @param headerListener
     */
    public void setOnHeaderClickedListener(OnHeaderClickListener headerListener) {
        headerClickListener = headerListener;
    }

    /**
     * 是否支持点击表头排序
     */
    public void setIsSupportSort(boolean isSupport) {
        isSupportSort = isSupport;
    }

    /**
     * 是否显示固定表头
     *
     * @param fix
     */
    public void setIsShowFixTextView(boolean fix) {
        showFixHead = fix;
        // initViews always assigns fixHeadView during construction, so this check does not change
        // the outcome.
        if (fixHeadView != null) {
            if (fix) {
                fixHeadView.setVisibility(VISIBLE);
            } else {
                fixHeadView.setVisibility(GONE);
            }
        }
    }

    /**
     * Writes rows from startPosition, overwriting held rows and appending past the end. Example:
     * 40 rows held, startPosition 20, 20 new rows overwrite indexes 20 to 39; with startPosition
     * 25 and 20 rows held, the first new row is appended at 20.
     */
    public void setData(List<List<StockEntry>> lists) {
        if (adapter == null) {
            return;
        }
        // Any delivered page removes the loading footer.
        if (loading) {
            setFooterLoading(false);
        }

        if (!isPagingMode) {
            stockEntryList.clear();
        }

        // Used by onScrollStateChanged: a delivery of exactly pageSize rows means more may follow.
        totalCount=lists.size();
        int index = 0;
        for (List<StockEntry> stock : lists) {
            if(startPosition+index < stockEntryList.size()) {
                stockEntryList.set(startPosition + index, stock);
            }else{
                stockEntryList.add(stock);
            }
            index++;
        }

        adapter.setGroups(stockEntryList);
        // Only a fresh, non-paged load jumps to the top, and only when refreshing is enabled.
        if(!isPagingMode&&refreshListener!=null) {
            listView.setSelection(0);
        }
    }

    /**
     * 设置每个单元格宽度
     */
    public void setTextViewWidth(int width) {
        textViewWidth = width;
    }

    /**
     * 设置屏幕横向滚动的字段数
     */
    public void setScrollFiledNum(int num) {
        // Divides the screen width minus 100 dp among num columns with integer division, e.g. 1080
        // px minus 300 px at density 3 over 4 gives 195; num of 0 throws ArithmeticException.
        textViewWidth = (ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 100f)) / num;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //开启分页模式滑动到最后，请求后台
        if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&refreshListener!=null){
            // E.g. with the last setData giving 20 rows this requests another page; 13 rows stop
            // paging.
            if(pageSize==totalCount){
                DebugLog.logInfo("StratPos=="+startPosition+";mVisiblePos=="+visiblePosition);
                // The footer shows only when the first visible row is at or after the previous
                // start; the request then starts at the first visible row, not after the last held
                // row.
                if(startPosition<=visiblePosition){
                    setFooterLoading(true);
                }
                startPosition=visiblePosition;
                isPagingMode=true;
                refreshListener.onRefresh(visiblePosition,pageSize,sortField,ascending);
            }
        }
    }

    /**
     * The listener is expected to answer with setData, which writes the rows from startPos and
     * removes the footer.
     */
    public interface OnRefreshListener {
        void onRefresh(int startPos,int pageSize,int sortField,boolean ascending);
    }
    /**
     * 记录滚动时第一显示的位置
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
         // The first visible row serves as the next paging start.
         visiblePosition=firstVisibleItem;
    }
    /**
     * Repeated calls with the same state return early, so the footer is never added twice.
     */
    public void setFooterLoading(boolean _loading){
        if (this.loading == _loading)
            return;
        if (_loading){
            listView.addFooterView(loadingView);
        }else{
            listView.removeFooterView(loadingView);
        }
        this.loading = _loading;
    }
    /**
     * One instance per header column, holding that column's TextView and index.
     */
    private class SortClickListener implements View.OnClickListener{
        private TextView textView;
        private int index;
        public SortClickListener(TextView textView,int index){
            this.textView=textView;
            this.index=index;
        }

        @Override
        public void onClick(View v) {
            if (isSupportSort) {
                // Switching to another column resets ascending to true, so the first click on a
                // new column sorts descending.
                if (sortView != null &&sortView!=textView) {
                    sortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    ascending=true;
                }
                // Each click flips the direction: first click descending, second ascending, and so
                // on.
                if (ascending) {//升序
                    ascending = false;
                    TextViewDrawables.setDrawables(context, textView, 0, 0,  R.mipmap.order_desc_night, 0);
                } else {
                    ascending = true;
                    TextViewDrawables.setDrawables(context, textView, 0, 0,  R.mipmap.order_asc_night, 0);
                }
                sortField=sortFields.get(index);
                if (headerClickListener != null) {
                    // The listener receives the column's seq value from sortFields, not its index.
                    headerClickListener.onSortChanged(sortField, ascending, textView);
                }
                sortView = textView;
                // Offers the cancel action by turning the fixed header into the "取消排序" button.
                if (showFixHead&&fixHeadView!=null) {
                    fixHeadView.setVisibility(VISIBLE);
                    fixHeadView.setText("取消排序");
                }
                // A new sort starts again from the first row, so the next setData replaces the
                // list.
                startPosition=0;
                isPagingMode=false;
            }
        }
    }

    public interface OnItemClickListener {

        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {

        boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * onHeaderClick fires only from the cancel click on the fixed header; onSortChanged fires both
     * there and on column clicks, its first argument being a sort field value.
     */
    public interface OnHeaderClickListener {

        void onHeaderClick(View view);

        void onSortChanged(int index, boolean ascending, TextView view);
    }

    public interface OnGroupClickListener {
        void onGroupClick(List<StockEntry> item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks ancestors not to intercept touches on every event, so this view keeps both
        // horizontal and vertical gestures.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }


    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Same name as the item-click setter but chosen by argument type; a bare null argument would
     * not compile because both overloads match.
     */
    public void setOnItemClickedListener(OnGroupClickListener listener) {
        this.groupClickListener = listener;
    }


    /**
     * Requires setListView first, since it reads from listView.
     */
    public int getFirstVisiblePosition(){
        return listView.getFirstVisiblePosition();
    }

}
