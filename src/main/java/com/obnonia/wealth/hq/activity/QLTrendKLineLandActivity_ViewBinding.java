/*
 * Binds the landscape chart screen's views into its fields and connects the title and close taps
 * to selectStock and ClickClose. The two clickable views are held here so that unbind can detach
 * their listeners. After unbind, every bound field is null, and a second unbind throws.
 */
package com.obnonia.wealth.hq.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.ChartLandControlBar;
import com.obnonia.wealth.hq.widget.StockHeadView;
import com.obnonia.wealth.hq.widget.StockUSHeadView;

public class QLTrendKLineLandActivity_ViewBinding<T extends QLTrendKLineLandActivity> implements Unbinder {
    protected T target;
    private View titleView;
    private View closeView;

    public QLTrendKLineLandActivity_ViewBinding(final T target, View source) {
        // Each required lookup throws with the quoted field or method name if the id is missing or
        // has the wrong type.
        this.target = target;
        target.mStockHeadView = Utils.findRequiredViewAsType(source, R.id.stockheadview, "field 'mStockHeadView'", StockHeadView.class);
        target.mStockUSHeadView = Utils.findRequiredViewAsType(source, R.id.stockUSHeadView, "field 'mStockUSHeadView'", StockUSHeadView.class);
        target.tv_zqmc = Utils.findRequiredViewAsType(source, R.id.tv_zqmc, "field 'tv_zqmc'", TextView.class);
        target.tv_zqdm = Utils.findRequiredViewAsType(source, R.id.tv_zqdm, "field 'tv_zqdm'", TextView.class);
        target.lvDivider = Utils.findRequiredView(source, R.id.lvDivider, "field 'lvDivider'");
        target.lv_code = Utils.findRequiredViewAsType(source, R.id.lv_code, "field 'lv_code'", ListView.class);
        target.lvDivider2 = Utils.findRequiredView(source, R.id.lvDivider2, "field 'lvDivider2'");
        target.mChartLandControlBar = Utils.findRequiredViewAsType(source, R.id.radiogroupview, "field 'mChartLandControlBar'", ChartLandControlBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.rl_title, "method 'selectStock'");
        titleView = view;
        // The debouncing listener ignores a click that comes in straight after another, so a
        // double tap does not toggle the list twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectStock();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_close, "method 'ClickClose'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ClickClose();
            }
        });
    }

    @Override
    public void unbind() {
        T t = this.target;
        if (t == null) {
            // The target is cleared at the end of unbind, so a second call fails here instead of
            // touching null views.
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.mStockHeadView = null;
        t.mStockUSHeadView = null;
        t.tv_zqmc = null;
        t.tv_zqdm = null;
        t.lvDivider = null;
        t.lv_code = null;
        t.lvDivider2 = null;
        t.mChartLandControlBar = null;

        // The listeners are removed so the views no longer hold the anonymous classes that
        // reference the target.
        titleView.setOnClickListener(null);
        titleView = null;

        closeView.setOnClickListener(null);
        closeView = null;

        this.target = null;
    }
}
