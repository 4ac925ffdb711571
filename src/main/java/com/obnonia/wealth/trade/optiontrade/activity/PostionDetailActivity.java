/*
 * Shows the details of one option position as a list of label and value rows. initViews reads the
 * contract code and market from the launching Intent and builds a TradePosition with the stored
 * option account credentials. It then registers an OptionOrderListHandler with this activity as
 * its listener and sends the query. onOrderPriceListResult turns each returned EntrustInfo into
 * rows, taking labels from the query column configuration, and hands them to the adapter.
 * onDestroy unregisters the handler.
 */
package com.obnonia.wealth.trade.optiontrade.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.FieldTable;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.optiontrade.handler.OptionOrderListHandler;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;
import com.obnonia.wealth.trade.optiontrade.model.LabelValue;
import com.obnonia.wealth.trade.optiontrade.model.TradePosition;
import com.obnonia.wealth.trade.optiontrade.view.OrderPriceListener;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

public class PostionDetailActivity extends BaseActivity implements OrderPriceListener {

    private final String TAG = PostionDetailActivity.class.getSimpleName();

    private BaseAdapter2<LabelValue> adapter;
    private List<LabelValue> dataList = new ArrayList<>();

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.listView)
    ListView mListView;

    @BindView(R.id.ll_top)
    LinearLayout mTop;

    private OptionOrderListHandler presenter;
    /**
     * Column configuration loaded in initViews. Its ids and items lists are read by index in
     * onOrderPriceListResult, so it must be set before any result is handled.
     */
    private QueryResult pageStat;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_moneydetail;
    }

    @Override
    protected void initViews() {
        tv_title.setText("详情");
        iv_back.setVisibility(View.VISIBLE);
        mTop.setVisibility(View.GONE);

        pageStat = TradeConfig.getInstance(context).loadQueryWithFields("menu_期权详情");
        Intent intent = getIntent();
        if (intent != null) {
            String hydm = intent.getStringExtra("hydm");
            int market = intent.getIntExtra("market", 0);
            // Without a contract code no handler is created and no query is sent, so the list
            // stays empty. The null check in onDestroy covers this case.
            if (!TextUtils.isEmpty(hydm)) {
                TradePosition info = new TradePosition();
                info.fundAccount = app.optionAccountInfo.info.account;
                info.tradePassword = app.optionAccountInfo.info.password;
                info.flag = 0;
                info.market = market;
                info.contractCode = hydm;

                // The handler must be registered before sendQuery so that the reply reaches
                // onOrderPriceListResult.
                presenter = new OptionOrderListHandler(this);
                presenter.register();
                presenter.sendQuery(info, pageStat);
            }
        }

        adapter = new BaseAdapter2<LabelValue>(this, new int[]{R.layout.ql_item_moneydetail}) {
            @Override
            protected void convert(ViewHolder holder, LabelValue value) {
                holder.setText(R.id.tv_lable, value.label);
                holder.setText(R.id.tv_value, value.value);
            }
        };
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is null when the Intent carried no contract code.
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    @Override
    public void onOrderPriceListResult(List<EntrustInfo> list, FieldTable ft) {
        // Clearing first makes each result replace the rows instead of appending to those from an
        // earlier result.
        dataList.clear();
        for (EntrustInfo item : list) {
            // Index i walks the configured columns in order. The i-th id picks the value and the
            // i-th item supplies its label, so pageStat needs at least as many ids and items as an
            // entry has values, or get(i) throws IndexOutOfBoundsException. Two entries with three
            // values each give six rows.
            for (int i = 0; i < item.fieldValues.size(); i++) {
                LabelValue labelValue = new LabelValue();
                labelValue.value = item.fieldValues.get(pageStat.ids.get(i));
                labelValue.label = pageStat.items.get(i).name;
                dataList.add(labelValue);
            }
        }
        adapter.setData(dataList);
    }
}
