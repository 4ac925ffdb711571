/*
 * A horizontal header that shows up to three index quotes and refreshes them on request. setData
 * reads entries from the app's hq ini file and fills two lists in step: stockItems, which are sent
 * as request codes, and headerItems, which are passed to navigation. It also labels the item view
 * at the same position. start or refresh send the codes with a fixed period list through a lazily
 * created BatchRequestHandler. Results come back through onRankLoaded, which routes each quote to
 * its view by position, and stop unregisters the handler. setData must run before start or
 * refresh, or an empty code list is sent.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockCode;
import com.obnonia.wealth.hq.callback.RankDataCallback;
import com.obnonia.wealth.hq.chart.BatchRequestHandler;
import com.obnonia.wealth.hq.helper.StockNavigator;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 指数列表头部
 */
public class IndexHeadView extends LinearLayout implements RankDataCallback {

    private static final String TAG = "IndexHeadView";

    @BindView(R.id.stockItemView)
    StockItemView stockItemView;
    @BindView(R.id.stockItemView2)
    StockItemView stockItemView2;
    @BindView(R.id.stockItemView3)
    StockItemView stockItemView3;

    /**
     * Item views in on-screen order; position i here pairs with position i in stockItems and
     * headerItems as setData fills them.
     */
    private List<StockItemView> stockItemViews = new ArrayList<>();

    private Context context;
    /**
     * Last tapped position, 0 to 2, handed to the explore list so it opens on that index.
     */
    private int selectedIndex=0;
    private List<StockCode> stockItems = new ArrayList<>();
    /**
     * Passed unchanged with every batch request; filled once in setupViews.
     */
    private List<Integer> periodList = new ArrayList<>();
    private List<Security> headerItems = new ArrayList<>();
    /**
     * Created on the first start or refresh and kept after that, so stop before either of them
     * does nothing.
     */
    private BatchRequestHandler presenter;

    public IndexHeadView(Context context) {
        super(context);
        // init must come before setupViews, because setupViews adds the bound StockItemView
        // fields, which stay null until ButterKnife.bind runs.
        init(context);
        setupViews();
    }

    public IndexHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setupViews();
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        // Inflating with attachToRoot true makes the layout's children direct children of this
        // view, so bind can then find them by id.
        LayoutInflater.from(context).inflate(R.layout.ql_view_header_index, this, true);
        ButterKnife.bind(this);
    }

    private void setupViews() {
        periodList.add(5);
        periodList.add(17);
        periodList.add(23);
        stockItemViews.add(stockItemView);
        stockItemViews.add(stockItemView2);
        stockItemViews.add(stockItemView3);
        for (StockItemView item : stockItemViews) {
            item.setOnClickListener(itemClickListener);
        }
    }
    /**
     * Rebuilds both lists from section titleKey; a missing "num" gives 0 and leaves the lists
     * empty. The loop stops at the smaller of num and the three views, so with num=5 only c1 to c3
     * are read. Each cN value is comma separated: field 1 name, 2 market, 3 code, 4 subType. Views
     * past num are not touched and keep any name set earlier.
     */
    public void setData(String titleKey){
        headerItems.clear();
        stockItems.clear();
        IniFile indexIniFile = QlMobileApp.getInstance().getHqIniFile();
        int numResult = indexIniFile.getInt(titleKey, "num", 0);
        for (int index = 0; index < numResult && index < stockItemViews.size(); index++) {
            String valueStr = indexIniFile.getValue(titleKey, "c" + (index + 1), "");
            StockCode code = new StockCode();
            code.name = StringUtil.getField(valueStr, 1, ',');
            code.market = (byte) StringUtil.getIntField(valueStr, 2, ',');
            code.code = StringUtil.getField(valueStr, 3, ',');
            stockItems.add(code);
            Security item = new Security();
            item.name = code.name;
            item.code = code.code;
            item.typeCode = code.market;
            item.subType = (byte) StringUtil.getIntField(valueStr, 4, ',');
            headerItems.add(item);
            stockItemViews.get(index).setName(item);
        }
    }
    /**
     * Does nothing without a network. Unlike start, it calls register on every call, not only when
     * the handler is first created.
     */
    public void refresh() {
        if (!DeviceUtils.isNetworkAvailable(context)){
            return;
        }
        if (presenter == null) {
            presenter = new BatchRequestHandler(this);
        }
        presenter.register();
        presenter.sendBatchRequest(stockItems, periodList);
    }

    /**
     * Registers the handler only when it is created here, then sends the current codes; it returns
     * early when there is no network.
     */
    public void start() {
        if (!DeviceUtils.isNetworkAvailable(context)){
            return;
        }
        if (presenter == null) {
            presenter = new BatchRequestHandler(this);
            presenter.register();
        }
        presenter.sendBatchRequest(stockItems, periodList);
    }

    public void stop() {
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Override
    public void onRankLoaded(BatchResult batchResult) {
        if (batchResult == null || batchResult.items == null || batchResult.items.size() == 0) {
            return;
        }
        for (Security item : batchResult.items) {
            int index=0;
            for (StockCode code :stockItems){
                if (TextUtils.equals(code.code,item.code)&&code.market==item.typeCode){
                    stockItemViews.get(index).setQuote(item);
                }
                index++;
            }
        }

    }

    /**
     * Maps the tapped view's id to a position; an unknown id keeps the previous selectedIndex.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int selId = v.getId();
            if (selId == R.id.stockItemView) {
                selectedIndex = 0;
            } else if (selId == R.id.stockItemView2){
                selectedIndex = 1;
            } else if(selId == R.id.stockItemView3) {
                selectedIndex =2;
            }
            StockNavigator.openExploreList(context, headerItems, selectedIndex);
        }
    };
}
