/*
 * Shows the account's fund details as label/value rows and fetches them again each time the screen
 * resumes. onResume registers both handlers and queries the combination handler, whose reply comes
 * to onContractListResult. An empty reply starts a second request through the position handler,
 * using the menu items loaded from config. Both reply paths overwrite the shared detailList and
 * pass it to the adapter. onStop unregisters both handlers, matching each register made in
 * onResume.
 */
package com.obnonia.wealth.trade.optiontrade.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.FieldTable;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.QueryConfig;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.optiontrade.handler.OptionCombinationListHandler;
import com.obnonia.wealth.trade.optiontrade.handler.OptionPositionHandler;
import com.obnonia.wealth.trade.optiontrade.model.LabelValue;
import com.obnonia.wealth.trade.optiontrade.view.ContractListListener;
import com.obnonia.wealth.trade.optiontrade.view.HoldingListListener;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

public class MoneyDetailActivity extends BaseActivity implements HoldingListListener, ContractListListener {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.tv_title)
    TextView tv_title;
    private final String TAG = MoneyDetailActivity.class.getSimpleName();
    private OptionCombinationListHandler presenter;
    private OptionPositionHandler cashPresenter;
    private BaseAdapter2<LabelValue> adapter;
    /**
     * A single list is reused by both callbacks. Each callback clears it first, so rows from one
     * reply never mix with rows from the other.
     */
    private List<LabelValue> detailList = new ArrayList<>();
    /**
     * Loaded once in initViews and passed unchanged to every fallback query.
     */
    private List<PriceInfo> menuItems;

    @Override
    protected int getLayoutId() {
        return com.obnonia.wealth.R.layout.ql_activity_moneydetail;
    }

    @Override
    protected void initViews() {
        tv_title.setText("资金信息");
        iv_back.setVisibility(View.VISIBLE);
        presenter = new OptionCombinationListHandler(this);
        cashPresenter = new OptionPositionHandler(this);
        // This runs in initViews, before onResume, so menuItems is set before any fallback query
        // can use it.
        menuItems = TradeConfig.getInstance(context).loadSimpleItems("menu_银衍资金表");


        adapter = new BaseAdapter2<LabelValue>(this, new int[]{com.obnonia.wealth.R.layout.ql_item_moneydetail}) {
            @Override
            protected void convert(ViewHolder holder, LabelValue labelValue) {
                holder.setText(com.obnonia.wealth.R.id.tv_lable, labelValue.label);
                holder.setText(com.obnonia.wealth.R.id.tv_value, labelValue.value);
            }
        };
        mListView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration repeats on every resume because onStop undoes it. It is done before the
        // query is sent.
        presenter.register();
        cashPresenter.register();
        // Only the combination query starts here. The position query runs only when this one comes
        // back empty.
        presenter.query();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.unregister();
        cashPresenter.unregister();
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    @Override
    public void onContractListResult(List<LabelValue> itemList, FieldTable info) {
        // An empty reply triggers the fallback query, which answers through onHoldingListResult.
        if (itemList.size() == 0) {
            queryMenuItems();
        } else {
            // The rows are copied into the activity's own list, so the adapter keeps showing them
            // even if the handler later reuses itemList.
            detailList.clear();
            detailList.addAll(itemList);
            adapter.setData(detailList);
        }
    }

    private void queryMenuItems() {
        cashPresenter.updatePositions(menuItems);
    }


    @Override
    public void onHoldingListResult(List<QueryConfig.Category> groupList, FieldTable info) {
        detailList.clear();
        for (QueryConfig.Category item : groupList) {
            // Categories with a null or empty description are dropped. For example, three
            // categories where one has description "" give two rows.
            if (!TextUtils.isEmpty(item.description)) {
                LabelValue labelValue = new LabelValue();
                // The category description is shown as the value and its name as the label.
                labelValue.value = item.description;
                labelValue.label = item.name;
                detailList.add(labelValue);
            }
        }
        // This runs even when every category was dropped, which leaves the screen with an empty
        // list.
        adapter.setData(detailList);
    }
}
