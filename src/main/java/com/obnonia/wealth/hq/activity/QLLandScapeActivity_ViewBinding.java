/*
 * Binds QLLandScapeActivity's landscape quote layout. Head views, detail panels, code and
 * indicator lists, chart layouts and control buttons are looked up by id and stored in the
 * activity's fields, and twelve views get debounced click listeners. Six of them (the three head
 * views, rl_more, tv_target and rl_title) share the activity's onClick(View), which must branch on
 * the view it gets. The other six each call a dedicated method. unbind() nulls the twenty-six
 * fields, then detaches all twelve listeners through the saved view references, and can run only
 * once.
 */
package com.obnonia.wealth.hq.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.ChartLandControlBar;
import com.obnonia.wealth.hq.widget.KLineLandLayout;
import com.obnonia.wealth.hq.widget.StockFiveDetailView;
import com.obnonia.wealth.hq.widget.StockHeadView;
import com.obnonia.wealth.hq.widget.StockPledgedHeadView;
import com.obnonia.wealth.hq.widget.StockTenDetailView;
import com.obnonia.wealth.hq.widget.StockUSHeadView;
import com.obnonia.wealth.hq.widget.TrendLandLayout;
import com.obnonia.wealth.hq.widget.USStockDetailView;

public class QLLandScapeActivity_ViewBinding<T extends QLLandScapeActivity> implements Unbinder {
  /**
   * Cleared at the end of unbind(). A null here makes any later unbind() throw.
   */
  protected T target;

  /**
   * Each view field below holds one click-bound view so unbind() can remove its listener.
   * viewRlTitle and viewTvClose have no matching activity field at all.
   */
  private View viewStockHead;

  private View viewStockUSHead;

  private View viewStockPledgedHead;

  private View viewRlMore;

  private View viewTvTarget;

  private View viewBtnCq;

  private View viewBtnQfq;

  private View viewBtnMa;

  private View viewBtnBoll;

  private View viewTvHkDelay;

  private View viewRlTitle;

  private View viewTvClose;

