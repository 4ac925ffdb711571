/*
 * Butter Knife binding for TradeTradelockActivity. The constructor fills the title and list fields
 * from the inflated view and routes taps on iv_back to onClick. unbind reverses all of this.
 */
package com.obnonia.wealth.tradenew.common.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class TradeTradelockActivity_ViewBinding<T extends TradeTradelockActivity> implements Unbinder {
  protected T target;

  private View backView;

  public TradeTradelockActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mListview = Utils.findRequiredViewAsType(source, R.id.lv_trade, "field 'mListview'", ListView.class);
    // A required lookup throws if the id is not in the view, naming the field or method in the
    // message.
    backView = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // The debouncing listener keeps rapid repeat taps from calling onClick more than once.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.mListview = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
