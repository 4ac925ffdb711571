/*
 * Binds the ListView with id listview to the fragment's mListView and clears it on unbind.
 * findRequiredViewAsType makes a missing or wrongly typed view fail at bind time rather than
 * later.
 */
package com.obnonia.wealth.trade.stocktrade.security.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

/**
 * description: 回显信息fragment的view注解类
 **/
public class EchoInfoFragment_ViewBinding<T extends EchoInfoFragment> implements Unbinder {
    protected T target;

    public EchoInfoFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind works once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mListView = null;

        this.target = null;
    }
}
