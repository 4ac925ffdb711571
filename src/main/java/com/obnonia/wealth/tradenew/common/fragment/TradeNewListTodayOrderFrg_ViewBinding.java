/*
 * Finds the five view fields of TradeNewListTodayOrderFrg in a root view by resource id and clears
 * them again on unbind. Each lookup uses a required-view helper that fails when the id is absent
 * or has the wrong type, and the string argument names the field in that error.
 */
package com.obnonia.wealth.tradenew.common.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.widget.MyHVListView;
import com.obnonia.wealth.tradenew.widget.MyStickyHeadView;

public class TradeNewListTodayOrderFrg_ViewBinding<T extends TradeNewListTodayOrderFrg>
		implements Unbinder {
	protected T target;

	public TradeNewListTodayOrderFrg_ViewBinding(final T target, View source) {
		this.target = target;

		target.mStickyHeadView = Utils.findRequiredViewAsType(source,
				R.id.StickyHeadView, "field 'mStickyHeadView'",
				MyStickyHeadView.class);
		target.mHVListView = Utils.findRequiredViewAsType(source,
				R.id.id_stickynavlayout_innerscrollview,
				"field 'mHVListView'", MyHVListView.class);
		target.info = Utils.findRequiredViewAsType(source,
				R.id.info, "field 'info'", TextView.class);
		target.queryEmptyView = Utils.findRequiredView(source,
				R.id.query_empty_ll, "field 'queryEmptyView'");
		target.queryEmptyImageView = Utils.findRequiredViewAsType(source,
				R.id.query_empty_iv, "field 'queryEmptyImageView'",
				ImageView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind throws, since target is nulled at the end of the first.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.mStickyHeadView = null;
		target.mHVListView = null;
		target.info = null;
		target.queryEmptyView = null;
		target.queryEmptyImageView = null;

		this.target = null;
	}
}