  public QLLandScapeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // All three head variants are required: the layout must contain stockheadview, stockUSHeadView
    // and stockPledgedHeadView, or binding throws IllegalStateException naming the missing field.
    // Each is cast to its own widget class and routed to onClick(v).
    view = Utils.findRequiredView(source, R.id.stockheadview, "field 'mStockHeadView' and method 'onClick'");
    target.mStockHeadView = Utils.castView(view, R.id.stockheadview, "field 'mStockHeadView'", StockHeadView.class);
    viewStockHead = view;
    // The debouncing listener ignores further taps on any debounced view until a re-enable posted
    // to the main thread runs, so rapid repeated taps do not re-enter the handlers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stockUSHeadView, "field 'mStockUSHeadView' and method 'onClick'");
    target.mStockUSHeadView = Utils.castView(view, R.id.stockUSHeadView, "field 'mStockUSHeadView'", StockUSHeadView.class);
    viewStockUSHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stockPledgedHeadView, "field 'mStockPledgedHeadView' and method 'onClick'");
    target.mStockPledgedHeadView = Utils.castView(view, R.id.stockPledgedHeadView, "field 'mStockPledgedHeadView'", StockPledgedHeadView.class);
    viewStockPledgedHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These three detail views get no listener here. A different class under any of these ids
    // fails the cast at bind time.
    target.mStockFiveDetailView = Utils.findRequiredViewAsType(source, R.id.stockfivdetailview, "field 'mStockFiveDetailView'", StockFiveDetailView.class);
    target.mStockTenDetailView = Utils.findRequiredViewAsType(source, R.id.stockTenDetailview, "field 'mStockTenDetailView'", StockTenDetailView.class);
    target.mUSStockDetailView = Utils.findRequiredViewAsType(source, R.id.usStockDetailView, "field 'mUSStockDetailView'", USStockDetailView.class);
    target.tv_zqmc = Utils.findRequiredViewAsType(source, R.id.tv_zqmc, "field 'tv_zqmc'", TextView.class);
    target.tv_zqdm = Utils.findRequiredViewAsType(source, R.id.tv_zqdm, "field 'tv_zqdm'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_more, "field 'rl_more' and method 'onClick'");
    target.rl_more = Utils.castView(view, R.id.rl_more, "field 'rl_more'", RelativeLayout.class);
    viewRlMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // line_more, lvDivider and lvDivider2 are taken as plain View without a cast, so any view type
    // with that id is accepted.
    target.line_more = Utils.findRequiredView(source, R.id.line_more, "field 'line_more'");
    target.tv_more = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tv_more'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_target, "field 'tv_target' and method 'onClick'");
    target.tv_target = Utils.castView(view, R.id.tv_target, "field 'tv_target'", TextView.class);
    viewTvTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTrendLandLayout = Utils.findRequiredViewAsType(source, R.id.trendLandLayout, "field 'mTrendLandLayout'", TrendLandLayout.class);
    target.ll_trendView = Utils.findRequiredViewAsType(source, R.id.ll_trendView, "field 'll_trendView'", LinearLayout.class);
    target.lvDivider = Utils.findRequiredView(source, R.id.lvDivider, "field 'lvDivider'");
    target.lv_code = Utils.findRequiredViewAsType(source, R.id.lv_code, "field 'lv_code'", ListView.class);
    target.lvDivider2 = Utils.findRequiredView(source, R.id.lvDivider2, "field 'lvDivider2'");
    target.llTarget = Utils.findRequiredViewAsType(source, R.id.ll_target, "field 'llTarget'", LinearLayout.class);
    target.lv_target = Utils.findRequiredViewAsType(source, R.id.lv_target, "field 'lv_target'", ListView.class);
    // btn_cq, btn_qfq, btn_ma and btn_boll each call their own no-argument method instead of
    // onClick, so those methods receive no View and need no id check.
    view = Utils.findRequiredView(source, R.id.btn_cq, "field 'btnCq' and method 'selectCq'");
    target.btnCq = Utils.castView(view, R.id.btn_cq, "field 'btnCq'", TextView.class);
    viewBtnCq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCq();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qfq, "field 'btnQfq' and method 'selectQfq'");
    target.btnQfq = Utils.castView(view, R.id.btn_qfq, "field 'btnQfq'", TextView.class);
    viewBtnQfq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectQfq();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ma, "field 'btnMa' and method 'selectMA'");
    target.btnMa = Utils.castView(view, R.id.btn_ma, "field 'btnMa'", TextView.class);
    viewBtnMa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectMA();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_boll, "field 'btnBoll' and method 'selectBOLL'");
    target.btnBoll = Utils.castView(view, R.id.btn_boll, "field 'btnBoll'", TextView.class);
    viewBtnBoll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectBOLL();
      }
    });
    // Looked up by the id radiogroupview, which must be a ChartLandControlBar or a subclass for
    // the cast to pass.
    target.mChartLandControlBar = Utils.findRequiredViewAsType(source, R.id.radiogroupview, "field 'mChartLandControlBar'", ChartLandControlBar.class);
    target.mkLineLandLayout = Utils.findRequiredViewAsType(source, R.id.klineLandLayout, "field 'mkLineLandLayout'", KLineLandLayout.class);
    // The delay label calls showDelayDiglog() by that exact name, so renaming the activity method
    // means changing this call too.
    view = Utils.findRequiredView(source, R.id.tvHkDelay, "field 'mTvHkDelay' and method 'showDelayDiglog'");
    target.mTvHkDelay = Utils.castView(view, R.id.tvHkDelay, "field 'mTvHkDelay'", TextView.class);
    viewTvHkDelay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDelayDiglog();
      }
    });
    // rl_title and tv_close are bound only for clicks. No activity field points at them, so
    // viewRlTitle and viewTvClose are their only references here.
    view = Utils.findRequiredView(source, R.id.rl_title, "method 'onClick'");
    viewRlTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'ClickClose'");
    viewTvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Reached on a second unbind(), since the first one ends by nulling this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each assignment here is independent, so their order carries no dependency.
    target.mStockHeadView = null;
    target.mStockUSHeadView = null;
    target.mStockPledgedHeadView = null;
    target.mStockFiveDetailView = null;
    target.mStockTenDetailView = null;
    target.mUSStockDetailView = null;
    target.tv_zqmc = null;
    target.tv_zqdm = null;
    target.rl_more = null;
    target.line_more = null;
    target.tv_more = null;
    target.tv_target = null;
    target.mTrendLandLayout = null;
    target.ll_trendView = null;
    target.lvDivider = null;
    target.lv_code = null;
    target.lvDivider2 = null;
    target.llTarget = null;
    target.lv_target = null;
    target.btnCq = null;
    target.btnQfq = null;
    target.btnMa = null;
    target.btnBoll = null;
    target.mChartLandControlBar = null;
    target.mkLineLandLayout = null;
    target.mTvHkDelay = null;

    // Listener removal uses the saved view references because the matching activity fields, such
    // as mStockHeadView, were nulled just above.
    viewStockHead.setOnClickListener(null);
    viewStockHead = null;
    viewStockUSHead.setOnClickListener(null);
    viewStockUSHead = null;
    viewStockPledgedHead.setOnClickListener(null);
    viewStockPledgedHead = null;
    viewRlMore.setOnClickListener(null);
    viewRlMore = null;
    viewTvTarget.setOnClickListener(null);
    viewTvTarget = null;
    viewBtnCq.setOnClickListener(null);
    viewBtnCq = null;
    viewBtnQfq.setOnClickListener(null);
    viewBtnQfq = null;
    viewBtnMa.setOnClickListener(null);
    viewBtnMa = null;
    viewBtnBoll.setOnClickListener(null);
    viewBtnBoll = null;
    viewTvHkDelay.setOnClickListener(null);
    viewTvHkDelay = null;
    viewRlTitle.setOnClickListener(null);
    viewRlTitle = null;
    viewTvClose.setOnClickListener(null);
    viewTvClose = null;

    this.target = null;
  }
}
