/*
 * Binds WarningInputView's label, edit field and switch image. It routes the edit field's focus
 * changes to FouceChange, its finished text changes to afterTextChanged and switch taps to
 * ClickSwitch. The views and the text watcher are kept in fields so unbind can detach each
 * listener before clearing the references. A second unbind throws.
 */
package com.obnonia.wealth.hq.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class WarningInputView_ViewBinding<T extends WarningInputView> implements Unbinder {
  protected T target;

  private View editTextView;
  private TextWatcher textWatcher;

  private View switchView;

  /**
   * target is final because the anonymous listeners below capture it.
   */
  public WarningInputView_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvInputLabel = Utils.findRequiredViewAsType(source, R.id.tv_input_label, "field 'tvInputLabel'", TextView.class);

    View view = Utils.findRequiredView(source, R.id.editText, "field 'editText', method 'FouceChange', and method 'afterTextChanged'");
    target.editText = Utils.castView(view, R.id.editText, "field 'editText'", EditText.class);
    editTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.FouceChange(v, hasFocus);
      }
    });
    // Only afterTextChanged forwards, so the view sees each edit once, after the text is final.
    // The watcher instance is stored because removeTextChangedListener in unbind needs that same
    // object.
    textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    view = Utils.findRequiredView(source, R.id.iv_switch, "field 'ivSwitch' and method 'ClickSwitch'");
    target.ivSwitch = Utils.castView(view, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
    switchView = view;
    // Switch taps pass through the debouncing listener, while focus and text events reach the
    // target directly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.ClickSwitch();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvInputLabel = null;
    target.editText = null;
    target.ivSwitch = null;

    // Detaching first stops later focus or text events from calling into a target whose fields are
    // now null.
    editTextView.setOnFocusChangeListener(null);
    ((TextView) editTextView).removeTextChangedListener(textWatcher);
    textWatcher = null;
    editTextView = null;

    switchView.setOnClickListener(null);
    switchView = null;

    this.target = null;
  }
}
