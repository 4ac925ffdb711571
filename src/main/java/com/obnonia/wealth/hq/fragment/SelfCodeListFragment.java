/*
 * Shows a list of securities in a SyncHVListView table and keeps it current over EventBus. Header
 * taps and pull-to-refresh post SortParams. A PositionItem with sort field 5 and order 1 becomes
 * listData, is passed to HqListPresenter for quotes, and triggers a trend request for the row at
 * mShowIndex, which PositionHolder events update. The trend reply comes back through
 * onTypeSelected and is reposted as a StockPair. SortPresenter polling is registered on resume or
 * when the fragment is unhidden, and unregistered on pause or when it is hidden.
 */
package com.obnonia.wealth.hq.fragment;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.BlockResponse;
import com.obnonia.wealth.hq.bean.QuoteResult;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.ShortKeyItem;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.bean.TrendPoint;
import com.obnonia.wealth.hq.event.PositionHolder;
import com.obnonia.wealth.hq.event.PositionItem;
import com.obnonia.wealth.hq.event.SortParams;
import com.obnonia.wealth.hq.event.StockPair;
import com.obnonia.wealth.hq.chart.HqListPresenter;
import com.obnonia.wealth.hq.chart.SortPresenter;
import com.obnonia.wealth.hq.helper.MarketTypeResolver;
import com.obnonia.wealth.hq.helper.QuoteFormatter;
import com.obnonia.wealth.hq.helper.SelfOperBubble;
import com.obnonia.wealth.hq.helper.SortTypeMapper;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.hq.callback.TradeCallback;
import com.obnonia.wealth.hq.callback.TypeCallback;
import com.obnonia.wealth.hq.widget.SyncHVListView;
import com.fendarel.RouterForJiaYin;

