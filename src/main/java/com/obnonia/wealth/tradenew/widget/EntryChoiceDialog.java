/*
 * Builds a centered dialog listing fee entries, each row showing an optional icon and a name, and
 * reports which row the user taps through ItemChoiceListener. createView must run first because it
 * inflates the content view and finds the ListView that setItems and show both use. setItems binds
 * the rows and the click handler, which calls the listener and then hides the dialog. show builds
 * the Dialog once and reuses it, while dismiss() drops it so the next show builds a fresh one
 * around the same content view.
 */
package com.obnonia.wealth.tradenew.widget;

import com.obnonia.wealth.R;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.tradenew.common.bean.FeeInfo;
import cn.feng.skin.manager.loader.SkinManager;

import java.util.List;

public class EntryChoiceDialog {

	private Context context;
	private Display display;
	private Dialog dialog;
	private View contentView;
	private ItemChoiceListener listener;
	private BaseAdapter2<FeeInfo> adapter;
	private ListView listView;

	/**
	 * Keeps the default display so show can size the window to the screen width.
	 */
	public EntryChoiceDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public EntryChoiceDialog createView() {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.ql_secondary_entry_choice_dialog, null);
		contentView.setBackgroundResource(SkinManager.getInstance().isWhiteSkin() ? R.drawable.new_trade_dialog_bg_white :R.drawable.new_trade_dialog_bg_black);
		listView = (ListView) contentView.findViewById(R.id.lv_chose);
		return this;
	}

	public interface ItemChoiceListener {
		public void onItemChosen(int position, FeeInfo feeInfo);
	}

	public void setListener(ItemChoiceListener listener) {
		this.listener = listener;
	}

	public void setItems(final List<FeeInfo> items) {
		// A null or empty list returns before any adapter is set, so the list keeps its earlier
		// rows, or stays blank.
		if (items == null || items.size() <= 0) {
			return;
		}
		// Cap the list at ten 40dp rows and let it scroll beyond that
		if (items.size() >= 10) {
			ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
			// With 12 items the list becomes exactly ten 40dp rows tall and the last two scroll;
			// below ten items the layout's own height stays.
			layoutParams.height = 10 * DensityUtils.dpToPx(context, 40);
			listView.setLayoutParams(layoutParams);
			listView.setVerticalScrollBarEnabled(true);
		}

		adapter = new BaseAdapter2<FeeInfo>(context,
				new int[] { R.layout.ql_nextentry_choice_item }) {
			@Override
			protected void convert(ViewHolder holder, FeeInfo item) {
				ImageView imageView = (ImageView) holder.getView(R.id.iv);
				// A zero id means no mipmap matched the icon name; INVISIBLE keeps the icon's
				// space so names stay aligned across rows.
				if (MipmapResolver.getMipmapId(EntryChoiceDialog.this.context,item.iconName) != 0) {
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageResource(MipmapResolver.getMipmapId(EntryChoiceDialog.this.context,item.iconName));
				}else {
					imageView.setVisibility(View.INVISIBLE);
				}
				((TextView) holder.getView(R.id.tv)).setText(item.name);
			}
		};
		listView.setAdapter(adapter);
		adapter.setData(items);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null) {
					// The item comes from the list passed to this call, so the position matches
					// the rows the adapter shows.
					listener.onItemChosen(position, items.get(position));
				}
				if (dialog != null) {
					// Hides the window but keeps the field set, so a later show reuses this Dialog
					// without rebuilding it.
					dialog.dismiss();
				}
			}
		});
	}

	public void show() {
		if (dialog == null) {
			dialog = new Dialog(context);
			// After dismiss() drops a dialog, the content view can still be attached to the old
			// window; it is detached first so it can be set on a new Dialog.
			if (contentView.getParent() instanceof ViewGroup) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			dialog.setContentView(contentView);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setBackgroundDrawableResource(android.R.color.transparent);
			WindowManager.LayoutParams windowParams = window.getAttributes();
			// On a 1080-pixel-wide display the dialog is 1080 * 2 / 3 = 720 pixels wide.
			windowParams.width = display.getWidth() * 2 / 3;
			window.setAttributes(windowParams);
		}
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Clearing the field makes the next show build a new Dialog.
			dialog = null;
		}
	}

}
