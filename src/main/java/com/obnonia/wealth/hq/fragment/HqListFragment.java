/*
 * Shows a sortable, scrollable quote table in an HVScrollView. HqListPresenter first loads the
 * column fields; onFieldsLoaded builds the header, installs the header, item and refresh
 * listeners, and keeps the raw field bytes as sortData. Row requests go through
 * StockInfoPresenter.requestStock with an HqPacket, and lastRequest is the packet resent on
 * resume, on unhiding and after a network reconnect. Results arrive as callbacks: onRowsLoaded
 * fills the table, and onDetailLoaded keeps a batch for item clicks. The StockInfoPresenter is
 * registered on resume and when shown, and unregistered on pause and when hidden.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.HVScrollView;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.BlockResponse;
import com.obnonia.wealth.hq.bean.HqPacket;
import com.obnonia.wealth.hq.bean.QuoteResult;
import com.obnonia.wealth.hq.callback.QuoteCallback;
import com.obnonia.wealth.hq.callback.TradeCallback;
import com.obnonia.wealth.hq.chart.HqListPresenter;
import com.obnonia.wealth.hq.chart.StockInfoPresenter;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.helper.SortTypeMapper;
import com.obnonia.wealth.hq.helper.StockNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class HqListFragment extends BaseFragment implements QuoteCallback, TradeCallback
{
    private static final String TAG = HqListFragment.class.getSimpleName();
    @BindView(R.id.hvScrollView) HVScrollView mHvScrollView;

    /**
     * Sends all row requests; callers here pass 6 as the second argument for normal loads and 5
     * after a reconnect.
     */
    private StockInfoPresenter listPresenter = null;
    /**
     * Shared by onResume, the header click, onHiddenChanged and the reconnect handler; a header
     * click rewrites its sort and start fields, so later resends keep the chosen sort.
     */
    private HqPacket lastRequest = null;
    private HqListPresenter presenter;
    private byte[] sortData;
    /**
     * Set only by onDetailLoaded; row taps do nothing until then.
     */
    private BatchResult quoteInfo;

    private HVScrollView.RefreshListener refreshListener = new HVScrollView.RefreshListener()
    {
        @Override
        public void onRefresh(int startPos, int pageSize, int sortType, int sortField)
        {
            // Each scroll refresh builds a new packet and leaves lastRequest alone, so a later
            // resend returns to lastRequest's rows rather than the scrolled page.
            HqPacket hqPacket = new HqPacket();
            hqPacket.market = 100;
            hqPacket.stockType = 1;
            hqPacket.startPos = (short) startPos;
            // SortTypeMapper folds the sort direction and the column into the single byte the
            // packet carries.
            hqPacket.sortType = (byte) SortTypeMapper.resolveSortType(sortType, sortField);
            hqPacket.num = (short) pageSize;
            // sortData stays null until onFieldsLoaded has run.
            hqPacket.payload = sortData;
            listPresenter.requestStock(hqPacket, 6);
        }
    };

    private HVScrollView.HeaderClickListener headerClickListener = new HVScrollView.HeaderClickListener()
    {
        @Override
        public void onHeaderClick(int sortType, int sortField, TextView textView)
        {
            // A header tap resets to the first 30 rows, and its payload comes from
            // presenter.getFieldPush() rather than sortData.
            if (lastRequest == null) {
                lastRequest = new HqPacket();
            }
            lastRequest.market = 100;
            lastRequest.stockType = 1;
            lastRequest.num = 30;
            lastRequest.startPos = 0;
            lastRequest.sortType = (byte) SortTypeMapper.resolveSortType(sortType, sortField);
            lastRequest.payload = presenter.getFieldPush();
            listPresenter.requestStock(lastRequest, 6);
        }
    };

    private HVScrollView.ItemClickListener itemClickListener = new HVScrollView.ItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (quoteInfo == null) {
                return;
            }
            // position indexes quoteInfo.items, so the row order on screen must match the item
            // order of the stored batch.
            StockNavigator.openExploreList(context, quoteInfo.items, position);
        }
    };

    @Override
    public void onDetach()
    {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetReconnectEvent event)
    {

        DebugLog.logInfoWithTag(TAG, "网络重连");

        // Resends only while visible; a hidden fragment gets its resend from onHiddenChanged when
        // shown again.
        if (!isHidden() && listPresenter != null) {
            listPresenter.requestStock(lastRequest, 5);
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.ql_fragment_hq_list;
    }

    @Override
    protected void initViews()
    {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // listPresenter is created here, and again in onResume() if it is still null. presenter is
        // created only here.
        listPresenter = new StockInfoPresenter(this);
        presenter = new HqListPresenter(context, this);
        // The fields arrive later through onFieldsLoaded; until then the table has no listeners,
        // and sortData stays null.
        presenter.loadFiled();
    }


    @Override
    public void onFieldsLoaded(QuoteResult quoteResult)
    {
        mHvScrollView.setScrollFiledNum(3);
        mHvScrollView.setHeadGroupData(quoteResult.stocks);
        mHvScrollView.setIsSupportSort(true);
        mHvScrollView.setIsShowFixTextView(true);
        mHvScrollView.setOnHeaderClickedListener(headerClickListener);
        mHvScrollView.setOnItemClickedListener(itemClickListener);
        mHvScrollView.setOnRefreshListener(refreshListener);
        // These raw bytes become the payload for scroll refreshes and for the request sent from
        // onResume().
        sortData = quoteResult.rawData;
    }

    @Override
    public void onRowsLoaded(BlockResponse response)
    {
        mHvScrollView.setData(response);
    }

    @Override
    public void onDetailLoaded(BatchResult result)
    {
        // Batches with any other totalCount are ignored and leave quoteInfo unchanged.
        if (result.totalCount == 6) {
            this.quoteInfo = result;
            presenter.requestHqData(result);
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();
        if (listPresenter == null) {
            listPresenter = new StockInfoPresenter(this);
        }
        listPresenter.register();

        // On the first resume the packet is created without startPos or sortType, so those keep
        // HqPacket's defaults; later resumes keep whatever the last header tap set.
        if (lastRequest == null) {
            lastRequest = new HqPacket();
        }
        lastRequest.market = 100;
        lastRequest.stockType = 1;
        lastRequest.num = 30;
        // sortData is still null when onFieldsLoaded has not run yet.
        lastRequest.payload = sortData;
        listPresenter.requestStock(lastRequest, 6);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the register in onResume so no results are delivered while paused.
        listPresenter.unregister();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (listPresenter != null) {
                listPresenter.unregister();
            }
        } else {
            // Showing again re-registers and resends lastRequest so the table catches up on
            // changes made while hidden.
            listPresenter.register();
            listPresenter.requestStock(lastRequest, 6);
        }
    }
}