import cn.feng.skin.manager.loader.SkinManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfCodeListFragment extends BaseFragment implements TypeCallback,
        TradeCallback {
    private static final String TAG = SelfCodeListFragment.class.getSimpleName();
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.hvScrollView)
    SyncHVListView mSyncHVListView;
    /**
     * Latest accepted batch from onEvent(PositionItem). It is null until then, and item clicks are
     * ignored while it is null.
     */
    private BatchResult listData;
    private TextView addButton;
    /**
     * Position taken from the last accepted PositionItem whose batch was not yet loaded; it is
     * passed to SelfOperBubble on long click.
     */
    private int pageIndex = 1;
    /**
     * Stays true until the footer add button is attached, so onRowsLoaded adds the button at most
     * once.
     */
    private boolean headerAdded = true;

    private SyncHVListView.HeaderClickListener headerClickListener = new SyncHVListView.HeaderClickListener() {

        @Override
        public void onHeaderClicked(int pos, int type, TextView clickText) {
            DebugLog.logInfoWithTag(TAG, "onHeaderGroupClick");
            // Type 0 sends sort type 0. Any other type maps the column pos through SortTypeMapper,
            // with type 1 as the flag; for example, type 2 gives mapSortType(pos, false).
            byte xsbType = 0;
            if (type == 0) {
                xsbType = 0;
            } else {
                boolean b = (type == 1);
                xsbType = (byte) SortTypeMapper.mapSortType(pos, b);
            }
            SortParams sortParams = new SortParams();
            // A header tap always asks for rows from position 0, whereas a refresh keeps the
            // list's current position.
            sortParams.setStartPos(0);
            sortParams.setSortType(xsbType);
            EventBus.getDefault().post(sortParams);
        }
    };

    private SyncHVListView.ItemClickListener itemClickListener = new SyncHVListView.ItemClickListener() {

        @Override
        public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
            DebugLog.logInfoWithTag(TAG, "onItemClick--->position" + position);
            if (listData == null) {
                return;
            }
            RouterForJiaYin.getInstance().recordEventToNwd("event_selfEntryDetail");
            StockNavigator.openExploreList(context, listData.items, position);
        }
    };

    private SyncHVListView.ItemLongClickListener itemLongClickListener = new SyncHVListView.ItemLongClickListener() {

        @Override
        public boolean onItemLongClicked(AdapterView<?> parent, View view, int position, long id) {
            DebugLog.logInfoWithTag(TAG, "onItemLongClick--->position" + position);
            // Without network the bubble is not shown. The method returns false on both paths.
            if (!DeviceUtils.isNetworkAvailable(context)) {
                showToast(getString(R.string.txt_no_network));
                return false;
            }
            // Shows SelfOperBubble anchored at the pressed row, with the current batch, the row
            // position and pageIndex.
            SelfOperBubble.getInstance().setData(listData, position, pageIndex).show(context, view);
            return false;
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in initViews. The check avoids unregistering an object that
        // EventBus does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public static SelfCodeListFragment newInstance() {
        return new SelfCodeListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_selfcode_list;
    }

    @Override
    protected void initViews() {
        // EventBus throws if the same subscriber registers twice, so a repeated initViews must
        // check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = new HqListPresenter(getActivity(), this);
        presenter.loadFiled();
        mSyncHVListView.setOnHeaderClickedListener(headerClickListener);
        mSyncHVListView.setOnItemClickedListener(itemClickListener);
        mSyncHVListView.setOnItemLongClickListener(itemLongClickListener);
        mSyncHVListView.setOnRefreshListener(new SyncHVListView.RefreshListener() {
            @Override
            public void onRefresh(int pos, int size, int type, int order) {
                // Keeps the next accepted PositionItem from clearing the rows already shown.
                refreshing = true;
                SortParams sortParams = new SortParams();
                sortParams.setStartPos(pos);
                byte mType = 0;
                // Order 0 sends type 0 and order 1 maps with true. Any other order leaves mType at
                // 0 and maps with false, so order 2 gives mapSortType(type, false).
                if (order != 0) {
                    if (order == 1) {
                        mType = 1;
                    }
                    mType = (byte) SortTypeMapper.mapSortType(type, mType != 0);
                }
                sortParams.setSortType(mType);
                EventBus.getDefault().post(sortParams);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while the fragment is hidden, so polling starts here only if it is
        // visible; unhiding is handled in onHiddenChanged.
        if (!isHidden()) {
            startPolling();
        }
    }

    @Override
    public void onFieldsLoaded(QuoteResult result) {
        // Sets three scrolling fields, builds header groups from result.stocks, and enables
        // sorting and setIsShowZFbgColor.
        mSyncHVListView.setScrollFiledNum(3);
        mSyncHVListView.setHeadGroupData(result.stocks);
        mSyncHVListView.setIsSupportSort(true);
        mSyncHVListView.setIsShowZFbgColor(true);
    }

    @Override
    public void onRowsLoaded(BlockResponse response) {
        // A null response leaves the rows already shown in place.
        if (response == null) {
            return;
        } else {
            mSyncHVListView.setListData(response);
        }
        // The footer is built once, on the first response whose blocks list is not empty; later
        // responses only replace the list data.
        if (response.blocks.size() != 0 && headerAdded) {
            headerAdded = false;
            addButton = new TextView(context);
            addButton.setLayoutParams(
                    new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT
                    )
            );
            float v = getResources().getDimension(R.dimen.SPACE_15);
            int padding = (int) v;
            addButton.setPadding(0, padding, 0, padding);
            addButton.setGravity(Gravity.CENTER);
            addButton.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
            addButton.setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorSecondBg));
            // getDimension returns pixels, so the size is applied as COMPLEX_UNIT_PX rather than
            // being scaled again.
            addButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.M_Font));
            addButton.setText("+ 添加自选");
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without network the search screen is not opened and a toast is shown
                    // instead.
                    if (!DeviceUtils.isNetworkAvailable(context)) {
                        showToast(getString(R.string.txt_no_network));
                        return;
                    }
                    NavigationUtils.openSearchCode(context);
                }
            });
            mSyncHVListView.addFooterView(addButton);
        }
    }

    @Override
    public void onHiddenChanged(boolean activeShow) {
        super.onHiddenChanged(activeShow);
        // The parameter carries the hidden state: false means the fragment is now shown, so
        // polling resumes.
        if (!activeShow) {
            startPolling();
        } else {
            stopPolling();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops on pause whether or not the fragment is hidden.
        stopPolling();
    }

    private void stopPolling() {
        // hqSubscriber is kept after unregister, so the next startPolling reuses the same
        // instance.
        if (hqSubscriber != null) {
            hqSubscriber.unregister();
        }
    }

    private void startPolling() {
        // Lazy creation leaves hqSubscriber null until polling first starts.
        if (hqSubscriber == null) {
            hqSubscriber = new SortPresenter(this);
        }
        hqSubscriber.register();
        // Header and footer colors are read again from SkinManager on each start. Both null checks
        // cover a start that comes before the view or the footer exists.
        if (mSyncHVListView != null) {
            mSyncHVListView.updateHeaderColors();
        }
        if (addButton != null) {
            addButton.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
            addButton.setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorSecondBg));
        }
    }

    private HqListPresenter presenter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PositionItem positionItem) {
        if (positionItem == null)
            return;
        // Only batches with sortField 5 and sortOrder 1 are taken. Any other batch is ignored and
        // listData stays unchanged.
        if (positionItem.info != null
                && positionItem.info.sortField == 5
                && positionItem.info.sortOrder == 1) {
            listData = positionItem.info;
            // For a batch not yet loaded, its position is kept as pageIndex, and if it is selected
            // the list is told to load at that location.
            if (!listData.loaded) {
                pageIndex = positionItem.position;
                if (positionItem.selected) {
                    mSyncHVListView.setLocationLoad(true);
                }
            }
            // Quotes are requested for every accepted batch, whether it is loaded or not.
            presenter.requestHqData(listData);
            if (!listData.loaded) {
                // Rows are cleared for a new batch unless a refresh is in progress. refreshing is
                // then reset either way, so only one batch is spared the clear.
                if (!refreshing) {
                    mSyncHVListView.clearItems();
                }
                refreshing = false;
            }
            requestSelectedDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PositionHolder holder) {
        if (holder == null) {
            return;
        }
        // mShowIndex is stored even when there is no listData yet, so the next accepted
        // PositionItem uses it.
        mShowIndex = holder.index;
        if (listData == null) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "mShowIndex:" + mShowIndex + " startPos:" + listData.page);
        requestSelectedDetail();
    }

    private boolean refreshing = false;
    private SortPresenter hqSubscriber = null;
    /**
     * Row picked by the last requestSelectedDetail. onTypeSelected pairs each reply with whatever
     * row is held here when the reply arrives.
     */
    private Security mSelectedItem = null;
    /**
     * -1 means no row has been chosen yet; it fails the check against listData.page for any page
     * of 0 or above.
     */
    private int mShowIndex = -1;

    // Requests trend data for the item at mShowIndex, offset by the list's start position
    private void requestSelectedDetail() {
        // mShowIndex is an absolute row, while items holds only the window starting at
        // listData.page, so the difference is the offset into items; for example, page 20 and
        // mShowIndex 23 select items.get(3). Rows before the window are skipped. This needs
        // listData from an accepted PositionItem and hqSubscriber from startPolling().
        if (mShowIndex >= listData.page
                && mShowIndex - listData.page < listData.items.size()) {
            mSelectedItem = listData.items.get(mShowIndex - listData.page);
            ShortKeyItem keyItem = new ShortKeyItem();
            keyItem.key = mSelectedItem.code;
            keyItem.type = mSelectedItem.typeCode;
            keyItem.value = (short) 0;
            hqSubscriber.requestSortWithType(keyItem, 93);
        }
    }

    @Override
    public void onTypeSelected(StockGroup group) {
        // 93 is the request type sent by requestSelectedDetail()
        if (group == null || group.id != 93 || mSelectedItem == null) {
            return;
        }

        DebugLog.logInfoWithTag(TAG, "自选列表走势[145,33]--->showHq33Info");
        // When MarketTypeResolver returns 8 for the selected item, the group's points are replaced
        // in place. The filtered list is built before clear(), so it is computed from the full set
        // of points.
        if (MarketTypeResolver.classifyQuote(mSelectedItem) == 8) {
            List<TrendPoint> items = QuoteFormatter.filterItemsByRange(group, mSelectedItem);
            group.items.clear();
            group.items.addAll(items);
        }

        // Every group that passes the checks is posted with the selected item, filtered or not.
        EventBus.getDefault().post(new StockPair(group, mSelectedItem));
    }

}
