/*
 * A compact vertical quote cell showing a security's name, last price, change and change rate.
 * ButterKnife injects the four text views after inflation. setName and setQuote fill different
 * fields, and each stores the Security it receives, so getStockInfo returns whichever non-null one
 * arrived last.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.helper.QuoteTextBinder;

public class StockItemView extends LinearLayout {
    @BindView(R.id.tv_zqmc)
    TextView tvZqmc;

    @BindView(R.id.tv_now)
    TextView tvNow;

    @BindView(R.id.tv_zd)
    TextView tvZd;

    @BindView(R.id.tv_fd)
    TextView tvFd;

    private Security stockInfo;

    public StockItemView(Context context) {
        super(context);

        initView(context);
    }

    public StockItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        // The dimension resource is resolved to pixels and truncated to int, then applied as top
        // and bottom padding only.
        int padding = (int) this.getResources().getDimension(R.dimen.SPACE_10);
        this.setPadding(0, padding, 0, padding);

        LayoutInflater.from(context).inflate(R.layout.ql_view_stock_item, this, true);
        // Binding must follow inflation, because the generated binder looks up the tv_ ids among
        // the children just attached.
        ButterKnife.bind(this);
    }

    public void setName(Security info) {
        if (info == null) {
            return;
        }

        stockInfo = info;

        tvZqmc.setText(TextUtils.isEmpty(info.name) ? "" : info.name);
    }

    public void setQuote(Security stock) {
        if (stock == null) {
            return;
        }

        stockInfo = stock;

        QuoteTextBinder.setLastPrice(getContext(), tvNow, stock);
        QuoteTextBinder.setChangeValue(getContext(), tvZd, stock);
        QuoteTextBinder.setChangeRate(getContext(), tvFd, stock);
    }

    /**
     * Null until setName or setQuote receives a non-null Security.
     */
    public Security getStockInfo() {
        return stockInfo;
    }
}
