/*
 * Shows a trade query table filled by one or two loader requests: a same-day request, a history
 * request, or both. initViews reads fun_id, the date range and the month flag from the arguments,
 * loads the protocol configuration, creates the loader with this fragment as its callback, and
 * picks a query mode from the protocol type and the dates. onQueryParamsChanged makes the same
 * choice again when the host activity reports new dates. The loader's two callbacks fill
 * primaryList and secondaryList and set firstLoaded and secondLoaded. showResult then renders one
 * list alone or, in mode 2, the merged list once both callbacks have arrived.
 */
package com.obnonia.wealth.tradenew.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.common.activity.NewTradeQueryActivity;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.handler.TableProtocolLoader;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.wealth.tradenew.common.listener.TradeListCallback;
import com.obnonia.wealth.tradenew.widget.MyHVListView;
import com.obnonia.wealth.tradenew.widget.MyStickyHeadView;
import com.obnonia.wealth.tradenew.widget.TradeListNewItemSecondLineView;

import java.util.ArrayList;
import java.util.List;

public class TradeNewQueryFragment extends BaseFragment implements NewTradeQueryActivity.QueryResultListener, NewTradeQueryActivity.DateRangeListener, TradeListCallback {

    private static final String TAG = TradeNewQueryFragment.class.getSimpleName();

    /**
     * Read from the "fun_id" argument; TradeDisplayUtils maps it to the protocol name used to look
     * up the table configuration.
     */
    private String funId;
    @BindView(R.id.StickyHeadView)
    MyStickyHeadView mStickyHeadView;
    @BindView(R.id.id_stickynavlayout_innerscrollview)
    MyHVListView mHVListView;
    @BindView(R.id.query_empty_ll)
    View queryEmptyView;
    @BindView(R.id.query_empty_iv)
    ImageView queryEmptyImageView;
    /**
     * 查询数据的Presenter
     */
    private TableProtocolLoader presenter;

    /**
     * Configuration looked up by protocolId; its base config supplies the value stored in
     * protocolType and the name used to look up nextProtocolConfig.
     */
    private TableProtocolConfigBean mainProtocolConfig;
    private TableProtocolConfigBean nextProtocolConfig;

    /**
     * Rows from onRecordsLoaded; in mode 2 the rows of secondaryList are appended to this list, so
     * the merged display lists these rows first.
     */
    private List<ColumnTable> primaryList = new ArrayList<>();
    /**
     * Rows from onRecordsUpdated, kept so that whichever callback arrives second can append them
     * to primaryList.
     */
    private List<ColumnTable> secondaryList = new ArrayList<>();

    /**
     * Strings in yyyyMMdd form; when a type 2 range contains the current date, endDate is moved
     * back to yesterday before the history request, since the same-day request covers today.
     */
    private String startDate;
    private String endDate;
    /**
     * When true, showResult rewrites a column in every row unless getQsdm() returns 213.
     */
    private boolean selectMonth;
    /**
     * Each is set by its own callback and cleared by resetLoadFlags at the start of every refresh;
     * in mode 2 nothing is shown until both are true.
     */
    private boolean firstLoaded;
    private boolean secondLoaded;

    // 0：仅当天，1：仅历史，2：当天和历史
    private int protocolType = -1;
    /**
     * Selects which requests refreshQuery sends, using the same 0/1/2 codes as protocolType; it is
     * -1 until initViews runs, and for type 2 it is derived from the date range.
     */
    private int queryMode = -1;
    /**
     * Item type reapplied after every render; only onQueryParamsChanged sets it, so it stays 0
     * until the first call.
     */
    int stickyMode;

    /**
     * Only a default: loadProtocolConfig overwrites it from funId before any use.
     */
    private String protocolId = "entrust_detail_protocol";

    public TradeNewQueryFragment() {
    }

    /**
     * initViews reads the bundle under the keys fun_id, startdate, enddate and select_type.
     */
    public static TradeNewQueryFragment newInstance(Bundle bundle) {
        TradeNewQueryFragment fragment = new TradeNewQueryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is created in initViews, which must run before the first onResume; onPause
        // undoes the registration.
        presenter.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unregister();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_new_query;
    }

    /**
     * 加载当前协议及下一协议的配置信息
     */
    private void loadProtocolConfig() {
        // The table protocol map must contain protocolId and its entry must have a base config, or
        // the next lines throw; a missing next protocol just leaves nextProtocolConfig null.
        protocolId = TradeDisplayUtils.getProtocolName(funId);
        mainProtocolConfig = JsonConfig.getInstance().getTableProtocolMap().get(protocolId);
        nextProtocolConfig = JsonConfig.getInstance().getTableProtocolMap().get(mainProtocolConfig.getBase_config().getNext_protocal());
        protocolType = mainProtocolConfig.getBase_config().getType();
    }

