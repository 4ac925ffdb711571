/*
 * Shows a list of IPO apply forms in a RecyclerView, where each row can expand to show extra
 * columns and a link, and can start a subscription order. IpoApplyPresenter fetches the page and
 * pushes rows into showItems. Expanding a row asks the presenter for that code's detail and queues
 * the code in pendingCodes; showFields, showErrors or showWarning later take the code at the head
 * of the queue. subscribedCodes stops repeat detail requests and is cleared on every resume and
 * reconnect, when the page is also requested again.
 */
package com.obnonia.wealth.tradenew.ipo;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import me.grantland.widget.AutofitTextView;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.helper.TradePasswordHelper;
import com.obnonia.wealth.tradenew.common.jsonbean.IpoApplyPageConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.ipo.util.HexNumberParser;
import com.obnonia.wealth.tradenew.ipo.view.IpoFieldView;
import com.obnonia.wealth.tradenew.ipo.entity.IPOOrder;
import com.obnonia.wealth.tradenew.ipo.entity.IpoApplyForm;
import com.obnonia.wealth.tradenew.ipo.presenter.IpoApplyPresenter;
import com.obnonia.wealth.tradenew.login.TradeReloginEvent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IPOExtensiveFragment extends BaseFragment implements IpoFieldView {

	private final static String TAG = IPOExtensiveFragment.class.getSimpleName();

	/**
	 * The three annotated fields are assigned by IPOExtensiveFragment_ViewBinding through direct
	 * field access, so they must stay non-private.
	 */
	@BindView(obnonia.qlmobile.newdongfang.hk.R.id.listview)
	RecyclerView listview;
	@BindView(obnonia.qlmobile.newdongfang.hk.R.id.query_empty_ll)
	View queryEmptyView;
	@BindView(obnonia.qlmobile.newdongfang.hk.R.id.query_empty_iv)
	ImageView queryEmptyImageView;

	/**
	 * The adapter reads this list directly by position. showItems swaps in a new list rather than
	 * copying into this one.
	 */
	ArrayList<IpoApplyForm> items = new ArrayList<>();

	ListAdapter adapter;
	IpoApplyPresenter presenter;

	IpoApplyPageConfigBean ipoApplyConfig;
	/**
	 * Codes whose detail has been requested and not yet answered, oldest first. Replies come in
	 * request order, so each reply belongs to the code at the head.
	 */
	ArrayDeque<String> pendingCodes = new ArrayDeque<>();
	/**
	 * Codes whose detail has been requested since the last resume or reconnect. A code in this set
	 * is not requested again when its row is expanded.
	 */
	HashSet<String> subscribedCodes = new HashSet<>();

	@Override
	protected int getLayoutId() {
		return R.layout.ql_ipo_extensive_frg;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TradeReloginEvent event) {
		DebugLog.logInfoWithTag(TAG, "网络重连");
		// The page is fetched again and both code sets are cleared, so the next expand of any row
		// asks for its detail afresh.
		presenter.requestApplyPage();
		subscribedCodes.clear();
		// Requests sent before the reconnect get no reply.
		pendingCodes.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.requestApplyPage();
		subscribedCodes.clear();
	}

	@Override
	public void onStart() {
		super.onStart();
		// initViews may already have registered this fragment, and EventBus throws on a second
		// register, so registration is checked first.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	protected void initViews() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The config must be loaded before the presenter is built from it and before any
		// ItemViewHolder reads it to size its columns.
		loadConfig();
		LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listview.setLayoutManager(layoutManager);
		adapter = new ListAdapter();
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The presenter is built after the adapter because showItems calls
		// adapter.notifyDataSetChanged. register is called before the first request.
		presenter = new IpoApplyPresenter(this, ipoApplyConfig);
		presenter.register();
		presenter.requestApplyPage();
	}

	private void loadConfig() {
		ipoApplyConfig = JsonConfig.getInstance().getIpoApplyPage();
	}

	@Override
	public void showMessage(String message) {

	}

	@Override
	public void showItems(ArrayList<IpoApplyForm> list) {
		// An empty reply only shows the empty view and keeps the previous items in memory behind
		// it.
		if (!list.isEmpty()) {
			TradeDisplayUtils.toggleEmptyView(listview, queryEmptyView, queryEmptyImageView, false);
			items = list;
			adapter.notifyDataSetChanged();
		} else {
			TradeDisplayUtils.toggleEmptyView(listview, queryEmptyView, queryEmptyImageView, true);
		}
	}

	@Override
	public void showWarning(String message) {
		// A failed detail request gets this reply instead of showFields.
		pendingCodes.poll();
	}

	@Override
	public void showFields(Map<String, String> fieldMap) {
		// Detail is merged into the row of the code it was requested for.
		String code = pendingCodes.poll();
		// Every row whose stockName equals the code is filled, so rows with duplicate codes all
		// get the same detail. With an empty queue, code is null, nothing matches, and the list is
		// still redrawn.
		for (IpoApplyForm item : items) {
			if (code != null && code.equals(item.stockName)) {
				item.fillFromMap(fieldMap);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showErrors(Map<String, String> errorMap) {
		// merged into its code's row as the detail is
		showFields(errorMap);
	}

	/**
	 * One title and value pair inflated from currencyasset_child_item. Holders create these in the
	 * order of the configured columns.
	 */
	public class ChildItemView extends RelativeLayout {

		private TextView titleView;
		private AutofitTextView valueView;

		public ChildItemView(Context context) {
			this(context, null);
		}

		public ChildItemView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public ChildItemView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.currencyasset_child_item, this, true);
			valueView = (AutofitTextView) findViewById(R.id.tv_content);
			titleView = (TextView) findViewById(R.id.tv_title);
		}

		public void setData(IpoApplyForm.ApplyColumn ipoApplyColumn) {
			titleView.setText(ipoApplyColumn.getName());
			valueView.setText(ipoApplyColumn.getValue());
		}
	}

	private class ListAdapter extends RecyclerView.Adapter {

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((ItemViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
			return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.ql_ipo_extensive_item,
					parent, false), context);
		}

		/**
		 * Listeners are set anew on every bind. Clicks look up the row by getAdapterPosition at
		 * click time, not by the position passed here.
		 */
		public void bindHolder(final ItemViewHolder holder, int position) {

			final IpoApplyForm item = items.get(position);
			if (item == null) {
				return;
			}

			// The expanded state is kept on the form, not the holder, so a recycled holder shows
			// the state of the row it now binds.
			boolean toggled = item.getToggled();
			if (toggled) {
				holder.bottomLayout.setVisibility(View.VISIBLE);
				holder.expandIcon.setImageResource(R.mipmap.up_icon_small);
			} else {
				holder.bottomLayout.setVisibility(View.GONE);
				holder.expandIcon.setImageResource(R.mipmap.down_icon_small);
			}

			holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(TradePasswordHelper.needsNewTradeLogin())
					{
						TradePasswordHelper.showChangePasswordIfNeeded(context);
						return;
					}
					Intent intent = new Intent(context, IPOTradeActivity.class);
					IPOOrder data = new IPOOrder();
					String remark = items.get(holder.getAdapterPosition()).remark;
					if (!TextUtils.isEmpty(remark)) {
						data.parsedRemark = HexNumberParser.parse(remark);
					}
					data.stockName = items.get(holder.getAdapterPosition()).stockCode;
					data.stockCode = items.get(holder.getAdapterPosition()).stockName;
					intent.putExtra("ischangeorder", 0);
					intent.putExtra("data", data);
					context.startActivity(intent);
				}
			});
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Trace for one code: the first tap expands the row, sends submitApply and
					// records the code in both sets. The second tap only collapses the row. A
					// third tap expands it again without a request while the code stays in
					// subscribedCodes.
					int position = holder.getAdapterPosition();
					String code = items.get(position).stockName;
					if (!item.getToggled()) {
						if (!subscribedCodes.contains(code)) {
							presenter.submitApply(code);
							subscribedCodes.add(code);
							pendingCodes.add(code);
						}
					}
					items.get(position).toggle();
					ListAdapter.this.notifyDataSetChanged();
				}
			});
			holder.nameView.setText(item.stockCode);
			holder.nameEnView.setText(item.exchange);
			holder.codeView.setText(item.stockName);
			// An empty url shows "--" and disables the link. A null url leaves openView's text and
			// enabled state unchanged.
			if (item.url != null) {
				if (item.url.isEmpty()) {
					holder.openView.setText("--");
					holder.openView.setEnabled(false);
				} else {
					holder.openView.setText("点击打开");
					holder.openView.setEnabled(true);
				}
			}
			holder.openView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is attached whether or not a link exists, so the url is tested
					// again at click time.
					if (item.url != null && !item.url.isEmpty()) {
						Intent intent = new Intent(context, IPOWebActivity.class);
						intent.putExtra("url", item.url);
						context.startActivity(intent);
					}
				}
			});
			// Column i goes into child view i, so an item must not have more columns than the
			// holder built: the folding columns, plus the more columns, plus the link column.
			for (int i = 0; i < item.columns.size(); i++) {
				holder.childViews.get(i).setData(item.columns.get(i));
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
	}

	/**
	 * Child views are built once per holder from the config. With 3 folding and 2 more columns,
	 * indices 0 to 2 go into content1, 3 and 4 go into content2, and index 5 is the link column,
	 * for 6 in all.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder {

		LinearLayout bottomLayout;
		TextView nameView;
		TextView nameEnView;
		TextView codeView;
		LinearLayout content1;
		LinearLayout content2;
		Button subscribeButton;
		ImageView expandIcon;
		TextView openView;

		Context context;
		ArrayList<ChildItemView> childViews = new ArrayList<>();

		public ItemViewHolder(View view, Context context) {
			super(view);
			this.context = context;
			bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
			expandIcon = (ImageView) view.findViewById(R.id.iv_expand);
			nameView = (TextView) view.findViewById(R.id.name);
			codeView = (TextView) view.findViewById(R.id.code);
			nameEnView = (TextView) view.findViewById(R.id.name_en);
			content1 = (LinearLayout) itemView.findViewById(R.id.content1);
			content2 = (LinearLayout) itemView.findViewById(R.id.content2);
			subscribeButton = (Button) itemView.findViewById(R.id.btn_subscribe);
			// Broker code 10024 gets a different background for the subscribe button.
			if (QlMobileApp.getInstance().qsdm == 10024) {
				subscribeButton.setBackgroundResource(R.drawable.bg_jiayin_can_click);
			}
			int columnIndex = 0;
			for (; columnIndex < ipoApplyConfig.getSearch_folding_columns().size(); columnIndex++) {
				ChildItemView itemView = new ChildItemView(this.context);
				content1.addView(itemView);
				childViews.add(itemView);
			}
			for (; columnIndex < ipoApplyConfig.getSearch_folding_columns().size()
					+ ipoApplyConfig.getSearch_more_columns().size(); columnIndex++) {
				ChildItemView itemView = new ChildItemView(this.context);
				content2.addView(itemView);
				childViews.add(itemView);
			}
			ChildItemView lastColumn = new ChildItemView(this.context);
			lastColumn.titleView.setText(ipoApplyConfig.getIpourl_column().getName());
			lastColumn.valueView.setText("");
			lastColumn.valueView.setTextColor(getResources().getColor(R.color.color_blue_text));
			// openView points at the link column's value text, which bindHolder sets to the link
			// state and makes clickable.
			openView = lastColumn.valueView;
			content2.addView(lastColumn);
			childViews.add(lastColumn);
		}
	}
}
