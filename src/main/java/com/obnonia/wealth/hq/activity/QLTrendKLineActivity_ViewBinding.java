/*
 * Binds the detail activity's back, arrow, name, code, search, pager and dot views by id into its
 * fields. Back, both arrows and search get debounced click listeners that call clickBack,
 * arrawLeft, arrawRight and searchCode; the other five views are only assigned. unbind clears
 * every field and listener once and throws on a second call.
 */
package com.obnonia.wealth.hq.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class QLTrendKLineActivity_ViewBinding<T extends QLTrendKLineActivity> implements Unbinder {
  protected T target;

  /**
   * These four views are held so that unbind can remove their click listeners. The name, code,
   * pager and dot views need no such reference.
   */
  private View backView;

  private View arrowLeftView;

  private View arrowRightView;

  private View searchView;

  public QLTrendKLineActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when its id is absent, naming the field and method in the
    // message, so the layout must contain all nine ids.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'clickBack'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener ignores further taps until the main thread has handled the first
    // one, so a quick double tap on back runs clickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_arrow_left, "field 'mIvArrowLeft' and method 'arrawLeft'");
    target.mIvArrowLeft = Utils.castView(view, R.id.iv_arrow_left, "field 'mIvArrowLeft'", ImageView.class);
    arrowLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.arrawLeft();
      }
    });
    target.mTvZqmc = Utils.findRequiredViewAsType(source, R.id.tv_zqmc, "field 'mTvZqmc'", TextView.class);
    target.mTvZqdm = Utils.findRequiredViewAsType(source, R.id.tv_zqdm, "field 'mTvZqdm'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_arrow_right, "field 'mIvArrowRight' and method 'arrawRight'");
    target.mIvArrowRight = Utils.castView(view, R.id.iv_arrow_right, "field 'mIvArrowRight'", ImageView.class);
    arrowRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.arrawRight();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'mIvSearch' and method 'searchCode'");
    target.mIvSearch = Utils.castView(view, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchCode();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.ivDotTrend = Utils.findRequiredViewAsType(source, R.id.iv_dot_trend, "field 'ivDotTrend'", ImageView.class);
    target.ivDotKLine = Utils.findRequiredViewAsType(source, R.id.iv_dot_kline, "field 'ivDotKLine'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; checking first keeps the nulling below from running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mIvArrowLeft = null;
    target.mTvZqmc = null;
    target.mTvZqdm = null;
    target.mIvArrowRight = null;
    target.mIvSearch = null;
    target.mViewPager = null;
    target.ivDotTrend = null;
    target.ivDotKLine = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity.
    backView.setOnClickListener(null);
    backView = null;
    arrowLeftView.setOnClickListener(null);
    arrowLeftView = null;
    arrowRightView.setOnClickListener(null);
    arrowRightView = null;
    searchView.setOnClickListener(null);
    searchView = null;

    this.target = null;
  }
}