    @Override
    protected void initViews() {
        // The bundle may be absent, but type 2 needs startDate and endDate, because both are
        // parsed and compared below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            funId = bundle.getString("fun_id");
            startDate = bundle.getString("startdate");
            endDate = bundle.getString("enddate");
            selectMonth = bundle.getBoolean("select_type");
        }
        loadProtocolConfig();
        mStickyHeadView.setListViewAndTitle(mainProtocolConfig, mHVListView, false, MyStickyHeadView.defaultIndex, protocolId);
        presenter = new TableProtocolLoader(getContext(), this, mainProtocolConfig, nextProtocolConfig);
        // Example for type 2: a range from a week ago to today contains the current date, so
        // endDate becomes yesterday and mode 2 sends both requests; start and end both today gives
        // mode 0; a range that ends yesterday gives mode 1.
        if (protocolType == 2) {
            long sysDateLong = DateUtils.parseCalendar(DateUtils.getCurrentDate(), "yyyyMMdd").getTimeInMillis();
            long startDateLong = DateUtils.parseCalendar(startDate, "yyyyMMdd").getTimeInMillis();
            long endDateLong = DateUtils.parseCalendar(endDate, "yyyyMMdd").getTimeInMillis();
            if (startDate.equals(endDate)) {
                if (isInRange(startDateLong, endDateLong, sysDateLong)) {
                    queryMode = 0;
                    refreshQuery();
                } else {
                    queryMode = 1;
                    refreshQuery();
                }

            } else {
                if (isInRange(startDateLong, endDateLong, sysDateLong)) {
                    endDate = DateUtils.getYesterday("yyyyMMdd");
                    queryMode = 2;
                    refreshQuery();
                } else {
                    queryMode = 1;
                    refreshQuery();
                }
            }
        } else {
            // Types 0 and 1 map straight to the same mode; any other value leaves refreshQuery
            // with nothing to send.
            queryMode = protocolType;
            refreshQuery();
        }

