/*
 * Shows one trade query report picked by the "queryid" intent extra. For "nt005" it hosts an order
 * fragment; for other ids it hosts a query fragment built from a fun id and a date range.
 * initViews reads the intent, starts the market list load (delivered through onMarketListLoaded),
 * sets default dates for the query id and places the fragment. Taps on the day/month toggle,
 * arrows, date pickers and market popup update the shared startDate, endDate, selectMonth and
 * marketId fields, and most of them push those fields to a registered QueryResultListener.
 * EventBus events either reload the fragment after a reconnect or close the screen.
 */
package com.obnonia.wealth.tradenew.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.trade.common.widget.DatePickerPopup;
import com.obnonia.wealth.tradenew.common.bean.TradeConfig;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;
import com.obnonia.wealth.tradenew.common.fragment.TradeNewChangeOrderQueryFragment;
import com.obnonia.wealth.tradenew.common.fragment.TradeNewQueryFragment;
import com.obnonia.wealth.tradenew.common.handler.MarketListLoader;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.listener.MarketListCallback;
import com.obnonia.wealth.tradenew.login.TradeReloginEvent;
import com.obnonia.wealth.tradenew.widget.MarketPopupWindow;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.feng.skin.manager.loader.SkinManager;

public class NewTradeQueryActivity extends BaseActivity implements MarketListCallback {

	/**
	 * Log tag passed to DebugLog.
	 */
	private final static String TAG = "NewTradeQueryActivity";

	/**
	 * 编号
	 */
	private String queryId;

	/**
	 * 名称
	 */
	private String listName;

