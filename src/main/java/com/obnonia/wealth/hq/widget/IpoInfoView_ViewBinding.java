/*
 * Assigns the tvIpoDetail field of IpoInfoView from the inflated layout by id, and clears it again
 * on unbind.
 */
package com.obnonia.wealth.hq.widget;

import com.obnonia.wealth.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;


public class IpoInfoView_ViewBinding<T extends IpoInfoView> implements Unbinder {
    protected T target;

    public IpoInfoView_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if tv_ipo_detail is missing or is not a TextView.
        target.tvIpoDetail = Utils.findRequiredViewAsType(source, R.id.tv_ipo_detail, "field 'tvIpoDetail'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvIpoDetail = null;

        this.target = null;
    }
}
