/*
 * Connects QLRegisterPhoneActivity to its layout with ButterKnife. The constructor looks up the
 * back image, title and phone field and stores them in the activity's fields. It also attaches
 * debounced click listeners that call ClickBack and PhoneRegister. unbind undoes this: it clears
 * the fields, detaches both listeners and drops its own references, so it can run only once.
 */
package com.obnonia.wealth.hq.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class QLRegisterPhoneActivity_ViewBinding<T extends QLRegisterPhoneActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value marks the bindings as already
   * released.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the back button's click listener.
   */
  private View backView;

  /**
   * The register button has no field in the activity, so this reference is the only way unbind can
   * reach it.
   */
  private View registerView;

  public QLRegisterPhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The back image is both a field and a click target, so it is looked up once and then cast,
    // instead of being fetched twice. The lookup fails if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'ClickBack'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBack();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    // This view is bound only for its click, so it is never cast or stored on the activity.
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'PhoneRegister'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PhoneRegister();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws instead of silently clearing views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.etPhone = null;

    // The listeners are detached so they no longer point at the activity through target.
    backView.setOnClickListener(null);
    backView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
