/*
 * Shows a sortable, paged list of contracts for one stock, and keeps the current filter, sort and
 * page window in one shared HybjBean. initViews creates the presenters, starts the column-config
 * load and restores any filter stored in preferences. onFieldsLoaded sets up the scrolling table
 * and requests the stock menu; onItemsLoaded then fills in defaults and sends the first list
 * request. Sorting, paging, header taps and the filter screen's result each edit that same bean
 * and call requestHybj again with the stored column indexes. Rows arrive through onQueueLoaded,
 * and onDetailReady keeps the detail batch that item taps navigate with.
 */
package com.obnonia.wealth.hq.activity;

import com.obnonia.wealth.app.QlMobileApp;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.widget.SigleLineHVScrollView;
import com.obnonia.wealth.hq.bean.QuoteResult;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.bean.StockListQuery;
import com.obnonia.wealth.hq.bean.jsonbean.HybjBean;
import com.obnonia.wealth.hq.bean.jsonbean.TMenu;
import com.obnonia.wealth.hq.callback.DetailCallback;
import com.obnonia.wealth.hq.callback.ListLoadCallback;
import com.obnonia.wealth.hq.callback.NestedListCallback;
import com.obnonia.wealth.hq.chart.HqConfigLoader;
import com.obnonia.wealth.hq.chart.HybjPresenter;
import com.obnonia.wealth.hq.chart.MenuPresenter;
import com.obnonia.wealth.hq.helper.FilterLabels;
import com.obnonia.wealth.hq.helper.SortTypeMapper;
import com.obnonia.wealth.hq.helper.StockNavigator;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * Screen listing contracts for one stock under the filter in hybjBean. The list request is first
 * sent from onItemsLoaded; onFieldsLoaded must already have set columnIndexes, which every
 * requestHybj call passes on.
 */
