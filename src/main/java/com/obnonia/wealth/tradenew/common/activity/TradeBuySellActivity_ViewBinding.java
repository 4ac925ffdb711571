/*
 * Binds a TradeBuySellActivity to its inflated layout with ButterKnife's helpers. The constructor
 * looks up twenty-five required views by id, casts each to its expected class, and stores them in
 * the activity. Those classes include the app's own StickyNavLayout, StockTrendLayout and trade
 * widgets. Seven views get a debouncing click listener that forwards to the activity's single
 * onClick; four of these also have an activity field, and three are reachable only through this
 * binding. unbind reverses all of it once, clearing fields and listeners, and throws if called
 * again.
 */
package com.obnonia.wealth.tradenew.common.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.StickyNavLayout;
import com.obnonia.wealth.hq.widget.StockTrendLayout;
import com.obnonia.wealth.tradenew.widget.BuySellTenView;
import com.obnonia.wealth.tradenew.widget.BuySellTopView;
import com.obnonia.wealth.tradenew.widget.PriceAmountView;
import com.obnonia.wealth.tradenew.widget.StrategyTypeView;
import com.obnonia.wealth.tradenew.widget.StrategyView;

public class TradeBuySellActivity_ViewBinding<T extends TradeBuySellActivity> implements Unbinder {
    /**
     * The activity receiving the views. It is null after unbind, which doubles as the
     * already-cleared marker.
     */
    protected T target;

    /**
     * Each of these seven fields keeps a clickable view so unbind can remove its listener.
     * codeView, priceZdfView and topView have no counterpart on the activity.
     */
    private View backView;

    private View hqView;

    private View buySubView;

    private View holdStockView;

    private View codeView;

    private View priceZdfView;

    private View topView;

    /**
     * If an id is absent from source, or a view's class differs from the one named, the lookup
     * throws IllegalStateException with the quoted description. For example, sn_layout must be a
     * StickyNavLayout. A mismatched layout therefore fails here rather than later through a null
     * or a cast error in the activity.
     */
    public TradeBuySellActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
        target.snLyaout = Utils.findRequiredViewAsType(source, R.id.sn_layout, "field 'snLyaout'", StickyNavLayout.class);
        target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", FrameLayout.class);
        target.tvZqTitle = Utils.findRequiredViewAsType(source, R.id.tv_zq_title, "field 'tvZqTitle'", TextView.class);
        View view;
        // Views that are both a field and a click target are found once with findRequiredView and
        // then cast, so the field and the listener share one instance.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        backView = view;
        // Every listener here calls the same onClick, so the activity tells back, hq, sub, hold,
        // code, price and top clicks apart by the view id. The debouncing wrapper ignores rapid
        // repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
        target.mTrendLayout = Utils.findRequiredViewAsType(source, R.id.mTrendLayout, "field 'mTrendLayout'", StockTrendLayout.class);
        target.strategyView = Utils.findRequiredViewAsType(source, R.id.strategy, "field 'strategyView'", StrategyView.class);
        target.strategyTypeView = Utils.findRequiredViewAsType(source, R.id.strategy_type, "field 'strategyTypeView'", StrategyTypeView.class);
        target.buySellTopView = Utils.findRequiredViewAsType(source, R.id.buy_sell_top, "field 'buySellTopView'", BuySellTopView.class);
        target.mPriceAmountView = Utils.findRequiredViewAsType(source, R.id.price_amount_view, "field 'mPriceAmountView'", PriceAmountView.class);
        target.ivMarketIcon = Utils.findRequiredViewAsType(source, R.id.iv_market_icon, "field 'ivMarketIcon'", ImageView.class);
        target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
        target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
        target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
        target.mBuySellTenView = Utils.findRequiredViewAsType(source, R.id.buysell_tenview, "field 'mBuySellTenView'", BuySellTenView.class);
        target.rlHq = Utils.findRequiredViewAsType(source, R.id.rl_hq, "field 'rlHq'", RelativeLayout.class);
        target.llYanshi = Utils.findRequiredViewAsType(source, R.id.ll_yanshi, "field 'llYanshi'", LinearLayout.class);
        target.tvNewPrice = Utils.findRequiredViewAsType(source, R.id.new_price, "field 'tvNewPrice'", TextView.class);
        target.tvZdf = Utils.findRequiredViewAsType(source, R.id.tv_zdf, "field 'tvZdf'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_hq, "field 'ivHq' and method 'onClick'");
        target.ivHq = Utils.castView(view, R.id.iv_hq, "field 'ivHq'", ImageView.class);
        hqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_sub_mr, "field 'btnSubMr' and method 'onClick'");
        target.btnSubMr = Utils.castView(view, R.id.btn_sub_mr, "field 'btnSubMr'", Button.class);
        buySubView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_hold, "field 'ivHoldStock' and method 'onClick'");
        target.ivHoldStock = Utils.castView(view, R.id.iv_hold, "field 'ivHoldStock'", ImageView.class);
        holdStockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvYanshiHInt = Utils.findRequiredViewAsType(source, R.id.tv_yanshi_hint, "field 'tvYanshiHInt'", TextView.class);
        // These three views are bound only for clicks. The references saved in codeView,
        // priceZdfView and topView are the only way unbind can reach them.
        view = Utils.findRequiredView(source, R.id.ll_code, "method 'onClick'");
        codeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_price_zdf, "method 'onClick'");
        priceZdfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_topview, "method 'onClick'");
        topView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Local copy of target. A second unbind throws here rather than failing on listener views
        // already set to null.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every activity field means the activity no longer holds the view tree, including
        // the trend layout and trade widgets. Later use of these fields sees null.
        target.llMain = null;
        target.snLyaout = null;
        target.line = null;
        target.tvZqTitle = null;
        target.ivBack = null;
        target.tvTitle = null;
        target.ivSetting = null;
        target.mTrendLayout = null;
        target.strategyView = null;
        target.strategyTypeView = null;
        target.buySellTopView = null;
        target.mPriceAmountView = null;
        target.ivMarketIcon = null;
        target.mTvHint = null;
        target.mTvCode = null;
        target.mTvCodeName = null;
        target.mBuySellTenView = null;
        target.rlHq = null;
        target.llYanshi = null;
        target.tvNewPrice = null;
        target.tvZdf = null;
        target.ivHq = null;
        target.btnSubMr = null;
        target.ivHoldStock = null;
        target.tvYanshiHInt = null;

        // Each listener is an anonymous object holding target, so clearing it removes the
        // reference from the view back to the activity. The binding then drops the view itself.
        backView.setOnClickListener(null);
        backView = null;
        hqView.setOnClickListener(null);
        hqView = null;
        buySubView.setOnClickListener(null);
        buySubView = null;
        holdStockView.setOnClickListener(null);
        holdStockView = null;
        codeView.setOnClickListener(null);
        codeView = null;
        priceZdfView.setOnClickListener(null);
        priceZdfView = null;
        topView.setOnClickListener(null);
        topView = null;

        // Marks the binding cleared for the check at the top of unbind.
        this.target = null;
    }
}
