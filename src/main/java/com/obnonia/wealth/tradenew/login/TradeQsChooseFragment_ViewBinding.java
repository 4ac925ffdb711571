/*
 * Binds the views of TradeQsChooseFragment. The constructor finds each required view in source by
 * id, casts it and stores it in the fragment's field, and Utils throws with the quoted field name
 * if a view is missing or of the wrong type. The back icon gets a debounced click listener that
 * forwards to target.onClick. unbind clears every bound field and the back listener, and a second
 * call throws.
 */
package com.obnonia.wealth.tradenew.login;

import com.obnonia.wealth.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * 交易券商选择
 *
 */
public class TradeQsChooseFragment_ViewBinding<T extends TradeQsChooseFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener from the back view.
     */
    private View backView;


    public TradeQsChooseFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'mIvSearch'", ImageView.class);

        // The quoted description is what Utils puts in its error when the view is not found.
        View back = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
        target.mIvBack = Utils.castView(back, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        backView = back;
        back.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.rlAccount = Utils.findRequiredViewAsType(source, com.obnonia.wealth.R.id.rl_account, "field 'rlAccount'", RelativeLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, com.obnonia.wealth.R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.name = Utils.findRequiredViewAsType(source, com.obnonia.wealth.R.id.name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvTitle = null;
        target.mIvSearch = null;
        target.mIvBack = null;
        target.mRecyclerView = null;
        target.rlAccount = null;
        target.llContent = null;
        target.name = null;

        backView.setOnClickListener(null);
        backView = null;

        // target is cleared last, so a second unbind fails the null check at its start.
        this.target = null;
    }
}