	/**
	 * initViews sets the title from listname, falls back to
	 * TradeDisplayUtils.getReportName(queryId) when listname is empty, and overwrites it for
	 * "nt005".
	 */
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.ll_root)
	LinearLayout llRoot;

	/**
	 * initViews gives this toggle container a day or night background depending on whether the
	 * default skin is active.
	 */
	@BindView(R.id.ll_day_month)
	LinearLayout llDayMonth;

	/**
	 * Holds the single date as "yyyy年MM月dd日" in day mode or "yyyy年MM月" in month mode. Every click
	 * handler parses this text back with the pattern that matches selectMonth, so the text and the
	 * flag must change together.
	 */
	@BindView(R.id.tv_date)
	TextView tvDate;
	@BindView(R.id.tv_start)
	TextView tvStart;
	@BindView(R.id.tv_end)
	TextView tvEnd;
	@BindView(R.id.tv_day)
	TextView tvDay;
	@BindView(R.id.tv_month)
	TextView tvMonth;
	@BindView(R.id.rl_market)
	RelativeLayout rlMarket;
	/**
	 * rlTime1 holds the single-date row, shown for nt003, nt006, nt007 and nt008. llTime2 holds
	 * the start/end range, shown only for nt004.
	 */
	@BindView(R.id.rl_time1)
	RelativeLayout rlTime1;
	@BindView(R.id.ll_time2)
	LinearLayout llTime2;

	@BindView(R.id.tv_market)
	TextView tvMarket;
	@BindView(R.id.iv_market)
	ImageView ivMarket;

	/**
	 * Built in initViews with this activity as its callback, so onMarketListLoaded receives the
	 * parsed list.
	 */
	private MarketListLoader marketListLoader;
	private MarketPopupWindow marketPopup;
	/**
	 * Null until onMarketListLoaded runs. The entry whose enabled flag is true marks the market
	 * shown in tvMarket.
	 */
	private List<TradeConfig> tradeConfigs;

	/**
	 * The fragment placed in fl_content; the reconnect handler checks its type to choose a refresh
	 * call.
	 */
	private BaseFragment currentFragment;

	/**
	 * False means by-day mode. It is never set before the fragment bundle is built, so the
	 * fragment always starts in day mode.
	 */
	private boolean selectMonth = false;

	/**
	 * Both use yyyyMMdd. In day mode they are equal; in month mode they bound the month; for nt004
	 * they form a free range. For query ids not matched in initViews they stay null.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Stays 0 until a market is picked in the popup; onMarketListLoaded does not set it from the
	 * default first market.
	 */
	int marketId = 0;


	/**
	 * Set through the public setters. queryResultListener is null-checked before each call, but
	 * dateRangeListener is called unchecked in showMarketPopup, so it must be set before a market
	 * is picked.
	 */
	private DateRangeListener dateRangeListener;
	private QueryResultListener queryResultListener;

	/**
	 * Receives the numeric market id parsed from the popup selection.
	 */
	public interface DateRangeListener {
		void onTypeIndexChanged(int type);
	}

	/**
	 * Receives the full current query parameters after each date, mode or date-picker change.
	 */
	public interface QueryResultListener {
		void onQueryParamsChanged(String startDate, String endDate, boolean selectMonth, int marketId);
	}

	/**
	 * After a reconnect, reloads whichever known fragment type is showing. A null or other
	 * fragment is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TradeReloginEvent event) {
		DebugLog.logInfoWithTag(TAG, "网络重连");
		if (currentFragment instanceof TradeNewChangeOrderQueryFragment) {
			((TradeNewChangeOrderQueryFragment) currentFragment).refreshOrders();
		} else if (currentFragment instanceof TradeNewQueryFragment) {
			((TradeNewQueryFragment) currentFragment).refreshQuery();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the market popup so it does not stay attached while the activity is paused.
		if (marketPopup != null && marketPopup.isShowing()) {
			marketPopup.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because unregisterEventBus may already have removed this subscriber before
		// finishing.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ql_activity_new_trade_query;
	}

	@Override
	protected void initViews() {
		// Registering here also delivers any sticky CodeEvent already posted, which makes
		// onEvent(CodeEvent) finish the screen at once.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		llDayMonth.setBackgroundResource(SkinManager.getInstance().isDefaultSkin() ? R.drawable.ll_rectangle_bg
				: R.drawable.ll_rectangle_night_bg);

		// Must run before the title and fragment setup, which both depend on queryId and listName.
		readIntent();

		marketListLoader = new MarketListLoader(this, this);
		marketListLoader.parseMarkets(app.qsTradeFile);
		tvTitle.setText(TextUtils.isEmpty(listName) ? TradeDisplayUtils.getReportName(queryId) : listName);

		// The nt005 branch sets no dates or date rows and replaces the title chosen just above.
		if (TextUtils.equals("nt005", queryId)) { //可撤可改
			currentFragment = TradeNewChangeOrderQueryFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_content, currentFragment)
					.commit();
			tvTitle.setText("可撤/可改订单");
		} else {
			if (TextUtils.equals("nt003", queryId)
					|| TextUtils.equals("nt006", queryId)
					|| TextUtils.equals("nt007", queryId)
					|| TextUtils.equals("nt008", queryId)) {
				// Default is a single day set to today: tvDate shows the Chinese format, while
				// startDate and endDate both hold today as yyyyMMdd.
				rlTime1.setVisibility(View.VISIBLE);
				tvDate.setText(DateUtils.reformatDate(DateUtils.getCurrentDate(), "yyyyMMdd", "yyyy年MM月dd日"));
				startDate = DateUtils.reformatDate(DateUtils.getCurrentDate(), "yyyyMMdd", "yyyyMMdd");
				endDate = DateUtils.reformatDate(DateUtils.getCurrentDate(), "yyyyMMdd", "yyyyMMdd");
			} else if (TextUtils.equals("nt004", queryId)) {
				// nt004 hides the market selector and defaults the range to three months before
				// today through today.
				rlMarket.setVisibility(View.INVISIBLE);
				llTime2.setVisibility(View.VISIBLE);
				tvStart.setText(DateUtils.reformatDate(DateUtils.getMonthsAgo(3, "yyyyMMdd"), "yyyyMMdd", "yyyy年MM月dd日"));
				tvEnd.setText(DateUtils.reformatDate(DateUtils.getCurrentDate(), "yyyyMMdd", "yyyy年MM月dd日"));
				startDate = DateUtils.getMonthsAgo(3, "yyyyMMdd");
				endDate = DateUtils.reformatDate(DateUtils.getCurrentDate(), "yyyyMMdd", "yyyyMMdd");
			}
			// Arguments for TradeNewQueryFragment. Query ids other than nt003 to nt008 pass null
			// dates here.
			Bundle bundle = new Bundle();
			bundle.putString("fun_id", queryId);
			bundle.putString("startdate", startDate);
			bundle.putString("enddate", endDate);
			bundle.putBoolean("select_type", selectMonth);
			currentFragment = TradeNewQueryFragment.newInstance(bundle);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_content, currentFragment)
					.commit();
		}
	}


	@OnClick({R.id.iv_back, R.id.tv_day, R.id.tv_month, R.id.left_triangle, R.id.rl_date, R.id.right_triangle,
			R.id.rl_start, R.id.rl_end, R.id.rl_market})
	public void onClick(View view) {
		// Routes every bound click. Date changes update the fields first, then notify
		// queryResultListener, except the picker paths, which notify when the popup is dismissed.
		int id = view.getId();
		if (id == R.id.iv_back) {
			finish();
		} else if (id == R.id.tv_day) { //按日
			// Already in day mode, so the month pattern must not be used to reparse tvDate.
			if (!selectMonth) {
				return;
			}
			selectMonth = false;
			updateToggleColors(selectMonth);
			// Switching from month to day picks the last day of the shown month. Calendar.MONTH is
			// zero-based, hence the +1: a shown March gives MONTH 2, so 3 is passed, and both
			// bounds become that single day.
			String origin = tvDate.getText().toString().trim();
			Calendar calendar = DateUtils.parseCalendar(origin, "yyyy年MM月");
			String finalStr = DateUtils.lastDayOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, "yyyyMMdd");
			tvDate.setText(DateUtils.reformatDate(finalStr, "yyyyMMdd", "yyyy年MM月dd日"));
			startDate = finalStr;
			endDate = finalStr;
			if (queryResultListener != null) {
				queryResultListener.onQueryParamsChanged(startDate, endDate, selectMonth, marketId);
			}
		} else if (id == R.id.tv_month) { //按月
			// Already in month mode, so the day pattern must not be used to reparse the
			// now-shorter text.
			if (selectMonth) {
				return;
			}
			selectMonth = true;
			updateToggleColors(selectMonth);
			// origin is read before tvDate is shortened, so it is still parsed with the full day
			// pattern below.
			String origin = tvDate.getText().toString().trim();
			tvDate.setText(DateUtils.reformatDate(origin, "yyyy年MM月dd日", "yyyy年MM月"));
			Calendar calendar = DateUtils.parseCalendar(origin, "yyyy年MM月dd日");
			startDate = DateUtils.firstDayOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), "yyyyMMdd");
			endDate = DateUtils.lastDayOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, "yyyyMMdd");
			if (queryResultListener != null) {
				queryResultListener.onQueryParamsChanged(startDate, endDate, selectMonth, marketId);
			}
		} else if (id == R.id.rl_date) {
			// Opens the picker that matches the current text format of tvDate.
			String origin = tvDate.getText().toString().trim();
			if (selectMonth) {
				showMonthPicker(origin, tvDate);
			} else {
				showDayPicker(origin, tvDate);
			}
		} else if (id == R.id.left_triangle) {
			// 判断按月还是按日
			String origin = tvDate.getText().toString().trim();
			// Steps back one month or one day from the displayed date, shows the result, and
			// resets startDate and endDate to match.
			String finalStr;
			if (selectMonth) {
				// 按月
				Calendar calendar = DateUtils.parseCalendar(origin, "yyyy年MM月");
				finalStr = DateUtils.getMonthOffset(this, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH), "yyyyMM", -1);
				tvDate.setText(DateUtils.reformatDate(finalStr, "yyyyMM", "yyyy年MM月"));
				// Reparses the yyyyMM result so the month bounds come from the new month, not from
				// the old text.
				calendar = DateUtils.parseCalendar(finalStr, "yyyyMM");
				startDate = DateUtils.firstDayOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), "yyyyMMdd");
				endDate = DateUtils.lastDayOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, "yyyyMMdd");
			} else {
				// 按日
				Calendar calendar = DateUtils.parseCalendar(origin, "yyyy年MM月dd日");
				finalStr = DateUtils.getDayOffset(this, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), "yyyyMMdd", -1);
				tvDate.setText(DateUtils.reformatDate(finalStr, "yyyyMMdd", "yyyy年MM月dd日"));
				startDate = finalStr;
				endDate = finalStr;
			}
			if (queryResultListener != null) {
				queryResultListener.onQueryParamsChanged(startDate, endDate, selectMonth, marketId);
			}
		} else if (id == R.id.right_triangle) {
			// 判断按月还是按日
			String origin = tvDate.getText().toString().trim();
			// Mirror of the left arrow, with an offset of +1.
			String finalStr;
			if (selectMonth) {
				// 按月
				Calendar calendar = DateUtils.parseCalendar(origin, "yyyy年MM月");
				finalStr = DateUtils.getMonthOffset(this, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH), "yyyyMM", 1);
				tvDate.setText(DateUtils.reformatDate(finalStr, "yyyyMM", "yyyy年MM月"));
				calendar = DateUtils.parseCalendar(finalStr, "yyyyMM");
				startDate = DateUtils.firstDayOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), "yyyyMMdd");
				endDate = DateUtils.lastDayOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, "yyyyMMdd");
			} else {
				// 按日
				Calendar calendar = DateUtils.parseCalendar(origin, "yyyy年MM月dd日");
				finalStr = DateUtils.getDayOffset(this, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), "yyyyMMdd", 1);
				tvDate.setText(DateUtils.reformatDate(finalStr, "yyyyMMdd", "yyyy年MM月dd日"));
				startDate = finalStr;
				endDate = finalStr;
			}
			if (queryResultListener != null) {
				queryResultListener.onQueryParamsChanged(startDate, endDate, selectMonth, marketId);
			}
		} else if (id == R.id.rl_start) {
			// Range bounds for nt004. Each picker changes only its own bound; the onDateSelected
			// callback picks the bound from the TextView id.
			String origin = tvStart.getText().toString().trim();
			showDayPicker(origin, tvStart);
		} else if (id == R.id.rl_end) {
			String origin = tvEnd.getText().toString().trim();
			showDayPicker(origin, tvEnd);
		} else if (id == R.id.rl_market) {
			showMarketPopup();
		}
	}

	/**
	 * Dims the window to 0.7 alpha while the picker is open. The picker receives and reports a
	 * one-based month, hence MONTH + 1 on the way in.
	 */
	private void showDayPicker(String dateStr, final TextView textView) {
		Calendar calendar = DateUtils.parseCalendar(dateStr, "yyyy年MM月dd日");
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		DatePickerPopup datePickerPopup = new DatePickerPopup(this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
				new DatePickerPopup.OnDateSelectedListener() {
					@Override
					public void onDateSelected(int year, int month, int day) {
						textView.setText(year + "年" + DateUtils.padTwoDigits(month) + "月" +
								DateUtils.padTwoDigits(day) + "日");
						// Writes the field that belongs to the edited view; tv_date sets both
						// bounds to the same day. Month and day are passed through padTwoDigits
						// before being joined with the year into yyyyMMdd.
						if (textView.getId() == R.id.tv_start) { //查询起始时间
							startDate = year + DateUtils.padTwoDigits(month) + DateUtils.padTwoDigits(day);
						} else if (textView.getId() == R.id.tv_end) {//查询结束时间
							endDate = year + DateUtils.padTwoDigits(month) + DateUtils.padTwoDigits(day);
						} else if (textView.getId() == R.id.tv_date) {//查询按日时间
							startDate = year + DateUtils.padTwoDigits(month) + DateUtils.padTwoDigits(day);
							endDate = year + DateUtils.padTwoDigits(month) + DateUtils.padTwoDigits(day);
						}
					}
				});
		datePickerPopup.toggle(llRoot);
		// Restores full alpha and notifies on every dismissal, so closing without a pick resends
		// the unchanged parameters.
		datePickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				if (queryResultListener != null) {
					queryResultListener.onQueryParamsChanged(startDate, endDate, selectMonth, marketId);
				}
			}
		});
	}


	/**
	 * Month-mode picker. A pick sets startDate to day 01 and derives endDate by reparsing the
	 * chosen yyyyMM.
	 */
	private void showMonthPicker(String dateStr, final TextView textView) {
		Calendar calendar = DateUtils.parseCalendar(dateStr, "yyyy年MM月");
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		com.obnonia.wealth.tradenew.widget.DatePickerPopup monthPickerPopup = new com.obnonia.wealth.tradenew.widget.DatePickerPopup(this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, new com.obnonia.wealth.tradenew.widget.DatePickerPopup.OnDateSelectedListener() {
			@Override
			public void onDateSelected(int year, int month) {
				textView.setText(year + "年" + DateUtils.padTwoDigits(month) + "月");
				startDate = year + DateUtils.padTwoDigits(month) + DateUtils.padTwoDigits(1);
				Calendar calendar = DateUtils.parseCalendar(year + DateUtils.padTwoDigits(month), "yyyyMM");
				endDate = DateUtils.lastDayOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, "yyyyMMdd");
			}
		});
		monthPickerPopup.showAtBottom(llRoot);
		monthPickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				if (queryResultListener != null) {
					queryResultListener.onQueryParamsChanged(startDate, endDate, selectMonth, marketId);
				}
			}
		});
	}

	/**
	 * 市场选择框
	 */
	private void showMarketPopup() {
		// No-op until the market list has loaded with at least one entry.
		if (tradeConfigs == null || tradeConfigs.size() == 0) {
			return;
		}
		marketPopup = new MarketPopupWindow(this, new MarketPopupWindow.MarketSelectListener() {
			@Override
			public void onMarketSelected(int position, String marketId) {
				// The popup's market id string must be a decimal integer; otherwise parseInt
				// throws NumberFormatException.
				NewTradeQueryActivity.this.marketId = Integer.parseInt(marketId);
				dateRangeListener.onTypeIndexChanged(NewTradeQueryActivity.this.marketId);
				// Shows the market icon when MipmapResolver finds one for the name; a result of 0
				// means no icon, so the view is hidden but keeps its space.
				if (MipmapResolver.getMipmapId(NewTradeQueryActivity.this, tradeConfigs.get(position).name) != 0) {
					ivMarket.setVisibility(View.VISIBLE);
					ivMarket.setImageResource(MipmapResolver.getMipmapId(NewTradeQueryActivity.this, tradeConfigs.get(position).name));
				} else {
					ivMarket.setVisibility(View.INVISIBLE);
				}
				tvMarket.setText(tradeConfigs.get(position).name);

				// Clears every flag and then sets only the chosen entry, so exactly one market is
				// marked enabled.
				for (TradeConfig config : tradeConfigs) {
					config.enabled = false;
				}
				tradeConfigs.get(position).enabled = true;
			}
		}, DensityUtils.dpToPx(this, 130.0F));
		marketPopup.setMarkets(tradeConfigs);
		marketPopup.toggleShow(rlMarket);
	}

	@Override
	public void onMarketListLoaded(List<TradeConfig> configs) {
		// With more than one market, the first is shown and marked enabled as the default; with
		// one or none, the selector is hidden because there is nothing to choose.
		tradeConfigs = configs;
		if (tradeConfigs.size() > 1) {
			int mipmapId = MipmapResolver.getMipmapId(this, tradeConfigs.get(0).name);
			if (mipmapId != 0) {
				ivMarket.setVisibility(View.VISIBLE);
				ivMarket.setImageResource(mipmapId);
			} else {
				ivMarket.setVisibility(View.INVISIBLE);
			}
			tvMarket.setText(tradeConfigs.get(0).name);
			tradeConfigs.get(0).enabled = true;
		} else {
			rlMarket.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The active toggle gets the main text and background colors, and the other gets the secondary
	 * pair, all read through SkinManager so they follow the current skin.
	 */
	private void updateToggleColors(boolean selectMonth) {
		tvMonth.setTextColor(SkinManager.getInstance().getColor(selectMonth
				? R.color.color_main_text : R.color.color_second_main_text));
		tvMonth.setBackgroundColor(SkinManager.getInstance().getColor(selectMonth
				? R.color.color_main_bg : R.color.color_second_main_bg));
		tvDay.setTextColor(SkinManager.getInstance().getColor(selectMonth
				? R.color.color_second_main_text : R.color.color_main_text));
		tvDay.setBackgroundColor(SkinManager.getInstance().getColor(selectMonth
				? R.color.color_second_main_bg : R.color.color_main_bg));
	}

	public void setDateRangeListener(DateRangeListener listener) {
		this.dateRangeListener = listener;
	}

	public void setQueryResultListener(QueryResultListener listener) {
		this.queryResultListener = listener;
	}

	/**
	 * Either extra may be null. Later checks use TextUtils, which accepts null, so a missing
	 * queryid matches no branch.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		queryId = intent.getStringExtra("queryid");
		listName = intent.getStringExtra("listname");
	}

	/**
	 * Any CodeEvent closes the screen. Being sticky, one posted before this activity registered
	 * also applies, and this handler does not remove it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(CodeEvent event) {
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventMessage event) {
		int action = event.getType();
		int status = event.getCode();
		switch (action) {
			// Only type 4 with code 207, 208 or 210 closes the screen (and leaves the bus). Other
			// combinations are ignored.
			case 4:
				switch (status) {
					case 207:
					case 208:
					case 210:
						// Leaves the bus before finishing so no further events reach the finishing
						// activity.
						unregisterEventBus();
						finish();
						break;
				}
				break;
		}
	}

	private void unregisterEventBus() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