public class QLHybjActivity extends BaseActivity implements ListLoadCallback, DetailCallback, NestedListCallback {
    private static final String TAG = "QLHybjActivity";
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_hysxtype)
    TextView tv_hysxtype;//合约筛选
    @BindView(R.id.scrollListView)
    SigleLineHVScrollView mHvScrollView;

    private HybjPresenter listPresenter;
    private MenuPresenter dataPresenter;
    private HqConfigLoader menuPresenter;

    private byte[] sortBytes;
    /**
     * Stays null until onFieldsLoaded stores result.indexes.
     */
    private List<Integer> columnIndexes;
    /**
     * Holds the last batch from onDetailReady; item taps are ignored while it is null.
     */
    private BatchResult stockInfo;

    /**
     * This is shared request state: the sort, paging, menu and filter-result handlers all write
     * into this one instance before calling requestHybj, so each request carries every earlier
     * setting that was not explicitly reset.
     */
    private HybjBean hybjBean;//筛选条件实体
    /**
     * Holds the stock entries from onItemsLoaded. They are serialized into the filter screen,
     * which reads the first entry, so this list must be non-empty before the filter button is
     * used.
     */
    private List<StockListQuery> menuList = new ArrayList<>();
    /**
     * These four fields hold filter values in the filter screen's encoding, where a value is the
     * selected button's position minus one. So -1 means each group's first button, and date 2
     * means the third date button.
     */
    private int directionIndex = -1;
    private int dateIndex = -1;
    private int xsdIndex = -1;
    private int hydIndex = -1;
    /**
     * Sets the rows requested whenever a request restarts at position 0.
     */
    private short pageSize = 20;
    /**
     * Set when initViews restores a stored filter, so that onItemsLoaded keeps that filter instead
     * of replacing it with the first menu entry.
     */
    private boolean hasSavedChoice = false;

    private SigleLineHVScrollView.OnRefreshListener sortListener = new SigleLineHVScrollView.OnRefreshListener() {

        @Override
        public void loadData(int start, int end, int filed, boolean isAsc) {
            // The widget's start and end go straight into startPos and num, cast to short, so both
            // must fit in a short. The filter and every other bean field stay as they were.
            hybjBean.sortType = (byte) SortTypeMapper.mapSortType(filed, isAsc);
            hybjBean.startPos = (short) start;
            hybjBean.num = (short) end;
            listPresenter.requestHybj(hybjBean, columnIndexes);
        }
    };

    private SigleLineHVScrollView.OnHeaderClickedListener headerClickListener = new SigleLineHVScrollView.OnHeaderClickedListener() {
        @Override
        public void onSortChanged(int field, boolean isAsc, TextView headerTv) {
            // A new sort column or direction always restarts at the first page of pageSize rows.
            hybjBean.sortType = (byte) SortTypeMapper.mapSortType(field, isAsc);
            hybjBean.startPos = 0;
            hybjBean.num = pageSize;
            listPresenter.requestHybj(hybjBean, columnIndexes);
        }

        @Override
        public void onHeaderClick(View view) {
            // Sets the tapped header's text to the same label that onFieldsLoaded gives the fixed
            // column.
            if (view instanceof TextView) {
                ((TextView) view).setText("名称");
            }
        }
    };


    private SigleLineHVScrollView.OnItemClickedListener itemClickListener = new SigleLineHVScrollView.OnItemClickedListener() {
        @Override
        public void onItemClicked(AdapterView<?> parent, View view, int pos, long id) {
            if (stockInfo == null) {
                return;
            }
            // pos indexes into stockInfo.items, which is why taps before onDetailReady has run are
            // dropped by the guard above.
            StockNavigator.openExploreList(context, stockInfo.items, pos);
        }
    };

    @Override
    protected int getLayoutId() {
        return com.obnonia.wealth.R.layout.ql_activity_hybj;
    }

    @Override
    protected void initViews() {
        listPresenter = new HybjPresenter(this);
        dataPresenter = new MenuPresenter(this);
        menuPresenter = new HqConfigLoader(this, this);
        dataPresenter.register();

        // Created before the config load starts, so every later callback has a bean to write into.
        hybjBean = new HybjBean();
        menuPresenter.loadConfig("HysxFiled");

        //如果已经保存合约筛选条件了
        String json = QlMobileApp.getInstance().spUtils.getString("hybj_chose");
        // A null parse result, or a save flag that is off, leaves the default bean and the -1
        // indexes in place.
        HybjBean choseHybj = new Gson().fromJson(json, HybjBean.class);
        if (QlMobileApp.getInstance().spUtils.getBoolean("hybj_is_save") && choseHybj != null) {
            hybjBean.market = choseHybj.market;
            hybjBean.code = choseHybj.code;
            hybjBean.direction = choseHybj.direction;
            hybjBean.date = choseHybj.date;
            hybjBean.xsd = choseHybj.xsd;
            hybjBean.hyd = choseHybj.hyd;
            hybjBean.name = choseHybj.name;

            // The indexes mirror the restored values so that the summary labels match what is
            // requested.
            directionIndex = choseHybj.direction;
            dateIndex = choseHybj.date;
            xsdIndex = choseHybj.xsd;
            hydIndex = choseHybj.hyd;

            hasSavedChoice = true;
        }
        tv_title.setText("合约筛选");
    }

    @Override
    public void onFieldsLoaded(QuoteResult result) {
        // Sets up the table: three scrolling columns plus a fixed name column, with sorting on and
        // every listener installed before any rows arrive.
        mHvScrollView.setScrollFiledNum(3);
        mHvScrollView.setHeadGroupData(result.stocks);
        mHvScrollView.setIsSupportSort(true);
        mHvScrollView.setIsShowFixTextView(true);
        mHvScrollView.setFixHead("名称");
        mHvScrollView.setDefaultSort(188, true);
        mHvScrollView.setOnHeaderClickedListener(headerClickListener);
        mHvScrollView.setOnItemClickedListener(itemClickListener);
        mHvScrollView.setOnRefreshListener(sortListener);

        sortBytes = result.rawData;
        // Must be stored before requestMenu, because onItemsLoaded passes these indexes to
        // requestHybj.
        columnIndexes = result.indexes;
        dataPresenter.requestMenu(0, 0);
    }

    @Override
    public void onQueueLoaded(List<List<StockEntry>> result) {
        mHvScrollView.setListData(result);
    }

    @OnClick({R.id.tv_back, R.id.iv_hysx})
    public void onClick(View view) {
        int i = view.getId();
        if (i == com.obnonia.wealth.R.id.tv_back) {
            finish();
        } else if (i == com.obnonia.wealth.R.id.iv_hysx) {
            Intent intent = new Intent(this, QLHybjFilterActivity.class);
            TMenu tMenu = new TMenu();
            // The filter screen receives the stock menu as TMenu JSON and defaults to its first
            // entry.
            tMenu.menuList.addAll(menuList);
            String menu = new Gson().toJson(tMenu);
            intent.putExtra("hybj_filter_menu", menu);
            // Request code 100 is the one onActivityResult checks.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        listPresenter.register();
        dataPresenter.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        listPresenter.unregister();
        dataPresenter.unregister();
    }

    @Override
    public void onDetailReady(BatchResult result) {
        // Kept for item taps, then handed to menuPresenter.loadRows.
        stockInfo = result;
        menuPresenter.loadRows(result);
    }

    @Override
    public void onItemsLoaded(List<StockListQuery> list) {
        // A null or empty list changes nothing and sends no request.
        if (list != null && list.size() > 0) {
            menuList.clear();
            menuList.addAll(list);

            // Without a stored filter, the first menu entry becomes the stock and each filter
            // value stays -1, which is the first option of every group.
            if (!hasSavedChoice) {
                hybjBean.market = menuList.get(0).market;//市场默认
                hybjBean.code = menuList.get(0).code;//股票默认
                hybjBean.direction = (byte) directionIndex;
                hybjBean.date = (byte) dateIndex;
                hybjBean.xsd = (byte) xsdIndex;
                hybjBean.hyd = (byte) hydIndex;
                hybjBean.name = menuList.get(0).name;
            }
            // Each fresh request uses flag 1 and restarts at position 0 with pageSize rows.
            hybjBean.flag = 1;
            hybjBean.startPos = 0;
            hybjBean.num = pageSize;
            listPresenter.requestHybj(hybjBean, columnIndexes);
            // Uses hybjBean.name, so a restored stock name is shown rather than the first entry's
            // name.
            showFilterSummary(hybjBean.name);
        }
    }

    private void showFilterSummary(String stockName) {
        // Each index goes through its own FilterLabels lookup, and the five parts are joined with
        // "+" as name+status+period+depth+activity.
        String direction = FilterLabels.statusLabel(directionIndex);
        String date = FilterLabels.periodLabel(dateIndex);
        String xsd = FilterLabels.depthLabel(xsdIndex);
        String hyd = FilterLabels.activityLabel(hydIndex);
        tv_hysxtype.setText(stockName + "+" + direction + "+" + date + "+" + xsd + "+" + hyd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            // Resets the table before requestHybj runs, so the new filter's rows land in a cleared
            // view.
            mHvScrollView.reset();
            // RESULT_OK is set only by the filter screen's OK button, which always puts a HybjBean
            // under "hybj_chose".
            HybjBean choseHybj = (HybjBean) data.getSerializableExtra("hybj_chose");
            hybjBean.market = choseHybj.market;
            hybjBean.code = choseHybj.code;
            hybjBean.direction = choseHybj.direction;
            hybjBean.date = choseHybj.date;
            hybjBean.xsd = choseHybj.xsd;
            hybjBean.hyd = choseHybj.hyd;
            hybjBean.name = choseHybj.name;
            // The sort returns to the same default as setDefaultSort(188, true) in onFieldsLoaded.
            hybjBean.sortType = (byte) SortTypeMapper.mapSortType(188, true);
            hybjBean.flag = 1;
            hybjBean.startPos = 0;
            hybjBean.num = pageSize;

            listPresenter.requestHybj(hybjBean, columnIndexes);
            //更新筛选条件显示
            directionIndex = choseHybj.direction;
            dateIndex = choseHybj.date;
            xsdIndex = choseHybj.xsd;
            hydIndex = choseHybj.hyd;
            // Called after the indexes are updated, so the summary shows the new filter and not
            // the old one.
            showFilterSummary(choseHybj.name);
        }
    }
}
