/*
 * Shows a grid of quote fields for one stock, taking the labels and field ids from the HQ ini
 * section for the market type given to newInstance(). A plate list, a money-flow view and a label
 * are added for types 4 and 11 only. loadData() builds the grid, creates an AlertPresenter with
 * this fragment as its ListDataCallback and registers for EventBus, and visibility changes then
 * register and unregister the bus. A sticky OrderItem sets the current code and market and
 * requests plate data, and a sticky ItemSelection fills each grid cell from the selected quote.
 */
package com.obnonia.wealth.hq.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.widget.ExpandGridView;
import com.obnonia.wealth.hq.bean.NamedStock;
import com.obnonia.wealth.hq.bean.PageRequest;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ListDataCallback;
import com.obnonia.wealth.hq.chart.AlertPresenter;
import com.obnonia.wealth.hq.event.ItemSelection;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.helper.MarketNameResolver;
import com.obnonia.wealth.hq.helper.QuoteFormatter;
import com.obnonia.wealth.hq.widget.BelongPlateView;
import com.obnonia.wealth.hq.widget.MoneyFlowsView;
import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class StockDishFragment extends BaseLazyFragment implements ListDataCallback {
    private static final String TAG = "StockDishFragment";

    @BindView(R.id.belongPlateView)
    BelongPlateView mBelongPlateView;
    @BindView(R.id.gridView)
    ExpandGridView mGridView;
    @BindView(R.id.moneyFlowsView)
    MoneyFlowsView moneyFlowsView;
    @BindView(R.id.tv_dish_label)
    TextView tvDishLabel;

    private BaseAdapter2<NamedStock> adapter = null;
    /**
     * Holds the field id for each grid cell, at the same index as that cell's entry in dishItems.
     */
    private List<Integer> fieldIds = new ArrayList<>();
    private List<NamedStock> dishItems = new ArrayList<>();

    /**
     * Holds the code and market of the stock shown. initDishGrid() creates it and the OrderItem
     * handler updates it.
     */
    private PageRequest stockInfo;
    /**
     * initDishGrid() replaces this with the "stock_type" argument, so the initial 4 only holds
     * before that runs.
     */
    private int stockType = 4;
    private AlertPresenter presenter = null;

    /**
     * The type is stored under "stock_type" and read back in initDishGrid; any type other than 4 or
     * 11 hides the three extra views.
     */
    public static StockDishFragment newInstance(int type) {
        StockDishFragment dishFragment = new StockDishFragment();
        Bundle args = new Bundle();
        args.putInt("stock_type", type);
        dishFragment.setArguments(args);
        return dishFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_stock_dish;
    }

    @Override
    public void loadData() {
        DebugLog.logInfoWithTag(TAG, "onFirstUserVisible");

        // The grid and stockInfo are built before registering because EventBus hands any stored
        // sticky OrderItem or ItemSelection to the handlers during register(), and those handlers
        // read stockInfo, dishItems and adapter.
        initDishGrid();
        presenter = new AlertPresenter(this);
        presenter.register();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onVisible() {
        DebugLog.logInfoWithTag(TAG, "onUserVisible");
        // Registering again delivers the latest sticky events, so quotes that changed while the
        // fragment was hidden are shown on return. The isRegistered check avoids a double
        // registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        DebugLog.logInfoWithTag(TAG, "onUserInvisible");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void initDishGrid() {
        stockInfo = new PageRequest();
        stockType = getArguments().getInt("stock_type");
        mBelongPlateView.setVisibility((stockType == 4 || stockType == 11) ? View.VISIBLE : View.GONE);
        moneyFlowsView.setVisibility((stockType == 4 || stockType == 11) ? View.VISIBLE : View.GONE);
        tvDishLabel.setVisibility((stockType == 4 || stockType == 11) ? View.VISIBLE : View.GONE);

        adapter = new BaseAdapter2<NamedStock>(getContext(), new int[]{R.layout.ql_item_gridview_dish}) {
            @Override
            protected void convert(ViewHolder ViewHolder, NamedStock stock) {
                ViewHolder.setText(R.id.tv_label, stock.text);
                TextView tv_value = (TextView) ViewHolder.getView(R.id.tv_value);
                // A blank stock name shows as "----", and the text color comes from the quantity
                // field of the built item.
                tv_value.setText(TextUtils.isEmpty(stock.stock.name) ? "----" : stock.stock.name);
                tv_value.setTextColor(stock.stock.quantity);
            }
        };
        mGridView.setAdapter(adapter);

        IniFile config = QlMobileApp.getInstance().getHqIniFile();
        dishItems.clear();
        String section = MarketNameResolver.getMarketName(stockType);
        // Without a "num" key the count is 0 and the grid stays empty. For example, num=2 reads
        // keys c1 and c2 and produces two cells and two field ids.
        int count = config.getInt(section, "num", 0);

        // each entry "c<n>" holds the label and the quote field id, comma separated
        for (int i = 0; i < count; i++) {
            String key = "c" + (i + 1);
            String value = config.getValue(section, key, "");
            NamedStock dish = new NamedStock();
            String name = StringUtil.getField(value, 1, ',');
            int field_id = StringUtil.getIntField(value, 2, ',');
            dish.text = name;
            dishItems.add(dish);
            fieldIds.add(field_id);
        }
        adapter.setData(dishItems);
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(OrderItem orderItem) {
        // An event for the code already shown is ignored, so only a change of stock triggers a new
        // request.
        if (orderItem == null || TextUtils.equals(stockInfo.code, orderItem.code)) {
            return;
        }

        DebugLog.logInfoWithTag(TAG, "StockChangeEvent");
        stockInfo.code = orderItem.code;
        stockInfo.market = orderItem.type;

        // Plate data is requested only while the plate view is visible, which is only the case for
        // stock types 4 and 11.
        if (mBelongPlateView.getVisibility() == View.VISIBLE) {
            if (presenter == null) {
                presenter = new AlertPresenter(this);
            }
            presenter.requestAlert(stockInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ItemSelection selection) {
        if (selection == null || selection.item == null) {
            return;
        }

        DebugLog.logInfoWithTag(TAG, "stock dish----------------hq10");
        int pos = 0;
        // pos walks fieldIds in step with dishItems, so cell i is built from field id i.
        for (NamedStock dish : dishItems) {
            dish.stock = QuoteFormatter.buildItemView(getContext(), selection.item, fieldIds.get(pos));
            pos++;
        }
        adapter.setData(dishItems);
        // The money-flow view gets the quote only for types 4 and 11, the same types for which
        // initDishGrid() showed it.
        if (stockType == 4 || stockType == 11) {
            moneyFlowsView.setFlowData(selection.item);
        }
    }

    @Override
    public void onListUpdated(List<Security> sList) {
        DebugLog.logInfoWithTag(TAG, "showHq37Info--->size:" + sList.size());
        if (stockType == 4 || stockType == 11) {
            mBelongPlateView.setData(sList);
        }
    }
}
