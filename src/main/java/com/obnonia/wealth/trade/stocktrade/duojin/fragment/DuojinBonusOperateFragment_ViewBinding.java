/*
 * Wires DuojinBonusOperateFragment to its layout. It looks up the code input, the name,
 * organisation and bonus-type views from the source view and assigns them to the fragment's
 * fields. The bonus-type, name and commit views get debounced click listeners that forward to
 * target.onClick. unbind nulls those fields, removes the three listeners and drops the target, so
 * a second call throws.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class DuojinBonusOperateFragment_ViewBinding<T extends DuojinBonusOperateFragment> implements Unbinder {

    /**
     * Set to null by unbind; the null check in unbind relies on this.
     */
    protected T target;
    /**
     * The clickable views are kept only so that unbind can detach their listeners.
     */
    private View bonusTypeView;
    private View codeNameView;
    private View commitView;

    /**
     * Butter Knife's findRequired helpers throw when an id is missing from the layout or has the
     * wrong view type, so binding fails right away.
     */
    public DuojinBonusOperateFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_bonus_Type, "field 'mTvBonusType' and method 'onClick'");
        target.mTvBonusType = Utils.castView(view, R.id.tv_bonus_Type, "field 'mTvBonusType'", TextView.class);
        bonusTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);

        view = Utils.findRequiredView(source, R.id.tv_code_name, "field 'mTvName' and method 'onClick'");
        target.mTvName = Utils.castView(view, R.id.tv_code_name, "field 'mTvName'", TextView.class);
        codeNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mTvManager = Utils.findRequiredViewAsType(source, R.id.tv_mamager, "field 'mTvManager'", TextView.class);

        // The commit button has no field; only its click listener is bound.
        view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
        commitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvBonusType = null;
        target.mEtCode = null;
        target.mTvName = null;
        target.mTvManager = null;

        bonusTypeView.setOnClickListener(null);
        bonusTypeView = null;
        codeNameView.setOnClickListener(null);
        codeNameView = null;
        commitView.setOnClickListener(null);
        commitView = null;
        this.target = null;
    }
}
