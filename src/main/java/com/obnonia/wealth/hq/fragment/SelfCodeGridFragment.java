/*
 * Shows the watchlist securities as a grid of 2, 3 or 4 columns, each cell carrying a name or
 * label, a price, a type icon and an intraday trend line. A PositionItem event delivers a
 * BatchResult window of securities. onEvent fills placeholders for the whole list, and
 * mergeListData writes the window's securities starting at selfList.page. The SortPresenter is
 * then asked for trend data, which comes back through onTypeSelected one security at a time and is
 * counted in responseCount. Changing layout or sort order, or scrolling past the loaded window,
 * posts a SortParams event with a start position and sortType. All three adapters share the single
 * items list, and every layout switch clears it.
 */
package com.obnonia.wealth.hq.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.widget.popup.ActionPopupWindow;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.bean.StockSnapshot;
import com.obnonia.wealth.hq.bean.TrendPoint;
import com.obnonia.wealth.hq.callback.TypeCallback;
import com.obnonia.wealth.hq.chart.SortPresenter;
import com.obnonia.wealth.hq.event.PositionItem;
import com.obnonia.wealth.hq.event.SortParams;
import com.obnonia.wealth.hq.helper.MarketTypeResolver;
import com.obnonia.wealth.hq.helper.QuoteFormatter;
import com.obnonia.wealth.hq.helper.SelfOperBubble;
import com.obnonia.wealth.hq.helper.SelfStockUtils;
import com.obnonia.wealth.hq.helper.SortTypeMapper;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.hq.widget.SelfTrendView;
import com.fendarel.RouterForJiaYin;

import java.util.ArrayList;
import java.util.List;

import cn.feng.skin.manager.loader.SkinManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自选股 -> 格子 fragment
 */
public class SelfCodeGridFragment extends BaseFragment implements TypeCallback {
    private static final String TAG = SelfCodeGridFragment.class.getSimpleName();
    @BindView(R.id.gridView)
    GridView mGridView;
    @BindView(R.id.ll_arrang)
    LinearLayout llArrange;
    @BindView(R.id.ll_sort)
    LinearLayout llSort;
    @BindView(R.id.iv_triangle_sort)
    ImageView iv_triangle_sort;
    @BindView(R.id.iv_triangle_range)
    ImageView iv_triangle_range;
    @BindView(R.id.tv_arrang)
    TextView tvArrange;
    @BindView(R.id.tv_sort)
    TextView tvSort;
    @BindView(R.id.textProgress)
    TextView tvProgress;
    /**
     * Adapters for the three layouts are created lazily on first use and then reused; only the one
     * matching arrangeMode is attached to the grid.
     */
    private BaseAdapter2<StockSnapshot> adapter2x3 = null;
    private BaseAdapter2<StockSnapshot> adapter3x4 = null;
    private BaseAdapter2<StockSnapshot> adapter4x4 = null;
    private SortPresenter presenter = null;
    /**
     * Holds one snapshot per watchlist entry, placeholders included; grid positions index straight
     * into it, while selfList.items covers only the slice starting at selfList.page.
     */
    private List<StockSnapshot> items = new ArrayList<>();
    /**
     * Index into the arrange popup: 0 is 2x3, 1 is 3x4, 2 is 4x4; the default of 2 matches the
     * "4x4排列" label set in initViews.
     */
    private int arrangeMode = 2;
    /**
     * Row picked in the sort popup; new picks are compared against it to skip repeat requests, and
     * it marks the highlighted row.
     */
    private int sortIndex;
    //默认
    private int sortType = 0;
    /**
     * Taken from PositionItem.position and passed on to the long-press bubble.
     */
    private int listType = 1;

    /**
     * Most recent window of securities; its page field is the grid position of the window's first
     * entry.
     */
    private BatchResult selfList;
    private ActionPopupWindow arrangePopupWindow;
    private ActionPopupWindow sortPopupWindow;
    /**
     * Counts trend replies matched in onTypeSelected since the last refreshList; a loaded event
     * only replaces selfList once this equals the window size.
     */
    private int responseCount = 0;
    /**
     * Counts loaded events that arrive while trend replies are still partial; on every third one
     * responseCount is forced complete, so the next loaded event refreshes.
     */
    private int retryCount = 0;

    /**
     * Updated by onScroll; lastVisiblePos is one past the last visible grid position.
     */
    private int firstVisiblePos = 0;
    private int lastVisiblePos = 0;
    private int totalItemCount;


    public static SelfCodeGridFragment newInstance() {
        SelfCodeGridFragment selfCodeGridFragment = new SelfCodeGridFragment();

        return selfCodeGridFragment;
    }

