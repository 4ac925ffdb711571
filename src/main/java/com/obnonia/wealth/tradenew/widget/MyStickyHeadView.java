/*
 * Builds a table header above a horizontally scrollable list. ColumnConfig parses the column
 * definitions from a TableProtocolConfigBean into frozen and scrolling columns. HeaderBuilder
 * inflates one cell per column into the two header rows, collects the sortable ones as SortHeader
 * objects, and setHeaderSorts wires their clicks. A header click cycles that column's sort
 * direction, redraws its arrow, asks the TradeListAdapter to re-sort and scrolls the list to the
 * top; for today's orders the first header instead opens a StatusPickerPopup whose choice reaches
 * EntrustStateListener as a set of status codes. setListViewAndTitle fixes the call order: line
 * count, then list and adapter, then headers.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.grantland.widget.AutofitTextView;
import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.bean.FilterItem;
import com.obnonia.wealth.tradenew.common.helper.EntrustUtils;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MyStickyHeadView extends LinearLayout {

    /**
     * fixedHeadContainer holds the frozen header cells; headGroup holds the scrolling ones and is
     * handed to the list view through setHeadLinearLayout.
     */
    private LinearLayout fixedHeadContainer, headGroup;
    /**
     * Number of columns that share the visible width, capped at 4 by setLineCount; it stays 0
     * until then, and setHeadViewModel and HeaderBuilder divide by it.
     */
    private int lineCount;
    private LayoutInflater inflater;
    /**
     * Headers that take part in the sort cycle; the status filter header is kept out of this list.
     */
    private ArrayList<SortHeader> headers = new ArrayList<>();
    /**
     * Header whose direction was last changed; onSortHeaderClicked compares against it to choose
     * between cycling one column and switching to another.
     */
    private SortHeader currentSortHeader;
    private Context context;
    private MyHVListView listView;
    private StatusPickerPopup sortPopup;
    public TradeListAdapter adapter;
    private List<ColumnTable> sortItems = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private EntrustStateListener entrustStateListener;
    public static int defaultIndex = -1;
    /**
     * Index into statusItems of the status chosen in the popup, 0 until the user picks one.
     */
    int selectedSortIndex;
    /**
     * Status filter header set by setClickHeaderItem; setStatusData writes its label through this
     * field, so setClickHeaderItem must have run first.
     */
    SortHeader selectedHeader;
    ArrayList<FilterItem> statusItems = new ArrayList<>();

    public MyStickyHeadView(Context context) {
        super(context);
        init(context);
    }

    public MyStickyHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyStickyHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.ql_my_sticky_head_view, this, true);

        fixedHeadContainer = (LinearLayout) findViewById(R.id.ll_fixhead);
        fixedHeadContainer.setOrientation(LinearLayout.HORIZONTAL);
        headGroup = (LinearLayout) findViewById(R.id.ll_head_group);
    }


    /**
     * Creates the adapter with the current lineCount, so setLineCount has to run before this; each
     * call replaces the adapter.
     */
    public void setListView(MyHVListView listView, TableProtocolConfigBean config, String key) {
        this.listView = listView;
        adapter = new TradeListAdapter(context, this.listView, config, lineCount, key);
        this.listView.setHeadLinearLayout(headGroup);
        this.listView.setAdapter(adapter);
        bindListClick();
    }

    // 列表的点击
    private void bindListClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                // Row clicks are ignored while the list mode is 3; otherwise the row is marked
                // selected, redrawn and reported by position.
                if (listView.mode != 3) {
                    adapter.selectRow(i);
                    adapter.notifyDataSetChanged();
                    if (itemClickListener != null)
                        itemClickListener.onItemSelected(i);
                }
            }
        });
    }

    /**
     * Caps the visible column count, for example 6 becomes 4 and 3 stays 3; zero or negative
     * values pass through unchanged.
     */
    public void setLineCount(int count) {
        if (count > 4)
            lineCount = 4;
        else lineCount = count;
    }

    public void setHeadViewModel(ColumnConfig columns, boolean isTrend, String key) {

        // Screen width minus 20dp is split into lineCount columns, and the list's scroll width is
        // that width times all columns plus the 20dp, e.g. a 1080px screen at 3px per dp gives
        // (1080 - 60) / 4 = 255 and, with 7 columns, 255 * 7 + 60 = 1845px.
        int screenWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 20.0F);
        int columnWidth = screenWidth / lineCount;
        // The builder does all its work in its constructor, filling both header rows and wiring
        // sort clicks, so the instance is not kept.
        new HeaderBuilder(context, columns, lineCount, fixedHeadContainer, headGroup, key, isTrend);
        listView.setScrollWidth(columnWidth * columns.getAllColumns().size() + DensityUtils.dpToPx(context, 20.0F));
    }


    public void setSortItems(List<ColumnTable> items) {
        sortItems = items;
        adapter.setData(sortItems);
    }

    /**
     * Replaces the status entries and shows the label of the entry at selectedSortIndex, which
     * must be a valid index in the new list.
     */
    public void setStatusData(ArrayList items) {
        statusItems = items;
        selectedHeader.label.setText(statusItems.get(selectedSortIndex).getDisplayLabel());
    }


    /**
     * Turns the header into a status filter instead of a sort column. Every call appends four more
     * entries, and their order must match the popup index used in onStatusPicked.
     */
    public void setClickHeaderItem(SortHeader headerItem) {
        headerItem.label.setText("全部  (" + 0 + ")");
        statusItems.add(new FilterItem("全部  ", 0));
        statusItems.add(new FilterItem("已成交", 0));
        statusItems.add(new FilterItem("待成交", 0));
        statusItems.add(new FilterItem("已撤单", 0));

        // OTHER selects the drop-down icon instead of a sort arrow.
        headerItem.sortDirection = SortHeader.SortDirection.OTHER;
        SortHeader sortHeader = headerItem; // 为了内部类使用该标头传递参数
        selectedHeader = headerItem;
        setSortDirectionIcon(headerItem);
        headerItem.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the current choice before the popup is built. onStatusPicked clears
                // every flag again.
                if (statusItems != null && statusItems.size() > 0) {
                    statusItems.get(selectedSortIndex).setSelected(true);
                }
                // A new popup, 120dp wide, is built on each click, so sortPopup holds only the
                // latest one.
                sortPopup = new StatusPickerPopup(context, new StatusPickerPopup.OnStatusPickedListener() {
                    @Override
                    public void onStatusPicked(int index) {
                        // The index is stored so the next opening and setStatusData mark and show
                        // the same entry; the entry's name is then mapped to status codes for the
                        // listener, which must be registered before the user picks.
                        selectedSortIndex = index;
                        for (FilterItem filterItem : statusItems) {
                            filterItem.setSelected(false);
                        }
                        sortHeader.label.setText(statusItems.get(index).getDisplayLabel());
                        Set statutCodes = EntrustUtils.getStatusCodes(statusItems.get(index).getName());
                        entrustStateListener.onStatusSelected(statutCodes);
                    }
                }, DensityUtils.dpToPx(context, 120.0F));
                sortPopup.setData(statusItems);
                sortPopup.showBelow(view);
            }
        });
    }

    /**
     * For today's orders, a first header titled "委托状态" is the status filter and is left out of
     * sorting. The remaining headers are always taken. In every other case the given list is
     * used as is, not copied.
     */
    public void setHeaderSorts(final ArrayList<SortHeader> sortHeaders, String key) {

        // A null or empty list leaves the headers and all click handlers untouched.
        if (sortHeaders != null && sortHeaders.size() != 0) {

            if (sortHeaders.get(0).label.getText().toString().equals("委托状态")
                    && key.equals("today_order_protocol")) {
                for (int i = 1; i < sortHeaders.size(); i++) {
                    headers.add(sortHeaders.get(i));
                }
                setClickHeaderItem(sortHeaders.get(0));
            } else {
                headers = sortHeaders;
            }

            // Every header starts as NO, and the first becomes current, so clicking it first moves
            // it to UP rather than resetting another column.
            currentSortHeader = headers.isEmpty() ? null : headers.get(0);
            for (int i = 0; i < headers.size(); i++) {
                final SortHeader header = headers.get(i);
                // The click target is the whole cell container; the status header instead gets a
                // listener on its label.
                header.container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        onSortHeaderClicked(header);
                    }
                });
            }
        }
    }

    /**
     * For the same header, UP goes to DOWN, DOWN to NO, NO back to UP, and OTHER stays as it is;
     * for a different header, the previous one resets to NO, the clicked one starts at UP, and
     * both icons are redrawn. The adapter then sorts by the clicked header, and the list jumps
     * back to its first row.
     */
    private void onSortHeaderClicked(SortHeader clickedHeader) {
        // 当点击的是同一个的时候
        if (clickedHeader == currentSortHeader) {
            if (currentSortHeader.sortDirection == SortHeader.SortDirection.UP) {
                clickedHeader.sortDirection = SortHeader.SortDirection.DOWN;
            } else if (currentSortHeader.sortDirection == SortHeader.SortDirection.DOWN) {
                clickedHeader.sortDirection = SortHeader.SortDirection.NO;
            } else if (currentSortHeader.sortDirection == SortHeader.SortDirection.NO) {
                clickedHeader.sortDirection = SortHeader.SortDirection.UP;
            }
            setSortDirectionIcon(clickedHeader);
        } else {
                currentSortHeader.sortDirection = SortHeader.SortDirection.NO;
                clickedHeader.sortDirection = SortHeader.SortDirection.UP;
                setSortDirectionIcon(clickedHeader);
                setSortDirectionIcon(currentSortHeader);
        }
        adapter.applySort(clickedHeader, true); // 可以完成排序的数据の改变
        // Updated only after the icons are redrawn, because the else branch still needs the
        // previous header.
        currentSortHeader = clickedHeader;
        listView.setSelectionFromTop(0, 0);
    }

    /**
     * Maps the direction to an arrow icon, or OTHER to a drop-down icon, and places it to the
     * right of the label text.
     */
    public void setSortDirectionIcon(SortHeader header) {
        int resId = R.mipmap.sort_no_icon_small;
        switch (header.sortDirection) {
            case NO:
                resId = R.mipmap.sort_no_icon_small;
                break;
            case UP:
                resId = R.mipmap.sort_up_icon_small;
                break;
            case DOWN:
                resId = R.mipmap.sort_down_icon_small;
                break;
            case OTHER:
                resId = R.mipmap.down_gray_icon_small;
                break;
        }
        Drawable icon = context.getResources().getDrawable(resId);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
        // size first.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        header.label.setCompoundDrawables(null, null, icon, null);
        header.label.setCompoundDrawablePadding(5);
    }

    /**
     * Ties one header cell to its sort state: the cell container, the label that shows the arrow,
     * the current direction and the sortRows list built by Column, which the adapter receives
     * through applySort.
     */
    public static class SortHeader {
        public RelativeLayout container;
        public TextView label;
        public SortDirection sortDirection = SortDirection.NO;
        public ArrayList<Integer> sortRows;
        public boolean defaultSort;

        public SortHeader(RelativeLayout container, TextView label, ArrayList<Integer> sortRows, boolean defaultSort) {
            this.container = container;
            this.label = label;
            this.sortRows = sortRows;
            this.defaultSort = defaultSort; // 默认排序且可以进行排序
        }

        public enum SortDirection {
            NO, UP, DOWN, OTHER,
        }
    }

    public int getItemType(int type) {
        return adapter.filterByType(type);
    }

    /**
     * A lineCount of -1 gives one slot per column before the cap of 4, and trend mode passes a
     * null config to the adapter. The three calls must stay in this order, since setListView needs
     * lineCount and setHeadViewModel needs the list view and adapter.
     */
    public void setListViewAndTitle(TableProtocolConfigBean mConfig, MyHVListView listView, boolean isTrend, int lineCount, String key) {

        ColumnConfig columnConfig = new ColumnConfig(mConfig);
        if (lineCount == -1) {
            lineCount = columnConfig.getAllColumns().size();
        }
        setLineCount(lineCount);
        setListView(listView, isTrend ? null : mConfig, key);
        setHeadViewModel(columnConfig, isTrend, key);
    }

    /**
     * Every configured column becomes a Column, and the one at the base config's sort index is
     * flagged as default sort. The first frozen_count columns go to frozenColumns and the rest to
     * scrollColumns, sharing the same Column objects as allColumns.
     */
    public class ColumnConfig {
        private TableProtocolConfigBean config;
        private ArrayList<Column> allColumns = new ArrayList<>();
        private ArrayList<Column> frozenColumns = new ArrayList<>();
        private ArrayList<Column> scrollColumns = new ArrayList<>();
        private int sortColumnIndex;
        private int frozenCount;

        public ArrayList<Column> getAllColumns() {
            return allColumns;
        }

        public ArrayList<Column> getFrozenColumns() {
            return frozenColumns;
        }

        public ArrayList<Column> getScrollColumns() {
            return scrollColumns;
        }

        public ColumnConfig(TableProtocolConfigBean config) {
            this.config = config;
            // 固定列
            frozenCount = config.getBase_config().getFrozen_count();
            parseColumns();
        }

        private void parseColumns() {
            sortColumnIndex = config.getBase_config().getSort();
            int columnsSize = config.getColumn_config().size();
            for (int i = 0; i < columnsSize; i++) {
                TableProtocolConfigBean.ColumnConfigEntity columnConfigEntity = config.getColumn_config().get(i);
                if (i == sortColumnIndex) {
                    allColumns.add(new Column(columnConfigEntity, true));
                } else {
                    allColumns.add(new Column(columnConfigEntity, false));
                }
            }
            // frozen_count must lie between 0 and the column count: a larger value makes get throw
            // in this loop, and a negative one makes the next loop start below index 0.
            for (int i = 0; i < frozenCount; i++) {
                frozenColumns.add(allColumns.get(i));
            }
            for (int i = frozenCount; i < allColumns.size(); i++) {
                scrollColumns.add(allColumns.get(i));
            }
        }

        public class Column {
            private String title;
            private boolean supportSort;
            private String align;
            private ArrayList<Integer> sortRows = new ArrayList<>();
            private boolean defaultSort;


            public Column(TableProtocolConfigBean.ColumnConfigEntity columnConfigEntity, boolean defaultSort) {
                title = columnConfigEntity.getName();
                supportSort = columnConfigEntity.isSupport_sort();
                // Only sortable columns collect sortRows; a row flagged firstsort is put at the
                // front and also appended, e.g. rows 5 then 7 with 7 flagged give [5], then [7,
                // 5], then [7, 5, 7].
                if (supportSort) {
                    for (TableProtocolConfigBean.ColumnConfigEntity.ShowrowsEntity row : columnConfigEntity.getShowrows()) {
                        if (row.isFirstsort()) {
                            sortRows.add(0, row.getFile_no());
                        }
                        sortRows.add(row.getFile_no());
                    }
                }
                this.align = columnConfigEntity.getAlign();
                this.defaultSort = defaultSort;
            }

            public boolean isDefaultSort() {
                return defaultSort;
            }

            public ArrayList<Integer> getSortRows() {
                return sortRows;
            }

            public String getTitle() {
                return title;
            }

            public boolean isSupportSort() {
                return supportSort;
            }

            public String getAlign() {
                return align;
            }
        }
    }

    /**
     * Lays out the header cells and collects the sortable ones in its own headers list, which
     * build passes to the outer setHeaderSorts to be copied from or adopted.
     */
    public class HeaderBuilder {
        private LayoutInflater inflater;
        private int columnWidth;
        private Context context;
        private ColumnConfig columns;
        private LinearLayout frozenLayout;
        private LinearLayout scrollLayout;
        private ArrayList<SortHeader> headers = new ArrayList<>();

        public HeaderBuilder(Context context, ColumnConfig columns, int lineCount, LinearLayout frozenLayout,
                             LinearLayout scrollLayout, String key, boolean isTrend) {
            this.columns = columns;

            // Trend mode reserves 50dp instead of 20dp, so its cells are narrower than the column
            // width setHeadViewModel uses for the list's scroll width.
            if (isTrend) {
                columnWidth = (ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(MyStickyHeadView.this.context,
                        50.0F)) / lineCount;
            } else {
                columnWidth = (ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(MyStickyHeadView.this.context,
                        20.0F)) / lineCount;
            }
            this.context = context;
            this.frozenLayout = frozenLayout;
            this.scrollLayout = scrollLayout;
            build(key);
        }

        private void build(String key) {
            inflater = LayoutInflater.from(context);
            fillColumns(columns.getFrozenColumns(), frozenLayout);
            fillColumns(columns.getScrollColumns(), scrollLayout);
            setHeaderSorts(headers, key);
        }

        private void fillColumns(ArrayList<ColumnConfig.Column> columns, LinearLayout linearLayout) {
            linearLayout.setOrientation(HORIZONTAL);
            // The frozen row gets a fixed width of one column per frozen column, e.g. 2 frozen
            // columns of 255px give 510px; the scrolling row fills its parent.
            if (linearLayout == frozenLayout) {
                linearLayout.setLayoutParams(new LayoutParams(columnWidth *
                        this.columns.getFrozenColumns().size(), ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                linearLayout.setLayoutParams(new LayoutParams(-1, -1));
            }
            // Old cells are cleared so that a rebuild replaces them rather than appending.
            linearLayout.removeAllViews();
            for (ColumnConfig.Column column : columns) {
                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setLayoutParams(new LayoutParams(columnWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                AutofitTextView textView = (AutofitTextView) inflater.inflate(R.layout.ql_item_tv, null, false);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                // align must not be null, since a switch on a null String throws; values other
                // than left, right and center add no rule, which leaves the label at the cell's
                // left edge.
                switch (column.getAlign()) {
                    case "left":
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        break;
                    case "right":
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        break;
                    case "center":
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        break;
                }

                textView.setLayoutParams(params);
                textView.setText(column.getTitle());
                // Only sortable columns get the neutral arrow and a SortHeader, in
                // frozen-then-scrolling order, so the first sortable column becomes the initial
                // current header.
                if (column.isSupportSort()) {
                    Drawable icon = context.getResources().getDrawable(
                            R.mipmap.sort_no_icon_small);
                    icon.setBounds(0, 0, icon.getMinimumWidth(),
                            icon.getMinimumHeight());
                    textView.setCompoundDrawables(null, null, icon, null);
                    textView.setCompoundDrawablePadding(5);
                    headers.add(new SortHeader(relativeLayout, textView,
                            column.getSortRows(), column.isDefaultSort()));
                }
                relativeLayout.addView(textView);
                linearLayout.addView(relativeLayout);

            }
        }
    }

    public interface ItemClickListener {
        void onItemSelected(int id);
    }

    public interface EntrustStateListener {
        void onStatusSelected(Set statusCodes);
    }

    public void setNextData(List<TradeListNewItemSecondLineView.TradeListBargItem> tradeListCloumnOne) {
        adapter.setColumns(tradeListCloumnOne);
    }

    public void setTrendData(StockGroup stockGroup, Security security) {
        adapter.setQuoteInfo(stockGroup, security);
    }

    /**
     * Only the most recently built popup is tracked, so only that one can be closed here.
     */
    public void dismissPopup() {
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
    }


    public void setOnItemClickedListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnEntrustStateClickListener(EntrustStateListener listener) {
        this.entrustStateListener = listener;
    }

    // 有关走势的点击
    public void setOnItemTrendClickListener(TradeListAdapter.TradeRowListener listener) {
        // The adapter must already exist, so this has to follow setListView.
        adapter.listener = listener;
    }
}
