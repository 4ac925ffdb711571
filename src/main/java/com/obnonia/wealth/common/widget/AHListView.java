/*
 * A FrameLayout that shows a paged list of SecurityTriple rows, each with a name, a code, two
 * price and change pairs, and a delta value. setData fills the list with one placeholder per row
 * of the total count and puts the delivered rows at their start row, so the list scrolls over the
 * full range. When scrolling stops at or past the edges of the loaded window, the view asks its
 * OnRefreshListener for 30 rows and marks itself loading until the next non-empty result. Click
 * callbacks report positions relative to loadStartPos, the first row of the loaded window. A
 * header TextView toggles a sort state, clears the rows and notifies its listener.
 */
package com.obnonia.wealth.common.widget;

import com.obnonia.wealth.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.TextViewDrawables;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.SecurityTriple;
import com.obnonia.wealth.hq.helper.QuoteTextBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * AH系列
 */
public class AHListView extends FrameLayout {
    private static final String TAG = AHListView.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    private ListView listView;
    private TextView tvScale;
    private TextView progressText;
    private BaseAdapter2<SecurityTriple> adapter;

    private OnItemClickedListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnRefreshListener refreshListener;
    private OnTvScaleClickListener tvScaleClickListener;
    private OnTrunClickListener trunClickListener;

    private int visiblePos = 0;//滑动时，当前已经显示的第一个item所在的行数，从0开始
    private int lastVisiblePos;
    private int totalItemCount;
    private int loadStartPos = 0;//跳转到某一页面时，当前页面显示的第一个item所在的行数，从0开始
    /**
     * Set by a header click and consumed by setData, which then jumps the list to the start of the
     * new window.
     */
    private boolean scrollToStartPending = false;
    /**
     * Reset to 30 before every refresh request.
     */
    private int requestNum = 30;
    private boolean scaleExpanded = false;
    /**
     * Kept up to date by the scroll listener, because setData only replaces rows while this is
     * idle.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * While true, item clicks and long clicks are ignored.
     */
    private boolean loading;//正在请求数据的状态
    /**
     * Chooses whether a tap on the A price area goes to onFirstClick or onSecondClick.
     */
    private boolean ahEnabled = true;

    /**
     * Holds one entry per row of the total count, and only the rows of the loaded window carry
     * real data.
     */
    private List<SecurityTriple> items = new ArrayList<>();

    public AHListView(Context context) {
        this(context, null);
    }

