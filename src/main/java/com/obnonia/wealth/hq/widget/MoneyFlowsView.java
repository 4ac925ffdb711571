/*
 * Compound view that inflates its layout, binds four text views and a bar chart, and shows a
 * security's inflow, outflow and net flow. It passes the security's dayOpenInterest array to the
 * chart. The same decimalPlaces scales all labels, and setMode can change it before data is set.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.bean.Security;

import obnonia.qlmobile.newdongfang.hk.R;

public class MoneyFlowsView extends LinearLayout {

    private Context context;

    @BindView(R.id.tv_flow_label)
    TextView tvFlowLabel;

    @BindView(R.id.tv_flow_in)
    TextView tvFlowIn;

    @BindView(R.id.tv_flow_out)
    TextView tvFlowOut;

    @BindView(R.id.tv_flow_diff)
    TextView tvFlowDiff;

    @BindView(R.id.chartView)
    MoneyFlowsChartsView chartView;

    /**
     * Scale for every label and for the chart; setMode(1) raises it to 10, and that must happen
     * before setFlowData to affect the shown values.
     */
    private int decimalPlaces = 6;

    public MoneyFlowsView(Context context) {
        super(context);
        initViews(context);
    }

    public MoneyFlowsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        this.setOrientation(VERTICAL);
        LayoutInflater.from(this.context).inflate(R.layout.ql_view_money_flows, this, true);
        // Must follow inflate, because the bound views come from the inflated layout.
        ButterKnife.bind(this);
    }

    public void setMode(int mode) {
        if (mode == 1) {
            tvFlowLabel.setText("今日资金流向(亿元)");
            this.decimalPlaces = 10;
        }
    }

    public void setFlowData(Security security) {
        // Inflow is the sum of the first two dayVolumes entries and outflow the sum of the first
        // two dayAmounts entries, so both arrays need at least two entries.
        long flowIn = security.dayVolumes[0] + security.dayVolumes[1];
        long flowOut = security.dayAmounts[0] + security.dayAmounts[1];
        tvFlowIn.setText(DecimalUtils.scaleLongToString(flowIn, decimalPlaces, 1));
        tvFlowOut.setText(DecimalUtils.scaleLongToString(flowOut, decimalPlaces, 1));
        tvFlowDiff.setText(DecimalUtils.scaleLongToString(flowIn - flowOut, decimalPlaces, 1));
        chartView.setData(security.dayOpenInterest, decimalPlaces);
    }
}
