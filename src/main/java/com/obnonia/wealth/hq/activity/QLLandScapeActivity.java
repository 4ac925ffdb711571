/*
 * Full-screen landscape quote screen that shows one security from a shared menu list, either as an
 * intraday trend chart or as a K-line chart with a switchable indicator list, under a head view
 * chosen by stock type. initViews reads the selection, menu and stock type from
 * MenuSelectionHolder and builds the indicator and code lists. onResume registers the four request
 * handlers and sends the trend request, plus a K-line request when that chart is visible; onPause
 * unregisters them. Replies come back through onToggle (live quote), onTypeSelected (trend
 * points), onFlagChanged (K-line bars) and onCqInfoLoaded/onError (ex-rights entries). Raw bars
 * are kept in mHq32Info, and the front-adjusted and ex-rights lists are rebuilt from it as copies.
 */
package com.obnonia.wealth.hq.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.cache.KLineCache;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.FragmentFactory;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.common.widget.bubbleview.BubbleStyle;
import com.obnonia.wealth.common.widget.bubbleview.BubbleLinearLayout;
import com.obnonia.wealth.common.widget.bubbleview.BubblePopupWindow;
import com.obnonia.wealth.hq.callback.FlagDataCallback;
import com.obnonia.wealth.hq.callback.StatusCallback;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.callback.TypeCallback;
import com.obnonia.wealth.hq.chart.DataRequestHandler;
import com.obnonia.wealth.hq.chart.IndexPresenter;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.chart.SortPresenter;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.helper.MarketTypeResolver;
import com.obnonia.wealth.hq.helper.MenuSelectionHolder;
import com.obnonia.wealth.hq.helper.PermissionUtils;
import com.obnonia.wealth.hq.helper.QuoteFormatter;
import com.obnonia.wealth.hq.indicator.IndicatorCallback;
import com.obnonia.wealth.hq.indicator.ListIndexUtil;
import com.obnonia.wealth.hq.bean.HistoryRequest;
import com.obnonia.wealth.hq.bean.HoldingDetail;
import com.obnonia.wealth.hq.bean.HoldingList;
import com.obnonia.wealth.hq.bean.MenuConfig;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.ShortKeyItem;
import com.obnonia.wealth.hq.bean.TradeOrder;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.bean.TradeRecordList;
import com.obnonia.wealth.hq.bean.TrendPoint;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.bean.jsonbean.MenuBean;
import com.obnonia.wealth.hq.widget.ChartLandControlBar;
import com.obnonia.wealth.hq.widget.KLineLandLayout;
import com.obnonia.wealth.hq.widget.StockDetailDialog;
import com.obnonia.wealth.hq.widget.StockFiveDetailView;
import com.obnonia.wealth.hq.widget.StockHeadView;
import com.obnonia.wealth.hq.widget.StockPledgedHeadView;
import com.obnonia.wealth.hq.widget.StockTenDetailView;
import com.obnonia.wealth.hq.widget.StockUSHeadView;
import com.obnonia.wealth.hq.widget.TrendLandLayout;
import com.obnonia.wealth.hq.widget.USStockDetailView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QLLandScapeActivity extends BaseActivity implements ToggleCallback, StatusCallback,FlagDataCallback,TypeCallback
{
	/**
	 * Log tag used by every DebugLog call in this activity.
	 */
	private static final String TAG = QLLandScapeActivity.class.getSimpleName();

	/**
	 * Created in initViews, registered in startRequests from onResume and unregistered in
	 * stopRequests from onPause; sends the trend request by market and code.
	 */
	private RetryRequestHandler mTrendRequest;
	/**
	 * Sends the sort request with id 34 whenever a live quote arrives while the trend view is
	 * visible.
	 */
	private SortPresenter mTickRequest = null;
	/**
	 * Takes cache-adjusted TradeOrders for K-line data and is also handed to mkLineLandLayout as
	 * its request handle.
	 */
	private IndexPresenter mKLineRequest = null;
	/**
	 * Sends the HistoryRequest for ex-rights entries; its replies arrive in onCqInfoLoaded or
	 * onError.
	 */
	private DataRequestHandler mHq32Request = null;

	@BindView(R.id.lv_code)
	ListView lv_code;

	@BindView(R.id.tv_target)
	TextView tv_target;

	@BindView(R.id.lv_target)
	ListView lv_target;

	@BindView(R.id.chartControlBar)
	ChartLandControlBar mChartLandControlBar;

	// 代码列表的数据适配器
	private com.base.adapter.BaseAdapter2<Security> mCodeAdapter;

	// 指标列表的数据适配器
	private com.base.adapter.BaseAdapter2<String> mTargetAdapter;

	/**
	 * Set from the selected Security's code in onResume, in the code-list click handler and in
	 * onToggle.
	 */
	private String mStockCode; // 证券代码
	/**
	 * Holds the Security's typeCode and is sent as the request type byte; it stays 0 until a
	 * security is first applied.
	 */
	private int mMarket; // 证券市场

	/**
	 * Toggled by clicks on rl_title; never set while mIsSingleCode is true.
	 */
	boolean mIsCodeListExpanded = false; // 代码列表是否展开的状态
	boolean mIsSingleCode = false; // 是否是单一的代码
	boolean mIsTargetExpanded = false; // 指标列表是否展开的状态
	/**
	 * Position in mMenuBean.mExploreList of the shown security; it is written back to
	 * MenuSelectionHolder on close and back.
	 */
	private int mCurIndex = 0; // 行情列表选择的索引
	/**
	 * Position shared by mIndicatorNames and mIndicatorIds; initIndicList resets it to 0.
	 */
	private int mTargetIndex = 0; // 指标列表选择的索引
	/**
	 * -1 means no K-line period has been chosen yet, so reconnects and code switches skip the
	 * K-line request; otherwise it is sent as TradeOrder.stockType.
	 */
	private int mPeriod = -1;    // 当前的周期
	/**
	 * Labels for the period control bar, loaded from the landscape_parameter array.
	 */
	private List<String> mParamList;
	/**
	 * Parallel to mIndicatorIds: the name at index i labels the id at index i, so both must be
	 * rebuilt together.
	 */
	private List<String> mIndicatorNames = new ArrayList<>();
	/**
	 * Set by mKLineListener.onDataUpdated; while true, onToggle leaves the head views showing
	 * K-line data.
	 */
	private boolean mIsKLineShown = false;
	/**
	 * 8 selects the US head view and 11 the pledged head view; any other value selects the
	 * standard head view.
	 */
	private int mStockType = 4; // 证券分类
	/**
	 * Indicator ids handed to mkLineLandLayout; a list position is looked up here when the user
	 * picks an indicator.
	 */
	private List<Integer> mIndicatorIds = new ArrayList<Integer>();

	@BindView(R.id.ll_trend_view)
	LinearLayout ll_trendView; // 分时

	@BindView(R.id.sectionKLineView)
	KLineLandLayout mkLineLandLayout;
	
	@BindView(R.id.sectionTrendView)
	TrendLandLayout mTrendLandLayout; // 分时

	// 证券代码
	@BindView(R.id.tv_shcode)
	TextView tv_zqdm;
	// 代码列表分隔线
	@BindView(R.id.v_shnode)
	View lvDivider;
	// 代码列表分隔线
	@BindView(R.id.v_namenode)
	View lvDivider2;

	@BindView(R.id.tv_name)
	TextView tv_zqmc;

	@BindView(R.id.stockheadview)
	StockHeadView mStockHeadView;

	@BindView(R.id.stockUSHeadView)
	StockUSHeadView mStockUSHeadView;
	
	@BindView(R.id.stockPledgedHeadView)
	StockPledgedHeadView mStockPledgedHeadView;

	@BindView(R.id.stockFiveDetailView)
	StockFiveDetailView mStockFiveDetailView;

	@BindView(R.id.stockTenDetailView)
	StockTenDetailView mStockTenDetailView;

	@BindView(R.id.USStockDetailView)
	USStockDetailView mUSStockDetailView;

	@BindView(R.id.tv_hkDelay)
	TextView mTvHkDelay;
	
	/**
	 * After a reconnect, re-sends the trend request and, only when the K-line chart is visible and
	 * a period is set, re-requests bars through the cache-adjusted order.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(NetReconnectEvent event) {
		DebugLog.logInfoWithTag(TAG,"网络重连");
		if(mTrendRequest!=null){
			mTrendRequest.sendRequest(mMarket, mStockCode);
		}
		DebugLog.logInfoWithTag(TAG,"curPeriod:"+mPeriod+"  kLine visible:"+mkLineLandLayout.getVisibility());
		if(mkLineLandLayout.getVisibility()==View.VISIBLE){
			if(mPeriod!=-1){
				if(mKLineRequest !=null)	{
					TradeOrder order = KLineCache.getInstance().adjustRequest(buildKLineRequest());
					mKLineRequest.requestIndex(order);
				}
			}
		}

	}

	/**
	 * Skin text colour for unselected rows of both lists; it is read in initViews before the
	 * adapters are built.
	 */
	private int mNormalTextColor;
	/**
	 * Menu taken from MenuSelectionHolder; its mExploreList is the list of securities the user can
	 * switch between.
	 */
	private MenuBean mMenuBean;
	@Override
	protected int getLayoutId()
	{
		tintTitleBar=false;
		// Makes the window full screen before the layout id is returned.
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return R.layout.ql_activity_landscape;
	}

	@OnClick(R.id.iv_close)
	public void ClickClose(){
		// Writes the current position back to the shared holder so the selection made here is kept
		// after finishing.
		MenuSelectionHolder.getInstance().setIndex(mCurIndex);
		finish();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same write-back as ClickClose, so both ways of leaving keep mCurIndex.
		MenuSelectionHolder.getInstance().setIndex(mCurIndex);
		finish();
	}

	@Override
	protected void initViews()
	{
		// Handlers are created here, but they are registered only in onResume through
		// startRequests.
		mNormalTextColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
		mTrendRequest = new RetryRequestHandler(this);
		mTickRequest = new SortPresenter(this);
		mKLineRequest = new IndexPresenter(this);
		if(mkLineLandLayout!=null) {
			mkLineLandLayout.setReqHandle(mKLineRequest);
		}
		mHq32Request = new DataRequestHandler(this);
		MenuSelectionHolder holder = MenuSelectionHolder.getInstance();
		// mStockType picks which head view starts visible: the US one for 8, the standard one
		// otherwise.
		mStockType = holder.getTabIndex();
		mMenuBean = holder.getMenu();
		mCurIndex = holder.getIndex();
		mStockHeadView.setVisibility(mStockType==8?View.GONE:View.VISIBLE);
		mStockUSHeadView.setVisibility(mStockType==8?View.VISIBLE:View.GONE);

		// The menu config for this stock type decides which one of the five-level, ten-level or US
		// detail panels is shown.
		MenuConfig menuConfig = FragmentFactory.buildMenu(app.getHqIniFile(),mStockType);
		mStockFiveDetailView.setVisibility(menuConfig.showFiveDetail?View.VISIBLE:View.GONE);
		mStockTenDetailView.setVisibility(menuConfig.showTenDetail?View.VISIBLE:View.GONE);
		mUSStockDetailView.setVisibility(menuConfig.showUsDetail?View.VISIBLE:View.GONE);

		// mParamList feeds the period control bar; position 0 in it is the trend chart.
		mParamList = Arrays.asList(getResources().getStringArray(R.array.landscape_parameter));
		tv_target.setVisibility(View.INVISIBLE);

		mkLineLandLayout.setOnKLineListener(mKLineListener);

		// Front-adjusted and MA are the starting choices, matching mIsQfq's default of true.
		btnQfq.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextRed));
		btnMa.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextRed));
		// 初始化加载的是不是分时图
		if (getIntent().getBooleanExtra("is_trend_entry", true)) {
			// The trend chart is the default when the extra is absent; position 0 highlights its
			// entry on the control bar.
			mChartLandControlBar.setChildGrooup(mParamList, 0);
			ll_trendView.setVisibility(View.VISIBLE);
			mTrendLandLayout.setVisibility(View.VISIBLE);
			mkLineLandLayout.setVisibility(View.GONE);
			tv_target.setVisibility(View.INVISIBLE);
			llTarget.setVisibility(View.GONE);
		} else {
			// K-line entry: the saved "kLinePeriod" value becomes mPeriod and picks the
			// highlighted control.
			ll_trendView.setVisibility(View.GONE);
			mkLineLandLayout.setVisibility(View.VISIBLE);
			tv_target.setVisibility(View.VISIBLE);

			// 获取保存的K线类型
			mPeriod = app.spUtils.getInt("kLinePeriod");

			// 根据周期的不同切换不同的背景色
			switch (mPeriod)
			{
				// Periods 1, 2, 3 and 5 highlight control-bar positions 1, 2, 3 and 4. Periods 4,
				// 6 and 7 clear the bar and label the more button "5分", "15分" or "30分", matching
				// the mapping in mMoreItemClickListener. Any other value highlights nothing.
				case 1:
					mChartLandControlBar.setChildGrooup(mParamList, 1);
					break;
				case 2:
					mChartLandControlBar.setChildGrooup(mParamList, 2);
					break;
				case 3:
					mChartLandControlBar.setChildGrooup(mParamList, 3);
					break;
				case 4:
					mChartLandControlBar.setChildGrooup(mParamList, -1);
					tv_more.setText("5分");
					tv_more.setTextColor(getResources().getColor(R.color.qlColorTextBlue));
					line_more.setVisibility(View.VISIBLE);
					mChartLandControlBar.clearSelection();
					break;
				case 5:
					mChartLandControlBar.setChildGrooup(mParamList, 4);
					break;
				case 6:
					mChartLandControlBar.setChildGrooup(mParamList, -1);
					tv_more.setText("15分");
					tv_more.setTextColor(getResources().getColor(R.color.qlColorTextBlue));
					line_more.setVisibility(View.VISIBLE);
					mChartLandControlBar.clearSelection();
					break;
				case 7:
					mChartLandControlBar.setChildGrooup(mParamList, -1);
					tv_more.setText("30分");
					tv_more.setTextColor(getResources().getColor(R.color.qlColorTextBlue));
					line_more.setVisibility(View.VISIBLE);
					mChartLandControlBar.clearSelection();
					break;
				default:
					break;
			}

		}

		// This needs mMenuBean to be non-null and mCurIndex to be within mExploreList.
		// initCodeList's null check comes later and does not protect this call.
		initIndicList(mMenuBean.mExploreList.get(mCurIndex));
		// mCurStock is still null here, so the delay label is judged from the menu entry instead.
		updateDelayVisibility(mMenuBean.mExploreList.get(mCurIndex));
		// Must run after initIndicList, because it hands mIndicatorNames to the indicator adapter.
		initCodeList();
		setupListeners();
		// When app.qsdm is 212 the BOLL button is hidden, and initIndicList offers only the
		// volume, MACD, KDJ and RSI indicators.
		if (app.qsdm == 212) {
			btnBoll.setVisibility(View.GONE);
		}
	}
 
	/**
	 * Set per security from PermissionUtils; together with mPeriod == 1 it shows the Cq/Qfq
	 * buttons and routes full K-line loads through the ex-rights request.
	 */
	private boolean mNeedCqAdjust = false;
	/**
	 * Rebuilds both indicator lists for a security and pushes the ids to the chart. Example with
	 * app.qsdm not 212 and the main-data check true: ids [1,11,3,4,5,7,8,9,10] and names starting
	 * 成交量, 主力, MACD. With qsdm 212: ids [1,3,4,5].
	 */
	private void initIndicList(Security security) {
		mTargetIndex = 0;
		//主力数据显示判定
		boolean isShowMainData =false;
		DebugLog.logInfoWithTag(TAG,"initIndicList--->stock zqlb["+security.subType+"] market [ "
				+security.typeCode+" ] curMarket ["+mMarket+"]");
		// mMarket still holds the previously applied market here, because callers set it only
		// after this check is passed.
		if (security.subType != 1 && security.typeCode != 4 && security.typeCode != 9 && security.typeCode != 21
				&& mMarket != 10 && mMarket != 16 && security.typeCode != 18 && security.typeCode != 4
				&& security.typeCode != 19) {
			isShowMainData = true;
		}
		mIndicatorIds.clear();
		mIndicatorIds.add(1);

		if (app.qsdm == 212) {
			mIndicatorIds.add(3);
			mIndicatorIds.add(4);
			mIndicatorIds.add(5);
		} else {
			if (isShowMainData)
				mIndicatorIds.add(11);
			mIndicatorIds.add(3);
			mIndicatorIds.add(4);
			mIndicatorIds.add(5);
			mIndicatorIds.add(7);
			mIndicatorIds.add(8);
			mIndicatorIds.add(9);
			mIndicatorIds.add(10);
		}

		mIndicatorNames.clear();
		mIndicatorNames.add("成交量");
		if (app.qsdm == 212) {
			mIndicatorNames.add("MACD");
			mIndicatorNames.add("KDJ");
			mIndicatorNames.add("RSI");
		} else {
			if (isShowMainData)
				mIndicatorNames.add("主力");
			mIndicatorNames.add("MACD");
			mIndicatorNames.add("KDJ");
			mIndicatorNames.add("RSI");
			mIndicatorNames.add("WR");
			mIndicatorNames.add("BIAS");
			mIndicatorNames.add("CCI");
			mIndicatorNames.add("DMI");
		}
		mkLineLandLayout.setIndicatorTypes(mIndicatorIds);

	}
	
	private void initCodeList()
	{
		// Rows are highlighted in blue when their position equals mCurIndex, so callers must
		// notify the adapter after changing the index.
		mCodeAdapter = new com.base.adapter.BaseAdapter2<Security>(this, new int[]{R.layout.ql_item_simple_textview}) {

			@Override
			protected void convert(com.base.adapter.ViewHolder holder, Security item) {
				holder.setText(R.id.tv_label, item.name);
				if(holder.getPosition() == mCurIndex)
				{	
					holder.setTextColor(R.id.tv_label, getResources().getColor(R.color.qlColorTextBlue));
				}
				else
				{
					holder.setTextColor(R.id.tv_label, mNormalTextColor);
				}
			}
			
		};
		lv_code.setAdapter(mCodeAdapter);
		// With more than one entry the list gets the data and scrolls to mCurIndex. With exactly
		// one, the adapter stays empty and the title drops its arrow, so the list cannot be
		// expanded. With none, both flags keep their values.
		if(mMenuBean!=null) {
			if (mMenuBean.mExploreList.size() > 0) {
				if (mMenuBean.mExploreList.size() > 1) {
					mIsSingleCode = false;
					mCodeAdapter.setData(mMenuBean.mExploreList);
					lv_code.setSelection(mCurIndex);
				} else {
					mIsSingleCode = true;
					tv_zqdm.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}
		}

		// Indicator rows are highlighted in red at mTargetIndex; both click handlers and
		// onIndexSelected invalidate the adapter after changing it.
		mTargetAdapter = new com.base.adapter.BaseAdapter2<String>(this, new int[]{R.layout.ql_item_simple_textview}) {

			@Override
			protected void convert(com.base.adapter.ViewHolder holder, String item) {
				holder.setText(R.id.tv_label, item);
				if(holder.getPosition() == mTargetIndex)
				{	
					holder.setTextColor(R.id.tv_label, getResources().getColor(R.color.qlColorTextRed));
				}
				else
				{
					holder.setTextColor(R.id.tv_label, mNormalTextColor);
				}
			}
			
		};
		lv_target.setAdapter(mTargetAdapter);
		mTargetAdapter.setData(mIndicatorNames);
	}
	
	/**
	 * true shows front-adjusted bars and false shows ex-rights bars; this matters only when
	 * mNeedCqAdjust is set and mPeriod is 1.
	 */
	private boolean mIsQfq = true;
	/**
	 * Raw bars from the last full K-line load; this object is reused and refilled, never replaced.
	 */
	private TradeRecordList mHq32Info;
	/**
	 * Price-adjusted copies of mHq32Info, rebuilt by buildQfqData.
	 */
	private TradeRecordList mQfqHq32Info;
	/**
	 * Copies of mHq32Info with ex-rights dates marked dirty, rebuilt by buildCqData.
	 */
	private TradeRecordList mCqHq32Info;
	/**
	 * Ex-rights entries kept after filtering by copyByType; null until the first non-empty reply.
	 */
	private HoldingList mCqInfo = null;
	private void setupListeners() {
		// The clicked position indexes mExploreList directly, which works because the adapter was
		// given that same list. mCurStock is not replaced until the next onToggle for the new
		// code.
		lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mMenuBean!=null){
					if(mMenuBean.mExploreList.size()>0) {
						mCurIndex = position;
						Security stock = mMenuBean.mExploreList.get(position);
						// Market and code must be set before the requests below, which read them.
						mMarket = stock.typeCode;
						mStockCode = stock.code;
						// 判断是否支持复权
						mNeedCqAdjust = PermissionUtils.isSupportedMarketType(stock.typeCode, stock.subType);
						updateCqQfqButtons();

						// Reclassifying decides which head view and detail panels show; type 11
						// hides the standard and US heads and shows the pledged head.
						mStockType = MarketTypeResolver.classifyQuote(stock);
						MenuSelectionHolder.getInstance().setTabIndex(mStockType);
						
						mTrendLandLayout.refreshSource();

						refreshHeadViews();
						mStockHeadView.setVisibility(mStockType == 8 ? View.GONE : View.VISIBLE);
						mStockUSHeadView.setVisibility(mStockType == 8 ? View.VISIBLE : View.GONE);
						if (mStockType == 11){
							mStockHeadView.setVisibility(View.GONE);
							mStockUSHeadView.setVisibility(View.GONE);
						}
						mStockPledgedHeadView.setVisibility(mStockType == 11 ? View.VISIBLE : View.GONE);
						MenuConfig menuConfig = FragmentFactory.buildMenu(app.getHqIniFile(), mStockType);
						mStockFiveDetailView.setVisibility(menuConfig.showFiveDetail ? View.VISIBLE : View.GONE);
						mStockTenDetailView.setVisibility(menuConfig.showTenDetail ? View.VISIBLE : View.GONE);
						mUSStockDetailView.setVisibility(menuConfig.showUsDetail ? View.VISIBLE : View.GONE);


						// Indicator lists are rebuilt because the main-data row depends on the new
						// security; the adapter is refreshed right after.
						initIndicList(stock);

						mTargetAdapter.setData(mIndicatorNames);

						if (mUSStockDetailView.getVisibility() == View.VISIBLE) mUSStockDetailView.clearQuote();
						mTrendRequest.sendRequest(mMarket, mStockCode);
						DebugLog.logInfoWithTag(TAG, "curPeriod:" + mPeriod + "  kLine visible:" + mkLineLandLayout.getVisibility());
						if (mkLineLandLayout.getVisibility() == View.VISIBLE) {
							if (mPeriod != -1) {
								TradeOrder order = KLineCache.getInstance().adjustRequest(buildKLineRequest());
								mKLineRequest.requestIndex(order);
							}
						}

						mCodeAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		// 周期工具条的点击事件
		mChartLandControlBar.setOnChartControlBarListener(new ChartLandControlBar.OnControlBarListener()
		{
			// Any bar choice replaces a minute period, so the more label is reset first. Position
			// -1 returns to the trend chart; any other position becomes mPeriod and loads bars for
			// it.
			@Override
			public void onSelected(int position)
			{
				tv_more.setText("更多");
				tv_more.setTextColor(mNormalTextColor);
				line_more.setVisibility(View.GONE);
				if (position != -1)
				{
					mPeriod = position;
					ll_trendView.setVisibility(View.GONE);
					mkLineLandLayout.setVisibility(View.VISIBLE);
					tv_target.setVisibility(View.VISIBLE);
					updateCqQfqButtons();
					TradeOrder order = KLineCache.getInstance().adjustRequest(buildKLineRequest());
					mKLineRequest.requestIndex(order);
				}
				else
				{
					// Cleared so that live quotes update the head views again once the trend chart
					// is back.
					mIsKLineShown = false;
					ll_trendView.setVisibility(View.VISIBLE);
					mkLineLandLayout.setVisibility(View.GONE);
					tv_target.setVisibility(View.INVISIBLE);
					llTarget.setVisibility(View.GONE);
				}

				// Called after the visibility changes, because the delay label depends on whether
				// the trend view is visible.
				updateDelayVisibility(mCurStock);
			}
		});

		// 指标的点击事件
		lv_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The same position indexes mIndicatorIds, so the chart switches to the id
				// matching the clicked name.
				mTargetIndex = position;
				//更新布局
				mTargetAdapter.notifyDataSetInvalidated();
				//更新指标展示
				mkLineLandLayout.setIndicatorType(mIndicatorIds.get(position));
			}

		});

	}

	/**
	 * Clears the previous security's values from all three head views before the new quote
	 * arrives.
	 */
	private void refreshHeadViews() {
		mStockHeadView.clearData();
		mStockUSHeadView.showEmpty();
		mStockPledgedHeadView.clearData();
	}
	
	@BindView(R.id.rl_more)
	RelativeLayout rl_more;
	@BindView(R.id.tv_more)
	TextView tv_more;
	@BindView(R.id.line_more)
	View line_more;
	@BindView(R.id.ll_target)
	LinearLayout llTarget;

	/**
	 * Created on the first more click and reused afterwards.
	 */
	private BubblePopupWindow mMorePopup = null;
	
		@OnClick({R.id.stockheadview, R.id.rl_title, R.id.rl_more, R.id.tv_target, R.id.stockUSHeadView, R.id.stockPledgedHeadView})
		public void onClick(View view)
		{
			int id = view.getId();
		// All three head views open the same detail dialog with the current market, code and stock
		// type, in 3 columns.
		if (id == R.id.stockheadview|| id == R.id.stockUSHeadView|| id == R.id.stockPledgedHeadView) {
			//完整的定制dialog
				Bundle args = new Bundle();
				args.putInt("market", mMarket);
				args.putString("zqdm", mStockCode);
				args.putInt("numcolumns", 3);
				args.putInt("stock_type", mStockType);
				StockDetailDialog dialog = StockDetailDialog.newInstance(args);
				dialog.show(getSupportFragmentManager(), "StockDetailDialog");
		}//左上角代码框
			else if (id == R.id.rl_title){
				// A single-entry menu has no list to expand, so the title click does nothing.
				if (mIsSingleCode) return;
				if (mIsCodeListExpanded) {
					mIsCodeListExpanded = false;
					tv_zqdm.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.show);
					lv_code.setVisibility(View.GONE);
					lvDivider.setVisibility(View.GONE);
					lvDivider2.setVisibility(View.GONE);
				} else {
					mIsCodeListExpanded = true;
					tv_zqdm.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.fold);
					lv_code.setVisibility(View.VISIBLE);
					lvDivider.setVisibility(View.VISIBLE);
					lvDivider2.setVisibility(View.VISIBLE);
				}
			} //更多按钮
			else if (id == R.id.rl_more) {
				if (mMorePopup == null) {
					View morePopView = LayoutInflater.from(QLLandScapeActivity.this).inflate(R.layout.ql_view_kmperoid_poupwindow, null);
					BubbleLinearLayout bubbleMoreLayout = (BubbleLinearLayout) morePopView.findViewById(R.id.bubbleView);
					bubbleMoreLayout.setFillColor(SkinManager.getInstance().getColor(R.color.qlColorPageBg));
					//更多-分钟数据
					morePopView.findViewById(R.id.tv_minute5).setOnClickListener(mMoreItemClickListener);
					morePopView.findViewById(R.id.tv_minute15).setOnClickListener(mMoreItemClickListener);
					morePopView.findViewById(R.id.tv_minute30).setOnClickListener(mMoreItemClickListener);
					mMorePopup = new BubblePopupWindow(morePopView, bubbleMoreLayout);
				}
				// The popup's minute items all share mMoreItemClickListener.
				mMorePopup.showArrowTo(rl_more, BubbleStyle.BubbleDirection.Down);
			} //指标切换
			else if (id == R.id.tv_target) {
				// Toggles only the indicator panel; switching to the trend chart hides it without
				// resetting mIsTargetExpanded.
				if (mIsTargetExpanded) {
					mIsTargetExpanded = false;
					llTarget.setVisibility(View.GONE);
				} else {
					mIsTargetExpanded = true;
					llTarget.setVisibility(View.VISIBLE);
				}
			}
	}

	// 更多点击的
	private View.OnClickListener mMoreItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mMorePopup != null && mMorePopup.isShowing()) {
				mMorePopup.dismiss();
			}
			// tv_minute5 maps to period 4, tv_minute15 to 6, and any other item to 30 minutes with
			// period 7.
			int period;
			String text;
			if (v.getId() == R.id.tv_minute5) {
				text = "5分";
				period = 4;
			} else if (v.getId() == R.id.tv_minute15) {
				text = "15分";
				period = 6;
			} else {
				text = "30分";
				period = 7;
			}
			mPeriod = period;
			// Called after mPeriod changes; none of these periods is 1, so the Cq/Qfq buttons
			// hide.
			updateCqQfqButtons();
			tv_more.setText(text);
			tv_more.setTextColor(getResources().getColor(R.color.qlColorTextBlue));
			line_more.setVisibility(View.VISIBLE);
			mChartLandControlBar.clearSelection();

			ll_trendView.setVisibility(View.GONE);
			mkLineLandLayout.setVisibility(View.VISIBLE);
			tv_target.setVisibility(View.VISIBLE);
			TradeOrder order = KLineCache.getInstance().adjustRequest(buildKLineRequest());
			mKLineRequest.requestIndex(order);

			updateDelayVisibility(mCurStock);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Nothing is requested when the menu is missing or empty, so the handlers also stay
		// unregistered.
		if (mMenuBean!=null && mMenuBean.mExploreList.size()>0){
			startRequests();
			// Re-reads the security at mCurIndex so the requests resume for the one last shown.
			Security stock = mMenuBean.mExploreList.get(mCurIndex);
			mMarket =stock. typeCode;
			mStockCode = stock.code;
			mNeedCqAdjust = PermissionUtils.isSupportedMarketType(stock.typeCode,stock.subType);
			updateCqQfqButtons();
			mTrendRequest.sendRequest(stock.typeCode, stock.code);
			if(mkLineLandLayout.getVisibility()==View.VISIBLE) {
				TradeOrder order = KLineCache.getInstance().adjustRequest(buildKLineRequest());
				mKLineRequest.requestIndex(order);
			}


			// For type-8 securities in trend view, a short K-line request with stockType 1 and num
			// 2 is also sent. Its reply reaches onFlagChanged, which, while the trend view and US
			// head are visible, only sets the head's trade date and returns.
			int marketType = MarketTypeResolver.classifyQuote(stock);
			if (ll_trendView.getVisibility() == View.VISIBLE){
				if (marketType == 8){
					TradeOrder order = new TradeOrder();
					order.code = mStockCode;
					order.type = (byte) mMarket;
					order.stockType = 1;
					order.num = 2;
					TradeOrder adjustOrder = KLineCache.getInstance().adjustRequest(order);
					mKLineRequest.requestIndex(adjustOrder);
				}
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Pairs with startRequests in onResume, so handlers never stay registered while paused.
		stopRequests();
	}

	private void startRequests()
	{
		mTrendRequest.register();
		mTickRequest.register();
		mKLineRequest.register();
		if(mkLineLandLayout!=null) {
			// The handle is handed to the chart again on every resume, as well as in initViews.
			mkLineLandLayout.setReqHandle(mKLineRequest);
		}
		mHq32Request.register();
	}
	
	private void stopRequests()
	{
		// Null checks cover a pause before initViews has created the handlers.
		if (mTrendRequest != null)
			mTrendRequest.unregister();
		if (mTickRequest != null)
			mTickRequest.unregister();
		if (mKLineRequest != null)
			mKLineRequest.unregister();
		if (mHq32Request != null)
			mHq32Request.unregister();
	}

	/**
	 * Latest quote accepted by onToggle; null until then. buildQfqData, onDataUpdated and the
	 * trend updates dereference it.
	 */
	private Security mCurStock; // 当前证券 

	@Override
	public void onToggle(boolean isFlag, Security stock) {
		// Quotes are used only when status is 10; others are dropped without changing any state.
		if (stock == null){
			return;
		} else if (stock.status != 10){
			return;
		}

		mStockCode = stock.code;
		mMarket = stock.typeCode;
		mCurStock = stock;
		mkLineLandLayout.setStockData(stock);
		// 如果非K线切换包括订阅数据的切换的话，正常显示头部
		if (!mIsKLineShown) {
			// While the chart is showing K-line data in the head, live quotes do not overwrite it.
			updateHeadViews(stock);
		}


		// The name and code labels are updated only when isFlag is false.
		if (!isFlag) {
			tv_zqmc.setText(stock.name);
			tv_zqdm.setText(stock.code);
		}
		if(mTrendLandLayout.getVisibility()==View.VISIBLE){

		    // Only the first visible panel gets the quote, checked in order: ten-level, then
		    // five-level, then US detail.
		    if(mStockTenDetailView.getVisibility()==View.VISIBLE){
				mStockTenDetailView.updateFiveData(stock);
			}else if(mStockFiveDetailView.getVisibility()==View.VISIBLE) {
				mStockFiveDetailView.onQuoteUpdate(stock);
			}else if(mUSStockDetailView.getVisibility()==View.VISIBLE){
				mUSStockDetailView.setQuote(stock);
			}

			ShortKeyItem key = new ShortKeyItem();
			key.key = stock.code;
			key.type = stock.typeCode;
			key.value = (short) 0;
			// Value 34 is the group id that onTypeSelected accepts for trend points.
			mTickRequest.sendSort(app.mHqNet, key, 34);
		}
	} 

	/**
	 * The delay label shows only in trend view, for securities classified as 5 or with typeCode 3
	 * and subType 1, and only when the user is not logged in or lacks the HK permission.
	 */
	private void updateDelayVisibility(Security stock) {
		if (stock == null) {
			return;
		}
		if (ll_trendView.getVisibility() == View.VISIBLE) {
			if (MarketTypeResolver.classifyQuote(stock)==5
					|| ((stock.typeCode == 3 && stock.subType ==1))) {
				mTrendLandLayout.setHkDelayVisiblity(app.isHqUserLogin && PermissionUtils.hasHkPermission() ? View.GONE : View.VISIBLE);
			} else {
				mTrendLandLayout.setHkDelayVisiblity(View.GONE);
			}
		} else {
			mTrendLandLayout.setHkDelayVisiblity(View.GONE);
		}
	}

	@OnClick(R.id.tv_hkDelay)
	public void showDelayDiglog(){
		String delay= mTvHkDelay.getText().toString();
		// Acts only when the label shows the ql_hk_delay text and the market is 3. It opens the HK
		// stock page when the permission is missing.
		if (TextUtils.equals(delay,context.getResources().getString(R.string.ql_hk_delay)) && mMarket == 3)
		{
			if(PermissionUtils.hasHkPermission() == false) {
				NavigationUtils.openHkStockPage(context);
			}
		}
	}

	@Override
	public void onTypeSelected(StockGroup trendData) {
		// Only group 34 is handled. For type 8, the points are filtered against mCurStock and
		// written back into the same items list before drawing.
		if (trendData != null && trendData.id == 34) {
			if (mStockType == 8) {
				List<TrendPoint> points = QuoteFormatter.filterItemsByRange(trendData, mCurStock);
				trendData.items.clear();
				trendData.items.addAll(points);
			}
			mTrendLandLayout.setTrendDataAndUnit(trendData, mCurStock);
			mTrendLandLayout.updateTrendInfo(mCurStock);
		}
	}

	@Override
	public void onFlagChanged(boolean isFlag, TradeRecordList tradeRecordList) {
		// true carries a realtime push that is appended to the cache and merged as the last bar;
		// false carries a full bar list.
		if (isFlag) {
			KLineCache.getInstance().appendRealtime(tradeRecordList, mCurStock);

			// 增量更新，更新最后一位
			updateIndicatorData(tradeRecordList);

		} else {
			DebugLog.logInfoWithTag(TAG, "showHq32Info--->size:" + tradeRecordList.records.size());
			if (mStockUSHeadView.getVisibility() == View.VISIBLE){
				// 当K线定时和初始获取K线信息的时候，重新更新头部数据K线的时间
				if (ll_trendView.getVisibility() == View.VISIBLE){
					mStockUSHeadView.setTradeDate(tradeRecordList);
					updateHeadViews(mCurStock);
					return;
				}
				if (mPeriod == 1) {
					mStockUSHeadView.setTradeDate(tradeRecordList);
					updateHeadViews(mCurStock);
				}
			}
			// The records are copied into the reused mHq32Info, so the derived lists can always be
			// rebuilt from this one source.
			if (mHq32Info == null) {
				mHq32Info = new TradeRecordList();
			}
			mHq32Info.records.clear();
			mHq32Info.records.addAll(tradeRecordList.records);

			mkLineLandLayout.setKLineConfig(mCurStock);
			mkLineLandLayout.setPeriod((byte) mPeriod);
			// 支持复权时先请求除权数据
			if (mNeedCqAdjust && mPeriod == 1 && mHq32Info.records.size() > 0) {
				HistoryRequest historyRequest = new HistoryRequest();
				historyRequest.market = (byte) mMarket;
				historyRequest.code = mStockCode;
				historyRequest.startDate = mHq32Info.records.get(0).id;
				mHq32Request.sendDataRequest(historyRequest);
			}  else {
				showKLineData(mHq32Info);
			}


		}
	}

	/**
	 * 增量更新指标数据
	 * @param tradeRecordList 推送的K线数据
	 */
	private void updateIndicatorData(TradeRecordList tradeRecordList) {
		// Only single-bar pushes are merged. The target list follows the same Qfq/Cq/raw choice
		// used for the full load, and nothing happens until that list has bars.
		if (tradeRecordList != null && tradeRecordList.records.size() == 1) {
			TradeRecordList listTarget;
			if (mNeedCqAdjust && mPeriod == 1){
				if (mIsQfq){
					listTarget = mQfqHq32Info;
				} else {
					listTarget = mCqHq32Info;
				}
			} else {
				listTarget = mHq32Info;
			}
			if (listTarget == null || listTarget.records.size() <= 0) {
				return;
			}

			TradeRecord addItem = tradeRecordList.records.get(0);
			// The last raw bar is read before any removal, so the base values below come from the
			// bar being replaced.
			TradeRecord end = mHq32Info.records.get(mHq32Info.records.size() - 1);
			boolean isSameBar = addItem.id == end.id;
			if (isSameBar) { // 最后一个和推送的相等
				listTarget.records.remove(listTarget.records.size() - 1);
			}
			// When drawing a derived list, the raw list is kept in step. The same pushed record
			// object ends up in both lists.
			if (listTarget != mHq32Info) {
				if (isSameBar) {
					mHq32Info.records.remove(mHq32Info.records.size() - 1);
				}
				mHq32Info.records.add(addItem);
			}
			// A repeated bar keeps its old kindB; a new bar takes the previous bar's flag as
			// kindB. kindC is the difference from that base, and extra is that difference scaled
			// by 10000 against the base.
			addItem.kindB = isSameBar ? end.kindB : end.flag;
			addItem.kindC = addItem.flag - addItem.kindB;
			// Worked example: close 1050 with kindB 1000 gives kindC 50 and extra
			// 50*10000/1000 = 500.
			addItem.extra = DecimalUtils.divideIntRounded(addItem.kindC * 10000, addItem.kindB);
			listTarget.records.add(addItem);


			// 更新K线图内容
			mkLineLandLayout.setKLineItems(listTarget);
		}
	}

	/**
	 * Builds the K-line order from the current code, market and period. Every caller passes it
	 * through KLineCache.adjustRequest before requestIndex.
	 */
	public  TradeOrder buildKLineRequest(){
		TradeOrder order = new TradeOrder();
		order.code = mStockCode;
		order.type = (byte) mMarket;
		order.stockType = (byte) mPeriod;
		order.adjustEndDate();

		return order;
	}


	private IndicatorCallback mKLineListener = new IndicatorCallback()
	{
	        @Override
		    public void onIndexSelected(int index)
	        {
			   // Maps the chart's indicator id back to its list position so the red highlight
			   // follows changes made on the chart.
			   mTargetIndex = ListIndexUtil.indexOf(mIndicatorIds, index);
			   //更新指标
			   mTargetAdapter.notifyDataSetInvalidated();
	        }

		@Override
		public void onDataUpdated(boolean result, Security stock) {
			DebugLog.logInfoWithTag(TAG, "onShowKLineInfo--->isShow:" + result);
			mIsKLineShown = result;
			if(result){
				// The K-line Security gets expireTime, typeCode and subType from the live quote
				// before the head views show it.
				stock.expireTime = mCurStock.expireTime;
				stock.typeCode = mCurStock.typeCode;
				stock.subType = mCurStock.subType;
				updateKLineHeadViews(stock,result);
			} else {
				DebugLog.logInfoWithTag(TAG, "展示原先的：" + mCurStock);
				// When the chart stops showing K-line data, the head returns to the latest live
				// quote.
				updateHeadViews(mCurStock);
			}
		}
	};

	// 更新头部的所有View
	private void updateHeadViews(Security stock) {
		// Only visible head views are fed; visibility follows mStockType.
		if (mStockHeadView.getVisibility() == View.VISIBLE){
			mStockHeadView.setData(stock);
		}
		if (mStockUSHeadView.getVisibility() == View.VISIBLE){
			mStockUSHeadView.updateQuote(stock);
		}
		if (mStockPledgedHeadView.getVisibility() == View.VISIBLE){
			mStockPledgedHeadView.setData(stock);
		}
	}

	// 根据是否显示K线更新左上角
	private void updateKLineHeadViews(Security stock, boolean isShowK){
		if (mStockHeadView.getVisibility() == View.VISIBLE){
			mStockHeadView.setData(stock);
		}
		if (mStockPledgedHeadView.getVisibility() == View.VISIBLE){
			mStockPledgedHeadView.setData(stock);
		}
		if (mStockUSHeadView.getVisibility() == View.VISIBLE){
			// Only the US head takes the K-line flag; the other heads get plain setData.
			mStockUSHeadView.updateQuote(stock,isShowK);
		}
	}

	@BindView(R.id.btnCq)
	TextView btnCq;
	@BindView(R.id.btnQfq)
	TextView btnQfq;

	@OnClick(R.id.btnCq)
	public void selectCq(){
		// Re-clicking the active mode does nothing. Switching to Cq rebuilds the ex-rights copy
		// from the current raw bars.
		if (mIsQfq == false) return;
		mIsQfq = false;
		btnCq.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextRed));
		btnQfq.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
		buildCqData();
		showKLineData(mCqHq32Info);
	}

	@OnClick(R.id.btnQfq)
	public void selectQfq(){
		if (mIsQfq) return;
		mIsQfq = true;
		btnQfq.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextRed));
		btnCq.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
		// Colours switch even when there are no ex-rights entries, but then the chart keeps the
		// bars already drawn.
		if(mCqInfo==null||mCqInfo.holdings.size()==0) {
			return;
		}
		buildQfqData();
		showKLineData(mQfqHq32Info);
	}

	@BindView(R.id.btnMa)
	TextView btnMa;
	@OnClick(R.id.btnMa)
	public void selectMA(){
		btnMa.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextRed));
		btnBoll.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
		// MA and BOLL swap the red highlight and pass 12 or 6 to the chart.
		mkLineLandLayout.setPeriodType(12);
	}

	@BindView(R.id.btnBoll)
	TextView btnBoll;
	@OnClick(R.id.btnBoll)
	public void selectBOLL(){
		btnBoll.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextRed));
		btnMa.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
		mkLineLandLayout.setPeriodType(6);
	}
	@Override
	public void onCqInfoLoaded(HoldingList hoding) {
		// With no entries, or none kept after filtering by copyByType for mMarket, the raw bars
		// are drawn unadjusted.
		if(hoding==null||hoding.holdings.size()==0){
			showKLineData(mHq32Info);
			return;
		}
		DebugLog.logInfoWithTag(TAG,"show16Result--->size:"+hoding.holdings.size());
		if (mCqInfo == null) {
			mCqInfo = new HoldingList();
		}
		mCqInfo.holdings.clear();
		for (HoldingDetail holdingDetail: hoding.holdings){
			DebugLog.logInfoWithTag(TAG,"show16Result--->2 date:"+holdingDetail.type);
			HoldingDetail copy = HoldingDetail.copyByType(holdingDetail,mMarket);
			if (copy!=null){
				DebugLog.logInfoWithTag(TAG,"show16Result--->2 date:"+copy.type +" add to array.");
				DebugLog.logInfoWithTag(TAG,"show16Result--->2 SplitConsolidation:"+copy.amount);
				mCqInfo.holdings.add(copy);
			}

		}
		if(mCqInfo.holdings.size()==0){
			showKLineData(mHq32Info);
			return;
		}
		// The kept entries are applied in whichever mode is active.
		if(mIsQfq) {
			buildQfqData();
			showKLineData(mQfqHq32Info);
		} else {
			buildCqData();
			showKLineData(mCqHq32Info);
		}

	}
	private void showKLineData(TradeRecordList data) {
		// All full K-line redraws go through here.
		mkLineLandLayout.setKLineItems(data);
	}
	
	/**
	 * 构造除权数据
	 * 
	 */
	private void buildCqData() {
		// Copies every raw bar and marks dirty those whose id equals an entry's type; prices are
		// left unchanged.
		if (mCqInfo == null) {
			return;
		}
		if (mCqHq32Info == null) {
			mCqHq32Info = new TradeRecordList();
		}
		mCqHq32Info.records.clear();
		for (TradeRecord tradeRecord : mHq32Info.records) {
			TradeRecord recordCopy = new TradeRecord();
			recordCopy.copyFrom(tradeRecord);
			mCqHq32Info.records.add(recordCopy);
		}
		for (HoldingDetail holdingDetail : mCqInfo.holdings) {
			for (TradeRecord traderecord : mCqHq32Info.records)
			{
				if (traderecord.id == holdingDetail.type)
				{
					traderecord.dirty=true;
				}
			}
		}
	}
	
	/**
	 * 用现价和历史价构造前复权数据
	 * 
	 */
	private void buildQfqData() {
		// Needs mCqInfo and mCurStock to be non-null. Each entry adjusts the four price fields of
		// bars whose id is below the entry's type. Later entries adjust values that are already
		// adjusted, so factors compound, and change rates are recomputed at the end.
		if (mQfqHq32Info == null) {
			mQfqHq32Info = new TradeRecordList();
		}
		mQfqHq32Info.records.clear();
		for (TradeRecord tradeRecord : mHq32Info.records) {
			TradeRecord recordCopy = new TradeRecord();
			recordCopy.copyFrom(tradeRecord);
			mQfqHq32Info.records.add(recordCopy);
		}
	            for (HoldingDetail holdingDetail : mCqInfo.holdings)
	            {
					for (TradeRecord tradeRecord : mQfqHq32Info.records)
					{
						if (tradeRecord.id < holdingDetail.type)
						{

							tradeRecord.direction = adjustPrice(tradeRecord.direction, holdingDetail, mCurStock.typeCode, mCurStock.securityType);
							tradeRecord.status = adjustPrice(tradeRecord.status, holdingDetail, mCurStock.typeCode, mCurStock.securityType);
							tradeRecord.type = adjustPrice(tradeRecord.type, holdingDetail, mCurStock.typeCode, mCurStock.securityType);
							tradeRecord.flag = adjustPrice(tradeRecord.flag, holdingDetail, mCurStock.typeCode, mCurStock.securityType);
						}
	            	}
	            }
		QuoteFormatter.computeChangeRates(mQfqHq32Info.records);
	}

	/**
	 * 按除权信息计算前复权价格，价格精度由 decimals 决定. HoldingDetail carries the ex-rights record:
	 * hold bonus shares, buyCount/sellCount rights ratio and price, frozen dividend, available
	 * transferred shares, amount the split ratio.
	 */
	public static int adjustPrice(int price, HoldingDetail detail, int market, byte decimals) {
		if (1 != market && 2 != market) {
			if (3 != market && 16 != market) {
				return price;
			}
			int scale = (int) Math.pow(10.0, decimals);
			int adjusted = (int) ((price * 10 * 10000L + detail.buyCount * (detail.sellCount * scale / 10000) - detail.frozen * scale)
					/ (100000 + detail.hold + detail.available + detail.buyCount));
			// 合股时除以比例，拆股时乘以比例
			if (detail.amount > 0) {
				adjusted /= detail.amount;
			} else if (detail.amount < 0) {
				adjusted *= -detail.amount;
			}
			return adjusted;
		}
		int scale = (int) Math.pow(10.0, decimals);
		return (int) ((price * 10 * 10000L + detail.buyCount * (detail.sellCount * scale / 10000) - detail.frozen * scale)
				/ (100000 + detail.hold + detail.available + detail.buyCount));
	}
	
	
	@Override
	public void onError() {
		// If the ex-rights request fails, the raw bars are still drawn.
		showKLineData(mHq32Info);
	}

	private void updateCqQfqButtons(){
		// Both buttons show only for securities that support the adjustment and only at period 1.
		btnCq.setVisibility(mNeedCqAdjust && mPeriod == 1 ? View.VISIBLE : View.GONE);
		btnQfq.setVisibility(mNeedCqAdjust && mPeriod == 1 ? View.VISIBLE : View.GONE);
	}
}
