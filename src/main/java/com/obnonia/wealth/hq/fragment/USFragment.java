/*
 * Shows a ranking list with an index header above it. The data loads lazily, refreshes each time
 * the fragment becomes visible, and refreshes again after a network reconnect only while it is
 * visible. loadData registers for EventBus events, builds the header and list configuration and
 * does a first refresh, while onVisible and onInvisible track visibility in resumed.
 */
package com.obnonia.wealth.hq.fragment;

import butterknife.BindView;

import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.widget.IndexHeadView;
import com.obnonia.wealth.hq.widget.RankExpangListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class USFragment extends BaseLazyFragment {
  private static final String TAG = "USFragment";
  private  IndexHeadView headView;
  @BindView(R.id.rankExListView)
  RankExpangListView mRankExListView;
  /**
   * True after loadData or onVisible and false after onInvisible; it gates the refresh on
   * reconnect.
   */
  private boolean resumed = false;

  @Override
  public int getLayoutId() {
    return R.layout.ql_fragment_rank;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(NetReconnectEvent event) {
    DebugLog.logInfoWithTag(TAG,"网络重连");
    if (resumed) {
      refreshData();
    }
  }

  @Override
  public void loadData() {

    // Checked first because EventBus rejects registering the same subscriber twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    resumed = true;
    // headView is assigned only here, so refreshData and onInvisible depend on loadData having run
    // first.
    headView = new IndexHeadView(context);
    headView.setData("美股指数头部");
    mRankExListView.addHeaderView(headView);
    mRankExListView.loadMenuConfig("美股排行");
    refreshData();
  }


  @Override
  public void onVisible() {
    resumed = true;
    refreshData();
  }

  @Override
  public void onInvisible() {
    super.onInvisible();
    resumed = false;
    headView.stop();
    mRankExListView.cancelRequests();
  }

   private void refreshData(){
    headView.refresh();
    mRankExListView.refresh();
  }

}
