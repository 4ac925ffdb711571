/*
 * Assigns and later releases the four TextView fields of a StockItemView by looking each one up by
 * id in the source view. ButterKnife.bind creates it, and unbind nulls those fields so the target
 * no longer holds references to the views.
 */
package com.obnonia.wealth.hq.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class StockItemView_ViewBinding<T extends StockItemView> implements Unbinder {
    protected T target;

    public StockItemView_ViewBinding(T target,
                                     View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted field name appears in that error.
        target.tvZqmc = Utils.findRequiredViewAsType(source, R.id.tv_zqmc, "field 'tvZqmc'", TextView.class);
        target.tvNow = Utils.findRequiredViewAsType(source, R.id.tv_now, "field 'tvNow'", TextView.class);
        target.tvZd = Utils.findRequiredViewAsType(source, R.id.tv_zd, "field 'tvZd'", TextView.class);
        target.tvFd = Utils.findRequiredViewAsType(source, R.id.tv_fd, "field 'tvFd'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails immediately rather than nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvZqmc = null;
        target.tvNow = null;
        target.tvZd = null;
        target.tvFd = null;

        this.target = null;
    }
}
