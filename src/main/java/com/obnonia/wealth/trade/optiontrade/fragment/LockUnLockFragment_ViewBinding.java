/*
 * Uses Butter Knife to connect the LockUnLockFragment layout to the fragment's fields and to send
 * clicks on six of those views to the fragment's single onClick method. The constructor looks up
 * each required view in source, casts it and stores it on the target. For each clickable view it
 * also keeps a private reference and attaches a debouncing listener. unbind reverses this: it
 * nulls every target field, removes the six listeners and drops the target, so it can run only
 * once per binding.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.optiontrade.widget.ListTopView;

/**
 * T accepts LockUnLockFragment or any subclass, so the same binding fills the fields a subclass
 * inherits.
 */
public class LockUnLockFragment_ViewBinding<T extends LockUnLockFragment> implements Unbinder {
  /**
   * Fragment whose fields this binding fills; unbind sets it to null, and that null is what marks
   * the binding as already cleared.
   */
  protected T target;

  /**
   * This and the five fields below hold the clickable views apart from the target's fields,
   * because unbind nulls the target's fields first and still needs these references to remove the
   * listeners.
   */
  private View viewIvBack;

  private View viewBtnSubDelete;

  private View viewBtnSubAdd;

  private View viewTvLock;

  private View viewTvUnlock;

  private View viewBtnSubmit;

  public LockUnLockFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given type; the quoted text names the field in that error.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // For clickable views, lookup and cast are separate steps so that the same View is stored on
    // the target, kept locally and given the listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener suppresses rapid repeated clicks before calling target.onClick.
    // Every button here shares that one method, so the fragment gets the clicked view and must
    // tell the sources apart itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.et_zqdm = Utils.findRequiredViewAsType(source, R.id.et_zqdm, "field 'et_zqdm'", EditText.class);
    target.tv_zqmc = Utils.findRequiredViewAsType(source, R.id.tv_zqmc, "field 'tv_zqmc'", TextView.class);
    target.tv_kssl = Utils.findRequiredViewAsType(source, R.id.tv_kssl, "field 'tv_kssl'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sub_delete, "field 'btn_sub_delete' and method 'onClick'");
    target.btn_sub_delete = Utils.castView(view, R.id.btn_sub_delete, "field 'btn_sub_delete'", TextView.class);
    viewBtnSubDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_add, "field 'btn_sub_add' and method 'onClick'");
    target.btn_sub_add = Utils.castView(view, R.id.btn_sub_add, "field 'btn_sub_add'", TextView.class);
    viewBtnSubAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.et_num = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'et_num'", EditText.class);
    // The id and the field name differ here: the view with id topView goes into mListTopView, and
    // the error text uses the field name.
    target.mListTopView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'mListTopView'", ListTopView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tv_lock, "field 'tv_lock' and method 'onClick'");
    target.tv_lock = Utils.castView(view, R.id.tv_lock, "field 'tv_lock'", TextView.class);
    viewTvLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unlock, "field 'tv_unlock' and method 'onClick'");
    target.tv_unlock = Utils.castView(view, R.id.tv_unlock, "field 'tv_unlock'", TextView.class);
    viewTvUnlock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_ksname = Utils.findRequiredViewAsType(source, R.id.tv_ksname, "field 'tv_ksname'", TextView.class);
    target.tv_sdname = Utils.findRequiredViewAsType(source, R.id.tv_sdname, "field 'tv_sdname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
    target.btn_submit = Utils.castView(view, R.id.btn_submit, "field 'btn_submit'", Button.class);
    viewBtnSubmit = view;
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
    // A second call fails here because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.iv_back = null;
    target.et_zqdm = null;
    target.tv_zqmc = null;
    target.tv_kssl = null;
    target.btn_sub_delete = null;
    target.btn_sub_add = null;
    target.et_num = null;
    target.mListTopView = null;
    target.mListView = null;
    target.tv_lock = null;
    target.tv_unlock = null;
    target.tv_ksname = null;
    target.tv_sdname = null;
    target.btn_submit = null;

    // The local view references are still set after the target's fields were nulled. Setting each
    // listener to null releases the anonymous listeners, which capture target.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewBtnSubDelete.setOnClickListener(null);
    viewBtnSubDelete = null;
    viewBtnSubAdd.setOnClickListener(null);
    viewBtnSubAdd = null;
    viewTvLock.setOnClickListener(null);
    viewTvLock = null;
    viewTvUnlock.setOnClickListener(null);
    viewTvUnlock = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;

    // Cleared last so that any later unbind call hits the check above.
    this.target = null;
  }
}
