/*
 * Wires a KLineFragment to its inflated layout. The constructor looks up each required view by id,
 * stores it in the fragment's fields, and attaches debounced click listeners that call back into
 * the fragment; unbind reverses all of it. Taps on any of the three stock header views go to
 * showStockInfo, the minute tab goes to switchMinutePeriod, and the two indicator switches go to
 * their own methods without keeping a fragment field. The view fields hold every view that got a
 * listener, so unbind can detach them. The constructor runs once, then unbind may run once; a
 * second unbind throws.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.KLineLayout;
import com.obnonia.wealth.hq.widget.StockHeadView;
import com.obnonia.wealth.hq.widget.StockPledgedHeadView;
import com.obnonia.wealth.hq.widget.StockUSHeadView;

public class KLineFragment_ViewBinding<T extends KLineFragment> implements Unbinder {

    /**
     * The fragment being bound. unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    protected T target;
    private View view; //R.id.stockheadview
    private View view1; //R.id.stockUSHeadView
    private View view2; //R.id.stockPledgedHeadView
    private View view3; //R.id.tv_kline_minute
    private View view4; //R.id.switchUpIndic
    private View view5; //R.id.switchIndic

    /**
     * Every lookup uses a required-view helper, so a layout missing any of these ids fails here
     * with an exception naming the field or method, rather than leaving a null field for later
     * code to trip on.
     */
    public KLineFragment_ViewBinding(final T target, View source) {
        this.target = target;

        view = Utils.findRequiredView(source, R.id.stockheadview, "field 'mStockHeadView' and method 'showStockInfo'");
        target.mStockHeadView = Utils.castView(view, R.id.stockheadview, "field 'mStockHeadView'", StockHeadView.class);
        // The listener debounces clicks, so rapid repeat taps on the header do not each trigger
        // showStockInfo.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showStockInfo();
            }
        });
        // The US and pledged headers repeat the pattern above, so whichever header the fragment
        // shows, a tap leads to the same showStockInfo call.
        view1 = Utils.findRequiredView(source, R.id.stockUSHeadView, "field 'mStockUSHeadView' and method 'showStockInfo'");
        target.mStockUSHeadView = Utils.castView(view1, R.id.stockUSHeadView, "field 'mStockUSHeadView'", StockUSHeadView.class);
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showStockInfo();
            }
        });

        view2 = Utils.findRequiredView(source, R.id.stockPledgedHeadView, "field 'mStockPledgedView' and method 'showStockInfo'");
        target.mStockPledgedView = Utils.castView(view2, R.id.stockPledgedHeadView, "field 'mStockPledgedView'", StockPledgedHeadView.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showStockInfo();
            }
        });

        // These views have no click handler, so they are stored only in the fragment and need no
        // entry in the view fields.
        target.dividerLine = Utils.findRequiredView(source, R.id.divider_line, "field 'dividerLine'");
        target.mKLineLayout = Utils.findRequiredViewAsType(source, R.id.kLineLayout, "field 'mKLineLayout'", KLineLayout.class);
        target.llBtm = Utils.findRequiredViewAsType(source, R.id.ll_btm, "field 'llBtm'", LinearLayout.class);
        target.tvKlineDay = Utils.findRequiredViewAsType(source, R.id.tv_kline_day, "field 'tvKlineDay'", TextView.class);
        target.tvKlineWeek = Utils.findRequiredViewAsType(source, R.id.tv_kline_week, "field 'tvKlineWeek'", TextView.class);
        target.tvKlineMonth = Utils.findRequiredViewAsType(source, R.id.tv_kline_month, "field 'tvKlineMonth'", TextView.class);

        view3 = Utils.findRequiredView(source, R.id.tv_kline_minute, "field 'tvKlineMinute' and method 'switchMinutePeriod'");
        target.tvKlineMinute = Utils.castView(view3, R.id.tv_kline_minute, "field 'tvKlineMinute'", TextView.class);
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.switchMinutePeriod();
            }
        });

        target.tvUpIndicName = Utils.findRequiredViewAsType(source, R.id.tv_upIndicName, "field 'tvUpIndicName'", TextView.class);
        target.tvIndicName = Utils.findRequiredViewAsType(source, R.id.tv_indicName, "field 'tvIndicName'", TextView.class);
        target.llBtmPeroid = Utils.findRequiredViewAsType(source, R.id.ll_btm_peroid, "field 'llBtmPeroid'", LinearLayout.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");

        // This view and switchIndic below bind only a click method; the fragment has no field for
        // them, so view4 and view5 are the only references kept.
        view4 = Utils.findRequiredView(source, R.id.switchUpIndic, "method 'switchUpIndic'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.switchUpIndic();
            }
        });

        view5 = Utils.findRequiredView(source, R.id.switchIndic, "method 'switchIndic'");
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.switchIndic();
            }
        });
    }

    @Override
    public void unbind() {

        T target = this.target;
        // A null target means unbind already ran; the exception stops a second call from
        // dereferencing the view fields that were nulled the first time.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mStockHeadView = null;
        target.mStockUSHeadView = null;
        target.mStockPledgedView = null;
        target.dividerLine = null;
        target.mKLineLayout = null;
        target.llBtm = null;
        target.tvKlineDay = null;
        target.tvKlineWeek = null;
        target.tvKlineMonth = null;
        target.tvKlineMinute = null;
        target.tvUpIndicName = null;
        target.tvIndicName = null;
        target.llBtmPeroid = null;
        target.divider = null;
        // Listeners are removed before the fields are nulled, so the views no longer hold the
        // anonymous listeners that capture the fragment.
        view.setOnClickListener(null);
        view = null;
        view1.setOnClickListener(null);
        view1 = null;
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4 = null;
        view5.setOnClickListener(null);
        view5 = null;
        // Cleared last; from here on any further unbind call hits the exception above.
        this.target = null;
    }
}
