/*
 * Shows one title and value row of a confirmation screen, inflated from its layout and filled from
 * an IpoConfirmBean.
 */
package com.obnonia.wealth.tradenew.ipo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.ipo.entity.IpoConfirmBean;

public class IPOConfirmView extends LinearLayout {
    private TextView tvValue;
    private TextView tvTitle;
    private Context context;

    public IPOConfirmView(Context context) {
        this(context, null);
    }

    public IPOConfirmView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IPOConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.ql_ipo_confirm_view, this, true);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvValue = (TextView) findViewById(R.id.tv_value);
    }

    /**
     * bean must not be null. Both texts are replaced on every call, so a reused row shows only the
     * latest bean.
     */
    public void setValue(IpoConfirmBean bean) {
        tvTitle.setText(bean.getTitle());
        tvValue.setText(bean.getValue());
    }
}
