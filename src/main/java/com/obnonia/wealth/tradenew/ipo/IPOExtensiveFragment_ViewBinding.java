/*
 * Binds the fragment's list, empty view and empty-state image by id in the constructor, and clears
 * them again in unbind.
 */
package com.obnonia.wealth.tradenew.ipo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class IPOExtensiveFragment_ViewBinding<T extends IPOExtensiveFragment> implements Unbinder {
	protected T target;

	/**
	 * Each findRequired call throws if its id is missing from source, naming the quoted field in
	 * the message.
	 */
	public IPOExtensiveFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
		target.queryEmptyView = Utils.findRequiredView(source, R.id.query_empty_ll, "field 'queryEmptyView'");
		target.queryEmptyImageView = Utils.findRequiredViewAsType(source,  R.id.query_empty_iv, "field 'queryEmptyImageView'",
				ImageView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind throws, since the first one sets target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.listview = null;
		target.queryEmptyView = null;
		target.queryEmptyImageView = null;
		this.target = null;
	}
}
