/*
 * Shows one board's quote list together with a header panel refreshed over HTTP. List data arrives
 * as sticky SelectionItem events, and only events whose code equals the boardId argument are used.
 * The first such event creates an HqListPresenter that is given this fragment as its TradeCallback
 * and requests quotes, while onFieldsLoaded sets the columns and onRowsLoaded sets the rows.
 * Paging and header sorting are not requested here; they are passed as BoardRequest objects to the
 * LoadMoreListener set by the owner. While polling runs, a timer fetches the header data at once
 * and then every 15 seconds, and onInvisible and onPause stop it.
 */
package com.obnonia.wealth.hq.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.RxJava2.RxTimer;
import com.obnonia.wealth.common.RxJava2.TimerScheduler;
import com.obnonia.wealth.common.http.HttpCallback;
import com.obnonia.wealth.common.http.HttpClientHolder;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.HVScrollView;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.BlockResponse;
import com.obnonia.wealth.hq.bean.BoardRequest;
import com.obnonia.wealth.hq.bean.QuoteResult;
import com.obnonia.wealth.hq.bean.jsonbean.HsgtDataBean;
import com.obnonia.wealth.hq.callback.TradeCallback;
import com.obnonia.wealth.hq.chart.HqListPresenter;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.event.SelectionItem;
import com.obnonia.wealth.hq.helper.SortTypeMapper;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.hq.widget.HSGTHeaderView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HSGTFragment extends BaseLazyFragment implements TradeCallback {
    private static final String TAG = HSGTFragment.class.getSimpleName();


    @BindView(R.id.hvScrollView)
    HVScrollView mHvScrollView;
    @BindView(R.id.hsgt_headerview)
    HSGTHeaderView mHeaderView;
    /**
     * The urlEnd argument, read in loadData and passed along with every header update.
     */
    private String urlEnd;
    private HsgtDataBean headerData;

    private HqListPresenter quoteAdapter;
    /**
     * The info of the last SelectionItem for this board; row taps index its items.
     */
    private BatchResult boardResponse;
    private boolean needRefresh=true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetReconnectEvent event) {
        DebugLog.logInfoWithTag(TAG, "网络重连");
        // Restarting polling makes an immediate header request after the network comes back.
        startPolling();
    }

    /**
     * Both arguments must be set here, because loadData and the SelectionItem handler read them
     * from getArguments.
     */
    public static HSGTFragment newInstance(String boardId,String urlEnd) {
        HSGTFragment f = new HSGTFragment();
        Bundle bundle = new Bundle();
        bundle.putString("boardId", boardId);
        bundle.putString("urlEnd", urlEnd);
        f.setArguments(bundle);
        return f;
    }


    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_hsgt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and binds the layout and keeps it in rootView; later calls, or a
        // layout id of 0, go to the base class.
        int layoutId = getLayoutId();
        if (layoutId != 0 && rootView == null) {
            rootView = inflater.inflate(layoutId, container, false);
            ButterKnife.bind(this, rootView);
            context = getActivity();
            app = QlMobileApp.getInstance();
            return rootView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void loadData() {
        DebugLog.logInfoWithTag(TAG, "onFirstUserVisible");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mHvScrollView.setOnRefreshListener(refreshListener);
        mHvScrollView.setOnHeaderClickedListener(headerClickListener);
        mHvScrollView.setOnItemClickedListener(itemClickListener);
        Bundle bundle = getArguments();
        // urlEnd is read before the first poll because every header update passes it along.
        urlEnd = bundle.getString("urlEnd");
        startPolling();
    }

    @Override
    public void onVisible() {
        DebugLog.logInfoWithTag(TAG, "onUserVisible");
        // onInvisible unregisters, so the page registers again here, and EventBus then delivers
        // the latest sticky SelectionItem again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        startPolling();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopPolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logInfoWithTag(TAG, "onResume------");
        if (!needRefresh){
            needRefresh=false;
            startPolling();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPolling();
    }

    private void startPolling() {
        // Cancels before scheduling, so each restart begins a fresh interval: one tick at 0 ms,
        // then one every 15000 ms.
        stopPolling();
        RxTimer.interval(0, 15000, new TimerScheduler() {
            @Override
            public void onSchedule() {
                DebugLog.logInfoWithTag(TAG, "onSchedule ----------");
                requestHeadData();
            }
        });
    }
    private void requestHeadData() {
        HttpClientHolder
                .getClient()
                .get("http://quotes.example/chinaConnect/s_api.ashx?api=getturnovernew", new HttpCallback() {
                    @Override
                    public void onSuccess(String content) {
                        DebugLog.logInfoWithTag(TAG, "reg device TOKEN success : " + content);
                        try {
                            // The first and last characters of the reply are dropped before Gson
                            // parses the rest as HsgtDataBean. A reply shorter than two
                            // characters, or invalid JSON, throws before updateData and is only
                            // logged.
                            String dataJsonStr=content.substring(1,content.length()-1);
                            headerData = new Gson().fromJson(dataJsonStr, HsgtDataBean.class);
                            mHeaderView.updateData(headerData, urlEnd);
                        } catch (Exception e) {
                            DebugLog.logErrorWithTag(TAG, "requestHeadData--->"+e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        DebugLog.logError("reg device TOKEN fail : " + t.toString());
                    }
                });
    }

    private void stopPolling() {
        RxTimer.cancel();
    }

    /**
     * 初始化请求数据
     */
    @Override
    public void onFieldsLoaded(QuoteResult result) {
        mHvScrollView.setScrollFiledNum(3);
        mHvScrollView.setHeadGroupData(result.stocks);
        mHvScrollView.setIsSupportSort(true);
        mHvScrollView.setIsShowFixTextView(true);
    }

    /**
     * 初始化请求数据
     */
    @Override
    public void onRowsLoaded(BlockResponse response) {
        mHvScrollView.setData(response);
    }

    /**
     * 下拉刷新监听器
     */
    private HVScrollView.RefreshListener refreshListener = new HVScrollView.RefreshListener() {
        @Override
        public void onRefresh(int startPos, int requestNum, int sortField, int sortType) {
            DebugLog.logInfoWithTag(TAG, "onLoadMore--->requestNum:" + requestNum);
            // The start, count and combined sort go to the owner's LoadMoreListener, and when none
            // is set the scroll request is ignored.
            BoardRequest request = new BoardRequest();
            request.startPos = startPos;
            request.sortType = SortTypeMapper.resolveSortType(sortField, sortType);
            request.num = requestNum;
            if (loadMoreListener != null)
                loadMoreListener.onLoadMore(request);
        }
    };

    private HVScrollView.HeaderClickListener headerClickListener = new HVScrollView.HeaderClickListener() {
        @Override
        public void onHeaderClick(int field, int sortType, TextView clickTV) {
            BoardRequest request = new BoardRequest();
            request.num = 30;
            request.startPos = 0;
            // A header tap goes back to the first 30 rows under the new sort; the sort type is
            // cast to byte here, while the refresh path passes the int unchanged.
            request.sortType = (byte) SortTypeMapper.resolveSortType(field, sortType);
            if (loadMoreListener != null)
                loadMoreListener.onLoadMore(request);
        }
    };

    private HVScrollView.ItemClickListener itemClickListener = new HVScrollView.ItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // boardResponse is set by the SelectionItem handler, and taps index its items
            // directly.
            StockNavigator.openExploreList(context, boardResponse.items, position);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SelectionItem event) {
        String boardId = getArguments().getString("boardId");
        // Events for other boards are ignored by comparing the event code with the boardId
        // argument; TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(event.code, boardId))
            return;
        DebugLog.logInfoWithTag(TAG, "HSGTEvent--->boardId:" + event.code);
        boardResponse = event.info;
        // The presenter and its field config are created once, on the first matching event.
        if (quoteAdapter == null) {
            quoteAdapter = new HqListPresenter(context, this);
            quoteAdapter.loadFiledConfig("沪深港通请求字段");
        }
        // A selected event clears the list before the new data is requested.
        if (event.selected) {
            mHvScrollView.reset();
        }
        quoteAdapter.requestHqData(event.info);
    }


    /**
     * Implemented by the owner to carry out paging and sort requests for this board.
     */
    public interface LoadMoreListener {
        void onLoadMore(BoardRequest request);
    }

    /**
     * Null until setLoadMoreListener is called, and until then the scroll and header listeners
     * send nothing.
     */
    private LoadMoreListener loadMoreListener = null;

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }
}
