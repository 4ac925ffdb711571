/*
 * ButterKnife binding that looks up the required tv_ipo_detail TextView in source and assigns it
 * to target.tvIpoDetail; unbind clears that field and the target, and throws if it is called a
 * second time.
 */
package com.obnonia.wealth.hq.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class HKIpoInfoView_ViewBinding<T extends HKIpoInfoView> implements Unbinder {
    protected T target;

    public HKIpoInfoView_ViewBinding(final T target, View source) {
        this.target = target;
        
        // Fails with the quoted field description when the id is missing or the view is not a
        // TextView.
        target.tvIpoDetail = Utils.findRequiredViewAsType(source, R.id.tv_ipo_detail, "field 'tvIpoDetail'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvIpoDetail = null;

        this.target = null;
    }
}
