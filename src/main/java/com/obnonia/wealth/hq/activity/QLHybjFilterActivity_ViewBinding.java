/*
 * Wires the filter screen's layout into QLHybjFilterActivity. The constructor looks up each
 * required view by id and stores it in the activity's fields. It attaches debounced click
 * listeners to the back icon, the save icon and the OK button, and all three call the activity's
 * single onClick(View), so that method must tell them apart by the view it receives. unbind()
 * undoes this once: it nulls every field and detaches the three listeners.
 */
package com.obnonia.wealth.hq.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class QLHybjFilterActivity_ViewBinding<T extends QLHybjFilterActivity> implements Unbinder {
  /**
   * The activity being bound. unbind() sets it to null, which is how a second unbind() call is
   * detected.
   */
  protected T target;

  /**
   * Kept only so unbind() can remove the listener, because the activity's own iv_back field is
   * already nulled when that step runs.
   */
  private View viewIvBack;

  private View viewIvSave;

  /**
   * btn_ok is bound for its click alone and has no field on the activity, so this is the only
   * reference unbind() has to it.
   */
  private View viewBtnOk;

  public QLHybjFilterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws IllegalStateException, naming the field from its description
    // string, when the id is absent from source. The typed variants also throw when the view has a
    // different class. A layout change that drops or retypes one of these ids therefore fails
    // here, at bind time.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The same View serves both the typed iv_back field and the listener, hence the separate
    // findRequiredView followed by castView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener drops further clicks on any debounced view until a re-enable posted
    // to the main thread runs, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_market = Utils.findRequiredViewAsType(source, R.id.tv_market, "field 'tv_market'", TextView.class);
    target.tv_stock = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'tv_stock'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_save, "field 'iv_save' and method 'onClick'");
    target.iv_save = Utils.castView(view, R.id.iv_save, "field 'iv_save'", ImageView.class);
    viewIvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
    // type_1..3, date_1..5, xsd_1..7 and hyd_1..4 are plain TextView fields with no listener
    // attached here, so unbind() only has to null them.
    target.type_1 = Utils.findRequiredViewAsType(source, R.id.type_1, "field 'type_1'", TextView.class);
    target.type_2 = Utils.findRequiredViewAsType(source, R.id.type_2, "field 'type_2'", TextView.class);
    target.type_3 = Utils.findRequiredViewAsType(source, R.id.type_3, "field 'type_3'", TextView.class);
    target.date_1 = Utils.findRequiredViewAsType(source, R.id.date_1, "field 'date_1'", TextView.class);
    target.date_2 = Utils.findRequiredViewAsType(source, R.id.date_2, "field 'date_2'", TextView.class);
    target.date_3 = Utils.findRequiredViewAsType(source, R.id.date_3, "field 'date_3'", TextView.class);
    target.date_4 = Utils.findRequiredViewAsType(source, R.id.date_4, "field 'date_4'", TextView.class);
    target.date_5 = Utils.findRequiredViewAsType(source, R.id.date_5, "field 'date_5'", TextView.class);
    target.xsd_1 = Utils.findRequiredViewAsType(source, R.id.xsd_1, "field 'xsd_1'", TextView.class);
    target.xsd_2 = Utils.findRequiredViewAsType(source, R.id.xsd_2, "field 'xsd_2'", TextView.class);
    target.xsd_3 = Utils.findRequiredViewAsType(source, R.id.xsd_3, "field 'xsd_3'", TextView.class);
    target.xsd_4 = Utils.findRequiredViewAsType(source, R.id.xsd_4, "field 'xsd_4'", TextView.class);
    target.xsd_5 = Utils.findRequiredViewAsType(source, R.id.xsd_5, "field 'xsd_5'", TextView.class);
    target.xsd_6 = Utils.findRequiredViewAsType(source, R.id.xsd_6, "field 'xsd_6'", TextView.class);
    target.xsd_7 = Utils.findRequiredViewAsType(source, R.id.xsd_7, "field 'xsd_7'", TextView.class);
    target.hyd_1 = Utils.findRequiredViewAsType(source, R.id.hyd_1, "field 'hyd_1'", TextView.class);
    target.hyd_2 = Utils.findRequiredViewAsType(source, R.id.hyd_2, "field 'hyd_2'", TextView.class);
    target.hyd_3 = Utils.findRequiredViewAsType(source, R.id.hyd_3, "field 'hyd_3'", TextView.class);
    target.hyd_4 = Utils.findRequiredViewAsType(source, R.id.hyd_4, "field 'hyd_4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() call lands here, since the first call ends by clearing this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.iv_back = null;
    target.tv_market = null;
    target.tv_stock = null;
    target.iv_save = null;
    target.ll_root = null;
    target.type_1 = null;
    target.type_2 = null;
    target.type_3 = null;
    target.date_1 = null;
    target.date_2 = null;
    target.date_3 = null;
    target.date_4 = null;
    target.date_5 = null;
    target.xsd_1 = null;
    target.xsd_2 = null;
    target.xsd_3 = null;
    target.xsd_4 = null;
    target.xsd_5 = null;
    target.xsd_6 = null;
    target.xsd_7 = null;
    target.hyd_1 = null;
    target.hyd_2 = null;
    target.hyd_3 = null;
    target.hyd_4 = null;

    // Listeners are detached after the fields are nulled. This works because the saved view
    // references are used here, not the activity fields.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvSave.setOnClickListener(null);
    viewIvSave = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;

    this.target = null;
  }
}