    @Override
    public void onDestroy() {
        // Subscriptions are dropped here so neither EventBus nor the presenter keeps delivering to
        // a destroyed fragment.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (presenter != null)
            presenter.unregister();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_selfcode_grid;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the skin each time the fragment resumes while shown, so the icons and cells
        // follow the current skin.
        if (!isHidden()) {
            updateTriangleIcons();
        }
    }


    @Override
    protected void initViews() {
        tvArrange.setText("4x4排列");
        // Builds the default 4x4 grid before any data arrives; items stays empty until the first
        // PositionItem event.
        updateGridLayout();
        // The presenter receives this fragment as its TypeCallback, so trend results come back
        // through onTypeSelected.
        presenter = new SortPresenter(this);
        presenter.register();

        // The isRegistered check keeps a repeated call from registering twice, which EventBus
        // would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 更新三角图标
     */
    private void updateTriangleIcons() {
        // A true result from isWhiteSkin picks the black triangle, otherwise the white one;
        // notifyAdapter then rebinds the current cells.
        boolean isDark = SkinManager.getInstance().isWhiteSkin();
        iv_triangle_sort.setImageResource(isDark ? R.mipmap.ic_triangle_black : R.mipmap.ic_triangle_white);
        iv_triangle_range.setImageResource(isDark ? R.mipmap.ic_triangle_black : R.mipmap.ic_triangle_white);
        notifyAdapter();
    }

    /**
     * 初始化2x3 GridView
     */
    private void setupGrid2x3() {
        // Each 2x3 cell shows the label from showLabel, the type icon and a trend view fed with
        // the whole snapshot.
        if (adapter2x3 == null) {
            adapter2x3 = new BaseAdapter2<StockSnapshot>(context, new int[]{R.layout.ql_item_self_2x3}) {
                @Override
                protected void convert(ViewHolder holder, StockSnapshot item) {
                    TextView tvLabel = (TextView) holder.getView(R.id.tv_label);
                    SelfStockUtils.showLabel(context, tvLabel, item.stock);
                    ImageView imgIcon = (ImageView) holder.getView(R.id.iv_type);
                    SelfStockUtils.setStockIcon(imgIcon, item.stock.typeCode);
                    SelfTrendView selfTrendView = (SelfTrendView) holder.getView(R.id.selfTrendView);
                    selfTrendView.setTrendData(item);
                }
            };
        }
        // All three setups follow the same order: set the column count, attach the adapter and
        // scroll listener, then empty the shared items list. A layout switch therefore shows an
        // empty grid until the next event refills it.
        mGridView.setNumColumns(2);
        mGridView.setAdapter(adapter2x3);
        mGridView.setOnScrollListener(scrollListener);
        items.clear();
        adapter2x3.setData(items);
    }

    /**
     * 设置3x4 GridView
     */
    private void setupGrid3x4() {
        if (adapter3x4 == null) {
            adapter3x4 = new BaseAdapter2<StockSnapshot>(context, new int[]{R.layout.ql_item_self_3x4}) {
                @Override
                protected void convert(ViewHolder holder, StockSnapshot item) {
                    // 3x4 and 4x4 cells show the name, or "--" when it is empty, and the price
                    // instead of the label.
                    holder.setText(R.id.tv_zqmc, TextUtils.isEmpty(item.stock.name) ? "--" : item.stock.name);
                    TextView tv_price = (TextView) holder.getView(R.id.tv_price);
                    SelfStockUtils.showPrice(context, tv_price, item.stock);


                    ImageView imgIcon = (ImageView) holder.getView(R.id.iv_type);
                    SelfStockUtils.setStockIcon(imgIcon, item.stock.typeCode);
                    SelfTrendView selfTrendView = (SelfTrendView) holder.getView(R.id.selfTrendView);
                    selfTrendView.setTrendData(item);
                }
            };
        }
        mGridView.setNumColumns(3);
        mGridView.setAdapter(adapter3x4);
        mGridView.setOnScrollListener(scrollListener);
        items.clear();
        adapter3x4.setData(items);
    }

    /**
     * 设置4x4 GridView
     */
    private void setupGrid4x4() {
        if (adapter4x4 == null) {
            adapter4x4 = new BaseAdapter2<StockSnapshot>(context, new int[]{R.layout.ql_item_self_4x4}) {
                @Override
                protected void convert(ViewHolder holder, StockSnapshot item) {
                    holder.setText(R.id.tv_zqmc, TextUtils.isEmpty(item.stock.name) ? "--" : item.stock.name);
                    TextView tv_price = (TextView) holder.getView(R.id.tv_price);
                    SelfStockUtils.showPrice(context, tv_price, item.stock);

                    ImageView imgIcon = (ImageView) holder.getView(R.id.iv_type);
                    SelfStockUtils.setStockIcon(imgIcon, item.stock.typeCode);

                    SelfTrendView selfTrendView = (SelfTrendView) holder.getView(R.id.selfTrendView);
                    selfTrendView.setTrendData(item);
                }
            };
        }
        mGridView.setNumColumns(4);
        mGridView.setAdapter(adapter4x4);
        mGridView.setOnScrollListener(scrollListener);
        items.clear();
        adapter4x4.setData(items);
    }

    /**
     * 更新排列方式
     */
    private void updateGridLayout() {
        // Any value other than 0 to 2 leaves the grid unchanged; notifyAdapter switches on the
        // same values.
        switch (arrangeMode) {
            case 0:
                setupGrid2x3();
                break;
            case 1:
                setupGrid3x4();
                break;
            case 2:
                setupGrid4x4();
                break;
        }
    }


    /**
     * 排列弹窗
     */
    @OnClick(R.id.ll_arrang)
    public void SelfArrange() {
        // The popup and its three labels are built only once; later clicks just show it again if
        // it is not already showing.
        if (arrangePopupWindow == null) {
            List<String> arrangeNames = new ArrayList<>();
            arrangeNames.add("2x3排列");
            arrangeNames.add("3x4排列");
            arrangeNames.add("4x4排列");
            arrangePopupWindow = new ActionPopupWindow.ActionPopupWindowBuilder(context)
                    .setView(R.layout.ql_view_popupwindow_common)
                    .setWidthAndHeight(200, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundAlpha(1.0f)
                    .setViewListener(new ActionPopupWindow.OnItemClickListener() {
                        @Override
                        public void bindContentView(View contentView, int position) {
                            ListView listView = (ListView) contentView.findViewById(R.id.listview);
                            BaseAdapter2<String> typeAdapter = new BaseAdapter2<String>(context, new int[]{R.layout.ql_item_popupwindow_textview}) {

                                @Override
                                protected void convert(ViewHolder holder, String item) {
                                    // The row whose position equals arrangeMode is drawn in the
                                    // basic color, the rest in the main text color.
                                    holder.setText(R.id.tv_label, item);
                                    holder.setTextColor(R.id.tv_label, SkinManager.getInstance()
                                            .getColor(holder.getPosition() == arrangeMode ? R.color.qlColorBasic : R.color.qlColorTextmain));
                                }
                            };
                            listView.setAdapter(typeAdapter);
                            typeAdapter.setData(arrangeNames);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                                    // The row index is used directly as arrangeMode, so
                                    // arrangeNames must stay in the order 2x3, 3x4, 4x4 to match
                                    // updateGridLayout.
                                    arrangeMode = pos;
                                    if (arrangePopupWindow != null) arrangePopupWindow.dismiss();
                                    tvArrange.setText(arrangeNames.get(pos));
                                    updateGridLayout();
                                    // After the rebuild has cleared items, the list is requested
                                    // again from position 0 with the current sortType.
                                    requestSelfList(0);
                                }
                            });

                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        if (!arrangePopupWindow.isShowing())
            arrangePopupWindow.showAsDropDown(llArrange);

    }

    /**
     * 排序弹窗
     */
    @OnClick(R.id.ll_sort)
    public void SelfSort() {
        // Built once like the arrange popup; the order of sortNames decides which sortType each
        // row maps to below.
        if (sortPopupWindow == null) {
            List<String> sortNames = new ArrayList<>();
            sortNames.add("默认排序");
            sortNames.add("涨幅(降序)");
            sortNames.add("涨速(降序)");
            sortPopupWindow = new ActionPopupWindow.ActionPopupWindowBuilder(context)
                    .setView(R.layout.ql_view_popupwindow_common)
                    .setWidthAndHeight(200, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundAlpha(1.0f)
                    .setViewListener(new ActionPopupWindow.OnItemClickListener() {
                        @Override
                        public void bindContentView(View contentView, int position) {
                            ListView listView = (ListView) contentView.findViewById(R.id.listview);
                            BaseAdapter2<String> sortAdapter = new BaseAdapter2<String>(context, new int[]{R.layout.ql_item_popupwindow_textview}) {

                                @Override
                                protected void convert(ViewHolder holder, String item) {
                                    holder.setText(R.id.tv_label, item);
                                    holder.setTextColor(R.id.tv_label, SkinManager.getInstance()
                                            .getColor(holder.getPosition() == sortIndex ? R.color.qlColorBasic : R.color.qlColorTextmain));
                                }
                            };
                            listView.setAdapter(sortAdapter);
                            sortAdapter.setData(sortNames);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                                    // Dismissal comes before the repeat check so the popup closes
                                    // even when the same row is picked again.
                                    if (sortPopupWindow != null) sortPopupWindow.dismiss();
                                    if (sortIndex == pos) return;//跟上次的排序一样，就不请求数据了

                                    tvSort.setText(sortNames.get(pos));
                                    sortIndex = pos;

                                    // Row 0 sends sortType 0; rows 1 and 2 map codes 23 and 26
                                    // through SortTypeMapper with the descending flag, and any
                                    // other row would also take the 26 branch.
                                    if (sortIndex == 0) {
                                        sortType = 0;
                                    } else if (sortIndex == 1) {//涨幅降序
                                        sortType = SortTypeMapper.mapSortType(23, true);
                                    } else {
                                        sortType = SortTypeMapper.mapSortType(26, true);//涨速降序
                                    }
                                    //更新界面
                                    updateGridLayout();
                                    requestSelfList(0);
                                }
                            });

                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }

        if (!sortPopupWindow.isShowing())
            sortPopupWindow.showAsDropDown(llSort);

    }

    /**
     * 分时数据回调
     */
    @Override
    public void onTypeSelected(StockGroup type) {
        // Handles only groups with id 94, and only once items is filled; selfList must already be
        // set by then.
        if (items == null || type == null || type.id != 94 || items.size() == 0)
            return;
        // startPos walks selfList.items in step with items from selfList.page, so with page 30 a
        // match on the third security updates items[32].
        int startPos = 0;
        for (Security stock : selfList.items) {
            StockSnapshot snapshot = items.get(selfList.page + startPos);
            if (stock.typeCode != type.market || !TextUtils.equals(stock.code, type.name)) {
                startPos++;
                continue;
            }
            // Only the first matching security is updated before the loop breaks, so one reply
            // counts once.
            responseCount++;
            // Old trend points are cleared first so a repeated reply replaces them rather than
            // appending.
            snapshot.items.clear();
            int stockType = MarketTypeResolver.classifyQuote(snapshot.stock);
            // Securities classified as 8 get their points from filterItemsByRange; all others take
            // the group's items unchanged.
            if (stockType == 8) {
                List<TrendPoint> trendPoints = QuoteFormatter.filterItemsByRange(type, snapshot.stock);
                snapshot.items.addAll(trendPoints);
            } else {
                snapshot.items.addAll(type.items);
            }
            break;
        }
        // notifyAdapter runs even when no security matched.
        notifyAdapter();
    }

    /**
     * 点击事件
     */
    @OnItemClick(R.id.gridView)
    public void onItemClick(int pos) {
        RouterForJiaYin.getInstance().recordEventToNwd("event_selfEntryDetail");
        // The grid position minus selfList.page gives the index within the loaded window that is
        // passed to the navigator.
        StockNavigator.openExploreList(context, selfList.items, pos - selfList.page);
    }

    /**
     * 长按事件
     */
    @OnItemLongClick(R.id.gridView)
    public boolean onItemLongClick(View view, int position) {
        DebugLog.logInfoWithTag(TAG, "onItemLongClick--->position" + position);
        // Without network only a toast is shown, and returning false leaves the press unconsumed.
        if (!DeviceUtils.isNetworkAvailable(context)) {
            showToast(getString(R.string.txt_no_network));
            return false;
        }
        // Uses the same position offset as a click and passes listType to the bubble.
        SelfOperBubble.getInstance().setData(selfList, position - selfList.page, listType).show(context, view);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PositionItem ev) {
        // Events are ignored unless the info has sortField 5 and sortOrder 2.
        if (ev == null || ev.info == null || ev.info.sortField != 5 || ev.info.sortOrder != 2) return;
        // An unloaded event carries a new window: it replaces selfList and rebuilds the grid when
        // ev.selected, then placeholders are refilled before merging.
        if (!ev.info.loaded) {
            selfList = ev.info;
            listType = ev.position;
            if (ev.selected) {
                updateGridLayout();
            }
            // Placeholders must come before refreshList, because mergeListData writes into
            // existing positions of items.
            fillPlaceholders();
            refreshList();
        } else {
            DebugLog.logInfoWithTag(TAG, "response33Count:" + responseCount);
            // A loaded event only replaces selfList once every security in the current window has
            // had a trend reply; with a window of 30 and 30 replies, it refreshes at once.
            if (responseCount == selfList.items.size()) {
                selfList = ev.info;
                refreshList();
            } else if (responseCount > 0) {
                retryCount += 1;
                if (retryCount == 3) {
                    retryCount = 0;
                    responseCount = selfList.items.size();
                }
            }
        }

    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // Reset before requesting so responseCount counts only the replies for this window.
        responseCount = 0;
        mergeListData();
        // The trend request is skipped offline, but the merged securities still go to the adapter.
        if (DeviceUtils.isNetworkAvailable(context))//网络可用的时候才请求
            presenter.requestSortList(selfList.items);
        notifyAdapter();
    }

    /**
     * 假占位符
     */
    private void fillPlaceholders() {
        // Creates selfList.pageIndex blank snapshots named "--", so any grid position can be drawn
        // before its data arrives; a count of zero or less leaves items empty.
        items.clear();
        for (int i = 0; i < selfList.pageIndex; i++) {
            StockSnapshot placeholder = new StockSnapshot();
            placeholder.stock = new Security();
            placeholder.stock.name = "--";
            items.add(placeholder);
        }
    }

    /**
     * 合并数据
     */
    private void mergeListData() {
        int startPos = 0;
        for (Security stock : selfList.items) {
            // Requires items to hold at least page + selfList.items.size() entries, otherwise get
            // throws IndexOutOfBoundsException; only the stock is replaced, and existing trend
            // points stay.
            items.get(selfList.page + startPos).stock = stock;
            startPos++;
        }
    }

    /**
     * 刷新当前排列方式的adapter
     */
    private void notifyAdapter() {
        // Rebinds the active adapter with items; that adapter exists because arrangeMode only
        // changes just before updateGridLayout creates it.
        switch (arrangeMode) {
            case 0:
                adapter2x3.setData(items);
                break;
            case 1:
                adapter3x4.setData(items);
                break;
            case 2:
                adapter4x4.setData(items);
                break;
        }
    }

    /**
     * Near the end of the list the start is pulled back so a full window of 30 fits: with 100
     * items and pos 85, 100 - 85 is 15, so the request starts at 70; a negative start is clamped
     * to 0.
     */
    private void loadPageAt(int pos) {
        //滑至底部,假定每页30个数据
        if (totalItemCount - pos < 30) {
            pos = totalItemCount - 30;
            if (pos < 0) pos = 0;
        }
        requestSelfList(pos);
    }

    /**
     * 设置进度的可见性
     */
    private void updateProgressVisibility(int scrollState) {
        // The position counter shows only while the grid is scrolling.
        tvProgress.setVisibility(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ? View.GONE : View.VISIBLE);
    }

    /**
     * 监听GridView滑动
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            updateProgressVisibility(scrollState);
            // Requests happen only once scrolling stops, and never when there are 30 items or
            // fewer.
            if (scrollState == SCROLL_STATE_IDLE) {
                if (totalItemCount <= 30) return;
                DebugLog.logInfoWithTag(TAG, "停止滑动,开始请求数据--->mVisiblePos:" + firstVisiblePos + " mTotalItemCount:" + totalItemCount + " startPos:" + selfList.page);
                // With page 0 and last visible 45, 45 is more than 30 past the window start, so a
                // window near 45 is requested; scrolling above page requests one from the first
                // visible position.
                if (lastVisiblePos - selfList.page > 30) {
                    loadPageAt(lastVisiblePos);
                } else if (firstVisiblePos - selfList.page < 0) {
                    loadPageAt(firstVisiblePos);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // visibleItemCount is added to the first index, so lastVisiblePos is one past the last
            // visible cell. totalItemCount is copied into the field that loadPageAt uses, and the
            // counter shows lastVisiblePos over pageIndex.
            lastVisiblePos = firstVisibleItem + visibleItemCount;
            firstVisiblePos = firstVisibleItem;
            SelfCodeGridFragment.this.totalItemCount = totalItemCount;
            if (selfList != null)
                tvProgress.setText(lastVisiblePos + "/" + selfList.pageIndex);
        }
    };

    /**
     * 请求自选数据
     */
    private void requestSelfList(int startPos) {
        DebugLog.logInfoWithTag(TAG, "requestSelfList--->startPos:" + startPos);
        // Posts the start position and the current sortType on the default EventBus; this method
        // does not wait for a reply.
        SortParams sortParams = new SortParams();
        sortParams.setStartPos(startPos);
        sortParams.setSortType(sortType);
        EventBus.getDefault().post(sortParams);
    }
}
