/*
 * Connects a HaishunProductListActivity to its content view by filling its title, back icon and
 * list fields from required views, and clears them again in unbind. No listeners are set here; the
 * activity attaches its own in initViews.
 */
package com.obnonia.wealth.haishun;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class HaishunProductListActivity_ViewBinding<T extends HaishunProductListActivity> implements Unbinder {
    protected T target;

    public HaishunProductListActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_product, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        // Once target is null, a second unbind throws instead of clearing again.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.ivBack = null;
        target.listView = null;

        this.target = null;
    }
}
