/*
 * Connects GzhqcxFragment's annotated fields and its onClick method to the views of an inflated
 * layout, and undoes that connection in unbind. The constructor looks up each required view and
 * stores it on the target. For the three clickable ids it also keeps the view in a field of its
 * own so unbind can detach the listeners. unbind nulls the target's fields and can run only once.
 */
package com.obnonia.wealth.trade.stocktrade.guz.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.HVListView;
import com.obnonia.wealth.common.widget.StickyHeadView;

public class GzhqcxFragment_ViewBinding<T extends GzhqcxFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listeners after the target's fields have been
     * cleared.
     */
    private View tvMmfxView;
    private View rlSubCodeView;
    private View btnSubMrView;

    public GzhqcxFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description when the id is not in the layout. Each
        // clickable view forwards to target.onClick through a DebouncingOnClickListener, which
        // drops repeat clicks that arrive in quick succession.
        view = Utils.findRequiredView(source, R.id.tv_mmfx, "field 'tvMmfx' and method 'onClick'");
        target.tvMmfx = Utils.castView(view, R.id.tv_mmfx, "field 'tvMmfx'", TextView.class);
        tvMmfxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_sub_code, "field 'mLSubCode' and method 'onClick'");
        target.mLSubCode = Utils.castView(view, R.id.rl_sub_code, "field 'mLSubCode'", RelativeLayout.class);
        rlSubCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
        target.mHVListView = Utils.findRequiredViewAsType(source, R.id.id_bottomview, "field 'mHVListView'", HVListView.class);
        target.mStickyHeadView = Utils.findRequiredViewAsType(source, R.id.StickyHeadView, "field 'mStickyHeadView'", StickyHeadView.class);
        target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
        // btn_sub_mr has no field on the target, only a click binding.
        view = Utils.findRequiredView(source, R.id.btn_sub_mr, "method 'onClick'");
        btnSubMrView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvMmfx = null;
        target.mLSubCode = null;
        target.mTvCodeName = null;
        target.mHVListView = null;
        target.mStickyHeadView = null;
        target.mTvCode = null;

        tvMmfxView.setOnClickListener(null);
        tvMmfxView = null;
        rlSubCodeView.setOnClickListener(null);
        rlSubCodeView = null;
        btnSubMrView.setOnClickListener(null);
        btnSubMrView = null;

        this.target = null;
    }
}
