/*
 * Connects the views in the fragment's layout to its fields and sends clicks on four views to its
 * onClick. Every lookup is required, so a missing view id fails while binding. unbind reverses all
 * of this, and a second call throws.
 */
package com.obnonia.wealth.trade.stocktrade.specialenturst.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.HVListView;
import com.obnonia.wealth.common.widget.StickyHeadView;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;

public class QzxqFragment_ViewBinding<T extends QzxqFragment> implements Unbinder {
	protected T target;

	/**
	 * These are kept only so unbind can remove their click listeners.
	 */
	private View tvGdzhView;
	private View rlSubCodeView;
	private View btnXqView;
	private View tvMoneyAllView;

	public QzxqFragment_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// The description string names the field and method in the error message if the view is
		// missing.
		tvGdzhView = view = Utils.findRequiredView(source, R.id.tv_gzdh, "field 'mTvGdzh' and method 'onClick'");
		target.mTvGdzh = Utils.castView(view, R.id.tv_gzdh, "field 'mTvGdzh'", TextView.class);
		// A debouncing listener ignores rapid repeat clicks before forwarding the click to the
		// fragment.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.mEtSubAmount = Utils.findRequiredViewAsType(source, R.id.et_sub_amount, "field 'mEtSubAmount'", EditText.class);
		target.mLlPosition = Utils.findRequiredViewAsType(source, R.id.ll_position, "field 'mLlPosition'", LinearLayout.class);
		target.mRlDtZt = Utils.findRequiredViewAsType(source, R.id.rl_dt_zt, "field 'mRlDtZt'", RelativeLayout.class);
		target.mTvAvaiableAmount = Utils.findRequiredViewAsType(source, R.id.tv_avaiable_amount, "field 'mTvAvaiableAmount'", TextView.class);
		view = Utils.findRequiredView(source, R.id.rl_sub_code, "field 'mRlSubCode' and method 'onClick'");
		target.mRlSubCode = Utils.castView(view, R.id.rl_sub_code, "field 'mRlSubCode'", RelativeLayout.class);
		rlSubCodeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
		target.mStickyHeadView = Utils.findRequiredViewAsType(source, R.id.StickyHeadView, "field 'mStickyHeadView'", StickyHeadView.class);
		target.mHVListView = Utils.findRequiredViewAsType(source, R.id.id_bottomview, "field 'mHVListView'", HVListView.class);
		target.mPriceAmountView = Utils.findRequiredViewAsType(source, R.id.price_amount_view, "field 'mPriceAmountView'", TradePriceAmountView.class);
		target.mEtSubPrice = Utils.findRequiredViewAsType(source, R.id.et_sub_price, "field 'mEtSubPrice'", EditText.class);
		target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
		target.mTvAvaiableMoney = Utils.findRequiredViewAsType(source, R.id.tv_avaiable_money, "field 'mTvAvaiableMoney'", TextView.class);
		// The exercise button and the fill-all view only forward clicks and fill no field.
		view = Utils.findRequiredView(source, R.id.btn_xq, "method 'onClick'");
		btnXqView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_money_all, "method 'onClick'");
		tvMoneyAllView = view;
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
		// A null target means unbind already ran, so a repeat call fails here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");


		target.mTvGdzh = null;
		target.mEtSubAmount = null;
		target.mLlPosition = null;
		target.mRlDtZt = null;
		target.mTvAvaiableAmount = null;
		target.mRlSubCode = null;
		target.mTvCode = null;
		target.mStickyHeadView = null;
		target.mHVListView = null;
		target.mPriceAmountView = null;
		target.mEtSubPrice = null;
		target.mTvCodeName = null;
		target.mTvAvaiableMoney = null;

		// Removing the listeners stops the views from keeping the fragment reachable.
		tvGdzhView.setOnClickListener(null);
		tvGdzhView = null;
		rlSubCodeView.setOnClickListener(null);
		rlSubCodeView = null;
		btnXqView.setOnClickListener(null);
		btnXqView = null;
		tvMoneyAllView.setOnClickListener(null);
		tvMoneyAllView = null;

		// Cleared last so that a later call hits the check above.
		this.target = null;
	}
}
