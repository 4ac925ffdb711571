/*
 * Adapter for a horizontally scrolling trade table. setData loads rows, filterByType narrows them
 * by the type stored under key 22, applySort reorders or restores them, and selectRow marks one
 * row expanded through its sort flag. getView builds or rebinds row views and scrolls each row's
 * ll_movegroup to the header's scroll offset so the columns line up.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.bean.HJTradeListContentViewModel;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps three lists. allList holds every row from the last setData. originalList holds the
 * filtered rows in arrival order. displayList is what is shown and what gets sorted.
 */
public class TradeListAdapter extends BaseAdapter {
    private Context context;
    private int tableType;
    private List<ColumnTable> displayList = new ArrayList<ColumnTable>();
    private List<ColumnTable> originalList = new ArrayList<ColumnTable>();
    private List<ColumnTable> allList = new ArrayList<ColumnTable>();
    private List<TradeListNewItemSecondLineView.TradeListBargItem> columns;
    private Security quoteInfo;
    private StockGroup stockInfo;
    public TradeRowListener listener;
    private String tableKey;
    /**
     * Index in displayList of the expanded row, or -1 when there is none.
     */
    private int expandedPosition = -1;
    private MyHVListView hvListView;
    private TableProtocolConfigBean tableConfig; // 列表配置
    /**
     * Last sort passed to applySort; refreshSelection reapplies it when recycled rows are bound.
     */
    MyStickyHeadView.SortHeader sortState;
    /**
     * Set by applySort with refresh true; the next refreshSelection clears the expansion and
     * resets this flag.
     */
    boolean pendingRefresh = false;

    public TradeListAdapter(Context context, MyHVListView hvListView, TableProtocolConfigBean config, int tableType, String tableKey) {
        super();
        this.context = context;
        this.hvListView = hvListView;
        this.tableConfig = config;
        this.tableType = tableType;
        this.tableKey = tableKey;
    }

    /**
     * Returns the number of rows now shown. displayList and originalList are both rebuilt in
     * arrival order, so an earlier sort is not kept. A type of 0 means no filter. With an empty
     * allList and a nonzero type, no row matches and 0 is returned.
     */
    public int filterByType(int type) {
        this.displayList.clear();
        this.originalList.clear();
        // 只要有一行没有类型字段，就不按类型过滤
        for (ColumnTable t : allList) {
            if (!t.getValues().containsKey(22)) {
                type = 0;
                break;
            }
        }
        if (type == 0) {
            for (ColumnTable t : allList) {
                displayList.add(t);
                originalList.add(t);
            }
        } else {
            for (ColumnTable t : allList) {
                // Types 32 to 35 all count as 32, so filtering by 32 keeps a row typed "34", while
                // filtering by 34 keeps none.
                String rowType = normalizeType(t.getValues().get(22));
                if (!TextUtils.isEmpty(rowType) && rowType.equals("" + type)) {
                    displayList.add(t);
                    originalList.add(t);
                }
            }
        }
        notifyDataSetChanged();
        return displayList.size();
    }

    private String normalizeType(String type) {
        switch (type) {
            case "32":
            case "33":
            case "34":
            case "35":
                return "32";
            default:
                return type;
        }
    }

    @Override
    public int getCount() {
        return displayList != null ? displayList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return displayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<ColumnTable> data) {
        displayList.clear();
        allList.clear();
        originalList.clear();
        allList.addAll(data);
        displayList.addAll(data);
        originalList.addAll(data);
        // Toggles the row at the old expanded index in the new data; since selectRow flips that
        // row's flag, the row ends up expanded only if its flag came in false.
        if (expandedPosition != -1)
            selectRow(expandedPosition);
        notifyDataSetChanged();
    }

    public List<ColumnTable> getDisplayList() {
        return displayList;
    }

    /**
     * Called from getView for recycled views. After a refreshing sort, the first call clears the
     * expansion (selectRow(-1) returns at once) and resets pendingRefresh. Otherwise, if a sort
     * exists, it is reapplied.
     */
    public void refreshSelection() {
        if (!pendingRefresh && sortState != null) {
            // Re-sorts without notifying, then selectRow flips the flag of the row at
            // expandedPosition.
            applySort(sortState, false);
            selectRow(expandedPosition);
        } else if (pendingRefresh) {
            expandedPosition = -1;
            selectRow(expandedPosition);
            pendingRefresh = false;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // New views get the row data and config through their constructor; columns and quote
            // info reach only recycled views, through setData below.
            view = new HJTradeListContentViewModel(context, this, displayList.get(position), tableConfig, tableType, tableKey);
        } else {
            refreshSelection();
            ((HJTradeListContentViewModel) view).setData(displayList.get(position), columns, quoteInfo, stockInfo);
        }
        View layout = ((ViewGroup) view).findViewById(R.id.ll_movegroup);

        // Rows scroll horizontally with the header; copying the header's scrollX keeps a recycled
        // row from showing an old offset.
        if (layout != null && hvListView != null) {
            int offset = hvListView.getHeadScrollX();
            if (layout.getScrollX() != offset) {
                layout.scrollTo(hvListView.getHeadScrollX(), 0);
            }
        }
        return view;
    }

    /**
     * The row's sort flag doubles as the expanded marker. Example: with row 2 expanded,
     * selectRow(2) collapses it and sets -1, while selectRow(4) expands row 4 and clears all the
     * others. An index outside the list clears every flag but leaves expandedPosition unchanged.
     */
    public void selectRow(int position) {
        if (position == -1) {
            return;
        }
        for (int i = 0; i < getDisplayList().size(); i++) {
            ColumnTable data = getDisplayList().get(i);
            if (i == position) {
                // 如果是同一条选中，则点一次展开，再点一次收起
                data.setSortFlag(!data.isSortFlag());
                if (data.isSortFlag()) {
                    expandedPosition = position;
                } else {
                    expandedPosition = -1;
                }
            } else {
                data.setSortFlag(false);
            }
        }
    }

    public void applySort(MyStickyHeadView.SortHeader sortState, boolean refresh) {
        this.sortState = sortState;
        // Each row is told which columns to compare before the comparators run.
        for (ColumnTable data : displayList) {
            data.setIndexes(sortState.sortRows);
        }

        if (sortState.sortDirection == MyStickyHeadView.SortHeader.SortDirection.UP) {
            Collections.sort(displayList, new ColumnTable.AscComparator());
        } else if (sortState.sortDirection == MyStickyHeadView.SortHeader.SortDirection.DOWN) {
            Collections.sort(displayList, new ColumnTable.DescComparator());
        } else if (sortState.sortDirection == MyStickyHeadView.SortHeader.SortDirection.NO) {
            displayList.clear();
            displayList.addAll(originalList);
        }
        // Without refresh, the list is reordered but not redrawn until something else notifies.
        if (refresh) {
            pendingRefresh = true;
            notifyDataSetChanged();
        }
    }

    public void setColumns(List<TradeListNewItemSecondLineView.TradeListBargItem> columns) {
        this.columns = columns;
        notifyDataSetChanged();
    }

    /**
     * Stored for recycled rows and redrawn at once; setColumns works the same way.
     */
    public void setQuoteInfo(StockGroup stockInfo, Security security) {
        this.quoteInfo = security;
        this.stockInfo = stockInfo;
        notifyDataSetChanged();
    }

    public interface TradeRowListener {

        void onBuy(ColumnTable dataItem);

        void onSell(ColumnTable dataItem);

        void onCancel(ColumnTable dataItem);

        void onEdit(ColumnTable dataItem);

        void onPositionChanged(int position);
    }
}
