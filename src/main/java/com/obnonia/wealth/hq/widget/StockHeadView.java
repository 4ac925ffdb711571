/*
 * Shows a stock quote header as a horizontal row inflated from a layout. Its nine text views are
 * looked up once at construction, then filled from a Security by setData or reset to dashes by
 * clearData. Every value is formatted by QuoteTextBinder. The view keeps no quote state of its
 * own, so each setData call rewrites all nine fields from the object passed in.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.helper.QuoteTextBinder;

public class StockHeadView extends LinearLayout {
    /**
     * Used for inflation in initViews, so both constructors assign it before calling initViews.
     */
    private Context context;
    private TextView tvNow, tvZd, tvFd;
    private TextView tvHigh, tvLow, tvOpen;
    private TextView tvHsl, tvVol, tvAmount;

    public StockHeadView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public StockHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    /**
     * Must run after context is set, since inflation uses it; the findViewById calls below work
     * because inflate attaches the layout's children directly to this view.
     */
    private void initViews() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.ql_view_header_stock, this, true);

        tvNow = (TextView) this.findViewById(R.id.tv_now);
        tvZd = (TextView) this.findViewById(R.id.tv_zd);
        tvFd = (TextView) this.findViewById(R.id.tv_fd);

        tvHigh = (TextView) this.findViewById(R.id.tv_high);
        tvLow = (TextView) this.findViewById(R.id.tv_low);
        tvOpen = (TextView) this.findViewById(R.id.tv_open);

        tvHsl = (TextView) this.findViewById(R.id.tv_hsl);
        tvVol = (TextView) this.findViewById(R.id.tv_vol);
        tvAmount = (TextView) this.findViewById(R.id.tv_amount);
    }

    /**
     * A null Security returns early and leaves the previous text in place; clearData is the way to
     * blank the fields.
     */
    public void setData(Security sti) {
        if (sti == null) {
            return;
        }

        QuoteTextBinder.setLastPrice(getContext(), tvNow, sti);
        QuoteTextBinder.setChangeValue(getContext(), tvZd, sti);
        QuoteTextBinder.setChangeRate(getContext(), tvFd, sti);

        QuoteTextBinder.setOpenPrice(getContext(), tvHigh, sti);
        QuoteTextBinder.setHighPrice(getContext(), tvLow, sti);
        QuoteTextBinder.setLowPrice(getContext(), tvOpen, sti);

        QuoteTextBinder.setPercentChange(tvHsl, sti);
        QuoteTextBinder.setAmountText(tvVol, sti);
        QuoteTextBinder.setTurnoverText(tvAmount, sti);
    }

    /**
     * Writes the dash placeholder into every field. Only text changes here, so a later setData
     * fully restores the values.
     */
    public void clearData() {
        tvNow.setText("--");
        tvZd.setText("--");
        tvFd.setText("--");
        tvHigh.setText("--");
        tvLow.setText("--");
        tvOpen.setText("--");
        tvHsl.setText("--");
        tvVol.setText("--");
        tvAmount.setText("--");
    }

}
