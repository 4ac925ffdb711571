/*
 * Connects QLSearchCodeActivity to its layout with ButterKnife. The constructor stores the code
 * field, list, "no match" view and clear icon in the activity's fields, and attaches debounced
 * click listeners that call clearInput and onClick. unbind reverses all of this exactly once: it
 * nulls the four fields, detaches both listeners and drops the stored views.
 */
package com.obnonia.wealth.hq.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class QLSearchCodeActivity_ViewBinding<T extends QLSearchCodeActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind. A null value is what makes a repeated unbind throw.
   */
  protected T target;

  /**
   * Kept so unbind can detach the clear icon's listener after the activity field has been nulled.
   */
  private View clearView;

  /**
   * The close view is bound only for its click and has no field on the activity, so this is its
   * only stored reference.
   */
  private View closeView;

  public QLSearchCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    target.mLvCode = Utils.findRequiredViewAsType(source, R.id.lv_code, "field 'mLvCode'", ListView.class);
    target.mNoexistedView = Utils.findRequiredViewAsType(source, R.id.noexisted_view, "field 'mNoexistedView'", LinearLayout.class);
    View view;
    // The clear icon is both a field and a click target, so it is found once and then cast to
    // ImageView. A missing id fails at this point.
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'clearInput'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearInput();
      }
    });
    // The close control calls onClick, which finishes the activity.
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here instead of acting on views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtCode = null;
    target.mLvCode = null;
    target.mNoexistedView = null;
    target.ivClear = null;

    // Listeners are removed so the views no longer hold lambdas that refer to the activity.
    clearView.setOnClickListener(null);
    clearView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
