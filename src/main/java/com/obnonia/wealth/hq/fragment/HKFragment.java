/*
 * Builds the Hong Kong market tab from the 港股 section of the quote ini file and keeps its widgets
 * refreshing only while the tab is visible. loadData subscribes to reconnect events and reads the
 * ini on a background thread; on the UI thread each configured entry adds a header widget or
 * configures the ranking list. onVisible, a reconnect while visible, and onInvisible then refresh
 * or stop whichever widgets were created. The EventBus subscription lasts until onDetach, so
 * reconnect events still reach the hidden tab and are ignored through isUserVisible.
 */
package com.obnonia.wealth.hq.fragment;

import butterknife.BindView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.RxJava2.RxJavaUtils;
import com.obnonia.wealth.common.RxJava2.RxScheduler;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.widget.HKIpoInfoView;
import com.obnonia.wealth.hq.widget.HotPlateView;
import com.obnonia.wealth.hq.widget.IndexHkHeadView;
import com.obnonia.wealth.hq.widget.RankExpangListView;
import com.fendarel.RouterForJiaYin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HKFragment extends BaseLazyFragment {
    private static final String tag = HKFragment.class.getSimpleName();
    /**
     * True from loadData or onVisible until onInvisible; reconnect refreshes happen only while it
     * is set.
     */
    private boolean isUserVisible = false;

    @BindView (obnonia.qlmobile.newdongfang.hk.R.mipmap.verify_type)
    RankExpangListView mRankExListView;

    /**
     * Each widget stays null unless its entry appears in the ini, which is why every use below is
     * null-checked.
     */
    private IndexHkHeadView indexHeadView;
    private HotPlateView hotPlateView;
    private HKIpoInfoView ipoView;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_rank;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //网络重连的事件
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(NetReconnectEvent event) {
        DebugLog.logInfoWithTag(tag, "网络重连");
        if (isUserVisible) {
            requestNetData();
        }
    }

    @Override
    public void loadData() {
        DebugLog.logInfoWithTag(tag, "onFirstUserVisible");

        //曝光事件
        RouterForJiaYin.getInstance().recordEventToNwd("event_entry_tab_hk");

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Set before the ini load finishes, so a reconnect during loading calls requestNetData,
        // which skips widgets not yet created.
        isUserVisible = true;

        new RxJavaUtils<IniFile>().handleDataByThread(new RxScheduler<IniFile>() {
            @Override
            public IniFile doInThread() {
                return loadHqIni();
            }

            @Override
            public void doInUI(IniFile hqIni) {
                processHqIni(hqIni);
            }

            public IniFile loadHqIni() {
                return QlMobileApp.getInstance().getHqIniFile();
            }

            public void processHqIni(IniFile hqIni) {
                String title = "港股";
                // num defaults to 0, so a missing section adds nothing; entries are read from keys
                // c1 to cnum, and that order is the order in which headers are added.
                int num = hqIni.getInt(title, "num", 0);
                for (int i = 0; i < num; i++) {
                    String value = hqIni.getValue(title, "c" + (i + 1), "");
                    // Only the first marker a value contains counts; the ranking entry configures
                    // the list itself instead of adding a header.
                    if (value.contains("港股指数头部")) {
                        indexHeadView = new IndexHkHeadView(context);
                        indexHeadView.setData(value);
                        indexHeadView.refresh();
                        mRankExListView.addHeaderView(indexHeadView);
                    } else if (value.contains("港股领涨板块")) {
                        hotPlateView = new HotPlateView(context);
                        hotPlateView.loadConfig(value);
                        hotPlateView.onResume();
                        mRankExListView.addHeaderView(hotPlateView);
                    } else if (value.contains("港股排行")) {
                        mRankExListView.loadMenuConfig(value);
                        mRankExListView.refresh();
                    } else if (value.contains("港股新股日历")) {
                        // addIpoInfoView must run first, since it creates ipoView.
                        addIpoInfoView();
                        ipoView.loadIpoInfo();
                    }
                }
            }
        });
    }

    private void addIpoInfoView() {
        //港股新股日历
        ipoView = new HKIpoInfoView(context);
        mRankExListView.addHeaderView(ipoView);
    }

    @Override
    public void onVisible() {
        DebugLog.logInfoWithTag(tag, "onUserVisible");

        //曝光事件
        RouterForJiaYin.getInstance().recordEventToNwd("event_entry_tab_hk");
        isUserVisible = true;
        requestNetData();
    }

    //网络请求
    private void requestNetData() {
        DebugLog.logInfoWithTag(tag, "requestNetData");
        //港股指数头部
        if (indexHeadView != null) {
            indexHeadView.refresh();
        }

        //港股领涨板块
        if (hotPlateView != null) {
            hotPlateView.onResume();
        }

        //港股排行
        if (mRankExListView != null) {
            mRankExListView.refresh();
        }

        //港股新股日历
        if (ipoView != null) {
            ipoView.loadIpoInfo();
        }

    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        //退出事件
        RouterForJiaYin.getInstance().recordEventToNwd("event_exit_tab_hk");
        isUserVisible = false;

        //港股指数头部
        if (indexHeadView != null) {
            indexHeadView.stop();
        }

        //港股领涨板块
        if (hotPlateView != null) {
            hotPlateView.onPause();
        }

        //港股排行
        if (mRankExListView != null) {
            mRankExListView.cancelRequests();
        }

    }

}