        // Listeners are attached after the first query and only when getActivity() is a
        // NewTradeQueryActivity. Otherwise date changes never reach this fragment.
        if(getActivity() instanceof NewTradeQueryActivity){
            ((NewTradeQueryActivity)getActivity()).setDateRangeListener(this);
            ((NewTradeQueryActivity)getActivity()).setQueryResultListener(this);
        }
    }

    @Override
    public void onTypeIndexChanged(int mStickyTime) {
        // Only switches the item type of the rows already shown; no request is sent.
        mStickyHeadView.getItemType(mStickyTime);
    }

    @Override
    public void onQueryParamsChanged(String startDate, String endDate, boolean isSelectMonth,int mStickyType) {
        DebugLog.logDebugWithTag(TAG, "startDate=" + startDate + ",endDate=" + endDate + ",isSelectMonth=" + isSelectMonth);
        // stickyMode and selectMonth are stored before the unchanged-range check, so they take
        // effect at the next render even when no query is sent.
        stickyMode = mStickyType;
        selectMonth = isSelectMonth;
        if (this.startDate.equals(startDate) && endDate.equals(this.endDate)) {
            return;
        }
        long startDateLong = DateUtils.parseCalendar(startDate, "yyyyMMdd").getTimeInMillis();
        long endDateLong = DateUtils.parseCalendar(endDate, "yyyyMMdd").getTimeInMillis();
        long diff = endDateLong - startDateLong;
        // Equal dates give a diff of 0 and pass; only an end date before the start, by more than
        // the one-second margin, is rejected.
        if (diff < -1000L) {
            Toast.makeText(getContext(), "结束日期小于开始日期", Toast.LENGTH_LONG).show();
            return;
        }

        // An extra 90-day limit applies only when the app's qsdm is 101: a start date more than 90
        // days before the current date brings up an alert and keeps the old range.
        if (QlMobileApp.getInstance().qsdm == 101) {
            long day = DateUtils.diffDays(startDate, DateUtils.getCurrentDate(), "yyyyMMdd");
            if (day > 90L) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("只能查询90天内的数据！");
                showAlert(context, "提示", stringBuilder.toString());
                return;
            }
        }

        // The new range is stored only after both checks pass; an early return leaves the previous
        // dates for the next comparison.
        this.startDate = startDate;
        this.endDate = endDate;

        // Same mode choice as in initViews; isInRange uses the caller's endDate, parsed before any
        // move back to yesterday.
        if (protocolType == 1 || protocolType == 0) {
            queryMode = protocolType;
            refreshQuery();
        } else if (protocolType == 2) {
            long sysDateLong = DateUtils.parseCalendar(DateUtils.getCurrentDate(), "yyyyMMdd").getTimeInMillis();
            if (this.startDate.equals(this.endDate)) {
                if (isInRange(startDateLong, endDateLong, sysDateLong)) {
                    queryMode = 0;
                    refreshQuery();
                } else {
                    queryMode = 1;
                    refreshQuery();
                }

            } else {
                if (isInRange(startDateLong, endDateLong, sysDateLong)) {
                    this.endDate = DateUtils.getYesterday("yyyyMMdd");
                    queryMode = 2;
                    refreshQuery();
                } else {
                    queryMode = 1;
                    refreshQuery();
                }
            }
        }
    }

    /**
     * Clears both load flags so that mode 2 waits for fresh callbacks; both callbacks check the
     * other's flag, so either may arrive first.
     */
    public void refreshQuery() {
        resetLoadFlags();
        if (queryMode == 0) {
            // 当天的数据，进行当天的刷新
            presenter.requestToday();
        } else if (queryMode == 1) {
            // 直接进行历史的刷新
            presenter.requestHistory(startDate, endDate);
        } else if (queryMode == 2) {
            // 第一步请求当天的数据
            presenter.requestToday();
            // 第二步请求历史的数据
            presenter.requestHistory(startDate, endDate);
        }
    }

    private void resetLoadFlags() {
        firstLoaded = false;
        secondLoaded = false;
    }

    /**
     * 加载查询的结果
     */
    private void showResult(List<ColumnTable> records) {
        // A null or empty list swaps the table for the empty view and leaves the sticky header's
        // rows as they were.
        if (records == null || records.isEmpty()) {
            TradeDisplayUtils.toggleEmptyView(mHVListView, queryEmptyView, queryEmptyImageView, true);
        } else {
            TradeDisplayUtils.toggleEmptyView(mHVListView, queryEmptyView, queryEmptyImageView, false);
            if (selectMonth && 213 != QlMobileApp.getInstance().getQsdm()) {
                for (ColumnTable table : records) {
                    // 对日期特殊修改下
                    table.replaceValue(1539, 1538, true);
                }
            }
            // Rows go to the sticky header view first, then the stored stickyMode is reapplied to
            // them.
            mStickyHeadView.setSortItems(records);
            mStickyHeadView.getItemType(stickyMode);
        }
    }


    @Override
    public void onRecordsLoaded(List<ColumnTable> tods) {
        // The rows are copied into the fragment's own list, so later changes to the caller's list
        // do not reach primaryList.
        primaryList.clear();
        primaryList.addAll(tods);
        firstLoaded = true;
        // Type 1 never renders here; for type 2, mode 0 shows these rows alone, mode 2 shows them
        // only if onRecordsUpdated came first (otherwise that callback merges), and mode 1 ignores
        // them.
        if (protocolType == 0) {
            showResult(primaryList);
        } else if (protocolType == 2) {
            if (queryMode == 0) {
                showResult(primaryList);
            } else if (queryMode == 2 && secondLoaded) {
                // secondaryList is left intact, so the merged list is the onRecordsLoaded rows
                // followed by the onRecordsUpdated rows.
                primaryList.addAll(secondaryList);
                showResult(primaryList);
            }
        }
    }

    @Override
    public void onRecordsUpdated(List<ColumnTable> hiss) {
        secondaryList.clear();
        secondaryList.addAll(hiss);
        secondLoaded = true;
        // Type 1 shows the incoming list directly; type 2 mirrors onRecordsLoaded, showing these
        // rows alone in mode 1 and merging in mode 2 once firstLoaded is set.
        if (protocolType == 1) {
            showResult(hiss);
        } else if (protocolType == 2) {
            if (queryMode == 1) {
                showResult(secondaryList);
            } else if (queryMode == 2 && firstLoaded) {
                primaryList.addAll(secondaryList);
                showResult(primaryList);
            }
        }
    }

    @Override
    public void onSecondLinesLoaded(ArrayList<TradeListNewItemSecondLineView.TradeListBargItem> tradeListBargItems) {

    }

    @Override
    public void onError(String tipStr) {
        // The loader's message is shown as given; the table on screen and the load flags are left
        // unchanged.
        Toast.makeText(getContext(), tipStr, Toast.LENGTH_SHORT).show();
    }

    /**
     * 是否在两个数字的大小中间
     */
    private boolean isInRange(long first, long second, long target) {
        // Inclusive at both ends, so a range that starts or ends on the current date counts as
        // containing it.
        return target >= first && target <= second;
    }
}
