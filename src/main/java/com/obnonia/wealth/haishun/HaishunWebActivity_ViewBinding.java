/*
 * Fills the webCheck field of HaishunWebActivity from the required webCheck view. unbind clears
 * that field and its own target, so a later unbind throws IllegalStateException.
 */
package com.obnonia.wealth.haishun;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class HaishunWebActivity_ViewBinding<T extends HaishunWebActivity> implements Unbinder {
    protected T target;

    public HaishunWebActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A layout missing the webCheck view fails here rather than at the first loadUrl.
        target.webCheck = Utils.findRequiredViewAsType(source, R.id.webCheck, "field 'webCheck'", WebView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.webCheck = null;

        this.target = null;
    }
}
