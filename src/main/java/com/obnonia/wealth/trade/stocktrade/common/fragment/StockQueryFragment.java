/*
 * Lists the query types for one list function and opens TradeQueryActivity for the tapped one.
 * initViews reads the function and an optional query type from the arguments, and creates the
 * NumericListLoader and the adapter. onResume asks the loader for the list each time the page is
 * shown. onListLoaded copies the result into items, which backs both the adapter and the click
 * handler.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.activity.TradeQueryActivity;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.stocktrade.common.callback.RiskQuestionCallback;
import com.obnonia.wealth.trade.stocktrade.common.presenters.NumericListLoader;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 交易查询列表页面
 */
public class StockQueryFragment extends BaseFragment implements RiskQuestionCallback {
    @BindView(R.id.listView)
    ListView mListView;

    private static final String logTag = StockQueryFragment.class.getSimpleName();
    /**
     * Created empty and never reassigned, so the adapter and the click handler always see the same
     * list object.
     */
    private List<PriceInfo> items = new ArrayList<>();
    private String listFunc;
    private NumericListLoader presenter;
    private BaseAdapter2<PriceInfo> adapter;
    private String queryType; //查询类型

    /**
     * Leaves queryType null, and that null is passed on unchanged to TradeQueryActivity.
     */
    public static StockQueryFragment newInstance(String listFunc) {
        StockQueryFragment fragment = new StockQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("list_func", listFunc);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static StockQueryFragment newInstanceWithType(String listFunc, String queryType) {
        StockQueryFragment fragment = new StockQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("list_func", listFunc);
        bundle.putString("trade_query_type", queryType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_stock_query;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isHidden()) {
            // Reloads on every resume while shown; presenter must already exist from initViews.
            presenter.loadList(listFunc);
        }
    }

    @Override
    public void initViews() {
        Bundle bundle = getArguments();
        // Without arguments listFunc stays null, and null is passed to loadList.
        if (bundle != null) {
            listFunc = bundle.getString("list_func");
            queryType = bundle.getString("trade_query_type");
        }

        presenter = new NumericListLoader(this);
        adapter = new BaseAdapter2<PriceInfo>(getContext(), new int[]{R.layout.ql_item_trade_list}) {
            @Override
            protected void convert(ViewHolder holder, PriceInfo item) {
                holder.setText(R.id.tv_list_name, item.label);
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(itemClickListener);
    }


    @Override
    public void onListLoaded(List<PriceInfo> items) {
        DebugLog.logInfoWithTag(logTag, "size:" + items.size());
        // Copies the entries rather than keeping the caller's list, so later changes to that list
        // do not reach the adapter or the click handler.
        this.items.clear();
        this.items.addAll(items);
        adapter.setData(this.items);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (items == null || items.size() == 0) {
                return;
            }
            // A tap beyond the loaded entries, e.g. position 3 with 3 entries, is ignored.
            if (items.size() > position) {
                Intent intent = new Intent(getContext(), TradeQueryActivity.class);
                intent.putExtra("listName", items.get(position).label);
                // The entry's hint is passed as the list function for the next screen.
                intent.putExtra("listFunc", items.get(position).hint);
                intent.putExtra("trade_query_type", queryType);
                getContext().startActivity(intent);
            }
        }
    };

}
