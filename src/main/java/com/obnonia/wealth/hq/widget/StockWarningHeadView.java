/*
 * Horizontal header row inflated from a layout. ButterKnife assigns its four TextViews. The fields
 * are package-private so the binding class in the same package can set them.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnonia.wealth.R;

public class StockWarningHeadView extends LinearLayout
{
    public StockWarningHeadView(Context context)
    {
        super(context);
        initView(context);
    }

    public StockWarningHeadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
        this.setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.ql_view_stock_waring_head,this,true);
        // Must run after inflation, because binding finds the views among the inflated children.
        ButterKnife.bind(this);

    }

    @BindView(R.id.tv_zqmc)
    TextView tvZqmc;
    @BindView(R.id.tv_zqdm)
    TextView tvZqdm;
    @BindView(R.id.tv_now)
    TextView tvNow;
    @BindView(R.id.tv_zdf)
    TextView tvZdf;
}
