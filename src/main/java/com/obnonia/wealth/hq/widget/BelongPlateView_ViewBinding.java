/*
 * Wires BelongPlateView to its layout for ButterKnife. The constructor finds the required
 * exGridView in source, casts it into target.expandGridView and forwards its item clicks to
 * target.onItemClick. unbind reverses this and clears the target, so a second call throws.
 */
package com.obnonia.wealth.hq.widget;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.ExpandGridView;

public class BelongPlateView_ViewBinding<T extends BelongPlateView> implements Unbinder {
    protected T target;

    private View itemClickView;

    public BelongPlateView_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredView fails with the given description when the id is absent from source.
        View itemClickViewRaw = Utils.findRequiredView(source, R.id.exGridView, "field 'expandGridView' and method 'onItemClick'");
        target.expandGridView = Utils.castView(itemClickViewRaw, R.id.exGridView, "field 'expandGridView'", ExpandGridView.class);
        // Kept separately so unbind can remove the listener after the target's field has been
        // cleared.
        itemClickView = itemClickViewRaw;

        ((AdapterView<?>) itemClickViewRaw).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the position is forwarded; the adapter view, clicked view and row id are
                // dropped.
                target.onItemClick(i);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.expandGridView = null;
        ((AdapterView<?>) itemClickView).setOnItemClickListener(null);
        itemClickView = null;

        this.target = null;
    }
}
