/*
 * Binds StockIPOFragment's four view fields and routes clicks on the commit button and on the
 * select-all row to its onClick, then undoes all of this in unbind. The two clickable views are
 * kept so their listeners can be cleared later.
 */
package com.obnonia.wealth.trade.stocktrade.ipo.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class StockIPOFragment_ViewBinding<T extends StockIPOFragment> implements Unbinder {
    protected T target;
    private View submitView;
    private View checkAllView;

    public StockIPOFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Butter Knife's findRequired helpers throw if the view is missing or has the wrong type,
        // so the layout must contain every bound ID.
        target.mLisView = Utils.findRequiredViewAsType(source, R.id.lv_ipo, "field 'mLisView'", ListView.class);
        View bt = Utils.findRequiredView(source, R.id.btn_ipo_commit, "field 'mBtnCommit' and method 'onClick'");
        target.mBtnCommit = Utils.castView(bt, R.id.btn_ipo_commit, "field 'mBtnCommit'", Button.class);
        submitView = bt;
        // DebouncingOnClickListener drops rapid repeat clicks before they reach the fragment's
        // onClick.
        bt.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mIvAllCheck = Utils.findRequiredViewAsType(source, R.id.iv_ipo_all_check, "field 'mIvAllCheck'", ImageView.class);
        target.mTvAmount = Utils.findRequiredViewAsType(source,R.id.tv_acmount,"field 'mTvAmount'", TextView.class);
        // This view is wired only for clicks and is not stored on the fragment.
        View lv = Utils.findRequiredView(source, R.id.ll_check_all, "method 'onClick'");
        checkAllView = lv;
        lv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T t = this.target;
        // A second unbind call fails here, because target is nulled at the end of the first call.
        if(t == null) throw new IllegalStateException("Bindings already cleared.");

        t.mLisView = null;
        t.mBtnCommit = null;
        t.mIvAllCheck = null;
        t.mTvAmount = null;
        // Clearing the listeners stops the views from keeping a reference to the fragment through
        // the click handlers.
        submitView.setOnClickListener(null);
        submitView = null;
        this.checkAllView.setOnClickListener(null);
        checkAllView = null;
        this.target = null;
    }
}
