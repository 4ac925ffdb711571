/*
 * Hosts a ranking list with header views on top and keeps them refreshed while the tab is visible.
 * loadData registers on EventBus, builds the headers and runs a first refresh. onVisible refreshes
 * again, and a NetReconnectEvent refreshes only while the tab is visible. The IPO and hot-plate
 * headers exist only when getQsdm() is not 212, and every use of them repeats that test because
 * the fields stay null otherwise. onInvisible stops the headers and cancels list requests, while
 * EventBus is released only in onDetach.
 */
package com.obnonia.wealth.hq.fragment;

import butterknife.BindView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.widget.HotPlateView;
import com.obnonia.wealth.hq.widget.IndexHeadView;
import com.obnonia.wealth.hq.widget.IpoInfoView;
import com.obnonia.wealth.hq.widget.RankExpangListView;
import com.fendarel.RouterForJiaYin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排行列表页
 */

public class RankFragment extends BaseLazyFragment {

    private final static String TAG = RankFragment.class.getSimpleName();

    @BindView(R.id.rankExListView)
    RankExpangListView mRankExListView;

    private IndexHeadView indexHeadView;
    private IpoInfoView ipoInfoView;
    private HotPlateView hotPlateView;

    /**
     * Gates reconnect refreshes, because the bus registration lasts until onDetach, beyond
     * visibility.
     */
    private boolean isUserVisible = false;

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetReconnectEvent event){
        DebugLog.logInfoWithTag(TAG, "网络重连");
        if (isUserVisible) {
            refreshData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_rank;
    }

    @Override
    public void loadData() {
        DebugLog.logInfoWithTag(TAG, "onFirstUserVisible");
        RouterForJiaYin.getInstance().recordEventToNwd("event_entry_tab_hushen");
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initHeaderViews();

        refreshData();

        isUserVisible = true;
    }

    private void initHeaderViews(){
        indexHeadView = new IndexHeadView(getContext());

        indexHeadView.setData("沪深指数头部");
        // Headers appear in the order they are added: the index header first, then the IPO and
        // hot-plate views.
        mRankExListView.addHeaderView(indexHeadView);

        if(QlMobileApp.getInstance().getQsdm() != 212){
            ipoInfoView = new IpoInfoView(context);
            mRankExListView.addHeaderView(ipoInfoView);

            hotPlateView = new HotPlateView(context);
            hotPlateView.loadConfig("沪深领涨板块");
            mRankExListView.addHeaderView(hotPlateView);
        }

        mRankExListView.loadMenuConfig("沪深排行");
    }

    @Override
    public void onVisible() {
        DebugLog.logInfoWithTag(TAG, "onUserVisible");
        RouterForJiaYin.getInstance().recordEventToNwd("event_entry_tab_hushen");
        isUserVisible = true;
        refreshData();
    }

    private void refreshData(){
        indexHeadView.refresh();

        if(QlMobileApp.getInstance().getQsdm() != 212){
            hotPlateView.onResume();
            ipoInfoView.loadIpoInfo();
        }

        mRankExListView.refresh();
    }


    @Override
    public void onInvisible() {
        super.onInvisible();
        RouterForJiaYin.getInstance().recordEventToNwd("event_exit_tab_hushen");
        isUserVisible = false;
        DebugLog.logInfoWithTag(TAG, "onUserInvisible");
        // Errors while stopping are logged rather than thrown, so the exit event and the
        // visibility flag, both set above, are already recorded.
        try{
            indexHeadView.stop();
            if(QlMobileApp.getInstance().getQsdm() != 212){
                hotPlateView.onPause();
            }
            mRankExListView.cancelRequests();
        }catch (Exception e){
            DebugLog.logErrorWithTag(TAG, e.toString());
        }
    }

}
