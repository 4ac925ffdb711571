/*
 * Shows a grid of securities, each cell holding a trimmed name and a change-rate text set by
 * QuoteTextBinder. init inflates the layout into this view, binds expandGridView with ButterKnife,
 * and only then builds the adapter, because setupAdapter needs the bound grid. setData fills the
 * adapter, and a tap passes the adapter's whole list and the tapped position to StockNavigator.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.ExpandGridView;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.helper.QuoteTextBinder;
import com.obnonia.wealth.hq.helper.StockNavigator;

import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

public class BelongPlateView extends LinearLayout {

    private BaseAdapter2<Security> adapter;
    private Context context;
    @BindView(R.id.exGridView)
    ExpandGridView expandGridView;

    public BelongPlateView(Context context) {
        super(context);
        // Stays null until setupAdapter runs at the end of init.
        adapter = null;
        init(context);
    }

    public BelongPlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = null;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(this.context).inflate(R.layout.ql_view_belong_plate, this, true);
        // Must come before setupAdapter, which dereferences expandGridView.
        ButterKnife.bind(this);
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new BaseAdapter2<Security>(this.context, new int[]{R.layout.ql_item_gridview_belong_plate}) {
            @Override
            protected void convert(ViewHolder holder, Security item) {
                DebugLog.logInfo("MoneyFlowsView--->" + item.toString());
                // A null or empty name shows as a blank cell label.
                holder.setText(R.id.tv_zqmc, TextUtils.isEmpty(item.name) ? "" : item.name.trim());
                TextView textView = (TextView) holder.getView(R.id.tv_fd);
                QuoteTextBinder.setChangeRate(BelongPlateView.this.getContext(), textView, item);
            }
        };
        expandGridView.setAdapter(adapter);
    }

    public void setData(List<Security> list) {
        // A null or empty list is ignored, so the grid keeps its previous items instead of being
        // cleared.
        if (adapter != null && list != null && list.size() != 0) {
            adapter.setData(list);
        }
    }

    @OnItemClick(R.id.exGridView)
    public void onItemClick(int position) {
        // Passes the full adapter list together with the tapped position rather than only the
        // tapped item.
        StockNavigator.openExploreList(context, adapter.getData(), position);
    }
}
