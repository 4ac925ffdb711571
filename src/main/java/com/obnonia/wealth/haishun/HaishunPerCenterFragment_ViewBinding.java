/*
 * Connects a HaishunPerCenterFragment to its layout. The constructor fills the fragment's title,
 * account and grade text fields from required views. It attaches debounced click listeners to the
 * risk-check, product and contact rows, and each one forwards the clicked view to the fragment's
 * onClick, which tells the rows apart by id. unbind clears those fields, detaches the listeners
 * and drops its own references.
 */
package com.obnonia.wealth.haishun;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class HaishunPerCenterFragment_ViewBinding<T extends HaishunPerCenterFragment> implements Unbinder {
    /**
     * Set to null by unbind, and that null is what makes a second unbind throw
     * IllegalStateException.
     */
    protected T target;
    private View llContactView;
    private View llProductView;
    private View llRiskcheckView;

    /**
     * The parameter is final so that the anonymous listeners can capture it; they call the
     * fragment passed in here, not the field.
     */
    public HaishunPerCenterFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
        target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
        llRiskcheckView = Utils.findRequiredView(source, R.id.ll_riskcheck, "method 'onClick'");
        llRiskcheckView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        llProductView = Utils.findRequiredView(source, R.id.ll_product, "method 'onClick'");
        llProductView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        llContactView = Utils.findRequiredView(source, R.id.ll_contact, "method 'onClick'");
        llContactView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.tvAccount = null;
        target.tvGrade = null;

        // Clearing each listener first stops the row views from keeping the fragment reachable
        // after unbind.
        llRiskcheckView.setOnClickListener(null);
        llRiskcheckView = null;
        llProductView.setOnClickListener(null);
        llProductView = null;
        llContactView.setOnClickListener(null);
        llContactView = null;

        this.target = null;
    }
}