    public AHListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        // Only an ini value of exactly 1 enables the switch, and a missing key defaults to 1.
        ahEnabled = QlMobileApp.getInstance().getHqIniFile().getInt("AH联动A股开关", "enable", 1) == 1;
        inflater.inflate(R.layout.ql_ah_listview, this, true);
        tvScale = (TextView) findViewById(R.id.tv_scale);
        progressText = (TextView) findViewById(R.id.textProgress);
        // Icon state 2 matches the collapsed state that scaleExpanded starts in, as in the header
        // click handler.
        TextViewDrawables.setSortIcon(context, tvScale, 2);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new BaseAdapter2<SecurityTriple>(context, new int[]{R.layout.ql_item_ah}) {
            @Override
            protected void convert(ViewHolder holder, SecurityTriple item) {
                // The name comes from current and the code from previous. An empty value shows
                // "----".
                holder.setText(R.id.tv_zqmc, TextUtils.isEmpty(item.current.name) ? "----" : item.current.name);
                holder.setText(R.id.tv_zqdm, TextUtils.isEmpty(item.previous.code) ? "----" : item.previous.code);
                TextView priceA = (TextView) holder.getView(R.id.tv_price_A);
                TextView priceAmplitudeA = (TextView) holder.getView(R.id.tv_price_amplitude_A);
                QuoteTextBinder.setLastPrice(AHListView.this.context, priceA, item.current);
                QuoteTextBinder.setChangeRate(AHListView.this.context,priceAmplitudeA,item.current);

                TextView priceH = (TextView) holder.getView(R.id.tv_price_H);
                TextView priceAmplitudeH = (TextView) holder.getView(R.id.tv_price_amplitude_H);
                QuoteTextBinder.setLastPrice(AHListView.this.context, priceH, item.previous);
                QuoteTextBinder.setChangeRate(AHListView.this.context, priceAmplitudeH, item.previous);

                TextView priceScale = (TextView) holder.getView(R.id.tv_price_scale);
                QuoteTextBinder.setDeltaText(AHListView.this.context, priceScale, item.next);

                // Listeners are made on each bind with the holder's absolute position, and
                // loadStartPos is subtracted only at click time.
                holder.setOnClickListener(R.id.rl_name, new TrunSecondClickListener(holder.getPosition()));
                holder.setOnClickListener(R.id.rl_price_a, ahEnabled ? new TrunFirstClickListener(holder.getPosition()) : new TrunSecondClickListener(holder.getPosition()));
                holder.setOnClickListener(R.id.tv_price_scale, new TrunSecondClickListener(holder.getPosition()));
                holder.setOnClickListener(R.id.rl_price_h, new TrunSecondClickListener(holder.getPosition()));
            }
        };
        listView.setAdapter(adapter);
        bindListeners();
    }

    private void bindListeners() {
        tvScale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are cleared and the list is reset to the top, so the next setData rebuilds
                // from scratch. Icon state 1 marks expanded and 2 marks collapsed.
                scrollToStartPending = true;
                items.clear();
                listView.setSelection(0);
                scaleExpanded = !scaleExpanded;
                if (scaleExpanded) {
                    TextViewDrawables.setSortIcon(context, tvScale, 1);
                } else {
                    TextViewDrawables.setSortIcon(context, tvScale, 2);
                }
                if (tvScaleClickListener != null) {
                    tvScaleClickListener.onTvScaleClick(scaleExpanded);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps during a request are dropped, so a listener never gets a position from a
                // window that is about to change.
                if (loading) {
                    return;
                }
                if (itemClickListener != null) {
                    // The reported position is relative to the window. For example, with
                    // loadStartPos 60, a tap on row 65 reports 5.
                    itemClickListener.onItemClicked(parent, view, position - loadStartPos, id);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (loading) {
                    return false;
                }
                if (itemLongClickListener != null) {
                    return itemLongClickListener.onItemLongClick(parent, view, position - loadStartPos, id);
                }
                // Without a listener the long press is not reported as consumed.
                return false;
            }
        });
        listView.setOnScrollListener(scrollListener);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            AHListView.this.scrollState = scrollState;
            if (scrollState == SCROLL_STATE_IDLE) {
                DebugLog.logInfoWithTag(TAG, "停止滑动,--->mLastVisiblePos:" + lastVisiblePos
                        + " mLoadStartPos:" + loadStartPos + " mVisiblePos:" + visiblePos);
                // lastPos is the end of a 30-row window. A request is made when the exclusive last
                // visible row reaches it or the first visible row is at or above the window start.
                // For example, with loadStartPos 60 and visible rows 75 to 88, no request is made.
                // Once lastVisiblePos reaches 90, a request is made.
                int lastPos = loadStartPos + 30;
                if (lastVisiblePos >= lastPos || visiblePos <= loadStartPos) {//AH联动判断上一页、下一页是否存在
                    DebugLog.logInfoWithTag(TAG, "停止滑动,开始请求数据--->requestNum:" + requestNum
                            + " mVisiblePos:" + visiblePos + " mTotalItemCount:"
                            + totalItemCount);
                    if (refreshListener != null) {
                        requestNum = 30;
                        // Loading is set only when a listener exists, so without one the clicks
                        // stay enabled.
                        setLoading(true);
                        // The start row is clamped so that a full 30 rows fit. With 30 or fewer
                        // rows in total the start is 0. With 100 rows in total and visiblePos 85,
                        // the start becomes 70 and the request covers rows 70 to 99.
                        if (totalItemCount <= 30) {
                            visiblePos = 0;
                        } else if (totalItemCount > 30) {
                            if (totalItemCount - visiblePos < 30) {
                                visiblePos = totalItemCount - 30;
                            }
                        }
                        refreshListener.onRefresh(visiblePos, requestNum);
                    }
                }
            }
            // The progress text is shown while the list moves and hidden once it is idle.
            updateProgressVisibility(scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // lastVisiblePos is one past the last visible row, so the progress text reads as rows
            // seen out of the total.
            lastVisiblePos = firstVisibleItem + visibleItemCount;
            visiblePos = firstVisibleItem;
            AHListView.this.totalItemCount = totalItemCount;
            progressText.setText(lastVisiblePos + "/" + items.size());
        }
    };

    private void updateProgressVisibility(int scrollState) {
        int visibility = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ? GONE : VISIBLE;
        progressText.setVisibility(visibility);
    }

    /**
     * Results that arrive while the list is moving are dropped, though loading is still cleared.
     * pageIndex is used as the total row count and page as the start
     * row.
     */
    public void setData(BatchResult result) {
        if (null == result || null == adapter) {
            return;
        }
        // An empty result returns before loading is cleared, so clicks stay blocked until a
        // non-empty result arrives.
        if (result.groups.size() == 0) {
            return;
        }
        setLoading(false);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            DebugLog.logInfoWithTag(TAG, "重新设置数据--->totalNum:" + result.pageIndex + " startPos:" + result.page);
            items.clear();
            // pageIndex placeholders are built first, so the list length equals the total count.
            for (int i = 0; i < result.pageIndex; i++) {//设置总数量并分页
                items.add(new SecurityTriple());
            }
            int i = 0;
            for (SecurityTriple item : result.groups) {
                // Rows are written from start row page onward, so page plus the group count must
                // not exceed pageIndex. For example, with pageIndex 100, page 30 and 30 groups,
                // rows 30 to 59 are filled and the rest stay placeholders.
                items.set(result.page + i, item);
                i++;
            }
            adapter.setData(items);
            // All later click positions are made relative to this start row.
            loadStartPos = result.page;
            DebugLog.logInfoWithTag(TAG, "total:" + result.pageIndex + " startPos:" + result.page);
            if (scrollToStartPending) {
                listView.setSelection(result.page);
                scrollToStartPending = false;
            }
        }
    }

    /**
     * Only the flag changes. Its effect is through the click guards and is not shown in the views.
     */
    public void setLoading(boolean loading) {
        if (this.loading == loading) {
            return;
        }
        this.loading = loading;
    }

    public void setOnItemClickedListener(OnItemClickedListener itemClickedListener) {
        this.itemClickListener = itemClickedListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setTvScaleClickListener(OnTvScaleClickListener l) {
        this.tvScaleClickListener = l;
    }

    public void setTrunClickListener(OnTrunClickListener l) {
        this.trunClickListener = l;
    }

    public interface OnItemClickedListener {
        void onItemClicked(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnRefreshListener {
        void onRefresh(int startPos, int requestNum);
    }

    public interface OnTvScaleClickListener {
        void onTvScaleClick(boolean scaleExpanded);
    }

    /**
     * onFirstClick is reached only from the A price area and only when the AH switch is on. Every
     * other tap area reports onSecondClick.
     */
    public interface OnTrunClickListener {
        void onFirstClick(int position);
        void onSecondClick(int position);
    }

    /**
     * Forwards the bound row, minus the loadStartPos in effect when tapped, to onSecondClick.
     */
    private class TrunSecondClickListener implements OnClickListener {
        private int position;

        public TrunSecondClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (trunClickListener != null) {
                trunClickListener.onSecondClick(position - loadStartPos);
            }
        }
    }

    /**
     * Same as the second-click listener, but reports to onFirstClick.
     */
    private class TrunFirstClickListener implements OnClickListener {
        private int position;

        public TrunFirstClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (trunClickListener != null) {
                trunClickListener.onFirstClick(position -
                        loadStartPos);
            }
        }
    }
}
