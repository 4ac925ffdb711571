/*
 * Binds IntroFinalFragment's three views and click handlers to a root view, and undoes that
 * binding. The constructor looks up each view by id and assigns the fragment's fields. It wires
 * taps on the black, white and entry views to selectedBlack, selectedWhite and entryHomePage. The
 * clickable views are also kept here so that unbind can remove their listeners.
 */
package com.obnonia.wealth.intro;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class IntroFinalFragment_ViewBinding<T extends IntroFinalFragment> implements Unbinder {
  protected T target;

  private View viewBlack;

  private View viewWhite;

  private View viewEntry;

  public IntroFinalFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field and method from the description string
    // when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.iv_black, "field 'ivBlack' and method 'selectedBlack'");
    target.ivBlack = Utils.castView(view, R.id.iv_black, "field 'ivBlack'", ImageView.class);
    viewBlack = view;
    // DebouncingOnClickListener ignores repeat taps that arrive in quick succession, so a fast
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectedBlack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_white, "field 'ivWhite' and method 'selectedWhite'");
    target.ivWhite = Utils.castView(view, R.id.iv_white, "field 'ivWhite'", ImageView.class);
    viewWhite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectedWhite();
      }
    });
    target.ivIntroSkin = Utils.findRequiredViewAsType(source, R.id.iv_intro_skin, "field 'ivIntroSkin'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_entry, "method 'entryHomePage'");
    viewEntry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.entryHomePage();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is nulled at the end, a second unbind throws here instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBlack = null;
    target.ivWhite = null;
    target.ivIntroSkin = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous click
    // classes.
    viewBlack.setOnClickListener(null);
    viewBlack = null;
    viewWhite.setOnClickListener(null);
    viewWhite = null;
    viewEntry.setOnClickListener(null);
    viewEntry = null;

    this.target = null;
  }
}
