/*
 * Hosts the main screen: a bottom control bar whose fragment list supplies one page per tab, shown
 * in the fl_page container by hiding the previous fragment and then adding or showing the next.
 * currentTab and lastTab are shared by every tab-changing path (bar taps, onNewIntent and
 * selectTab). Each of these paths switches fragments and then sets lastTab to currentTab. EventBus
 * subscribers on the main thread react to login notices, push taps, self-stock merge prompts, skin
 * changes and JS bridge messages, and the sticky ones remove their event once handled. Login
 * notices run as a chain of dialogs: the first notice, then the second notice, then an update
 * prompt.
 */
package com.obnonia.wealth.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.base.CordovaWebViewActivity;
import com.obnonia.wealth.base.MsgDialogActivity;
import com.obnonia.wealth.base.WebViewActivity;
import com.obnonia.wealth.common.global.ActivityHolder;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.common.widget.BtmControlBar;
import com.obnonia.wealth.common.widget.ConfirmDialog;
import com.obnonia.wealth.hq.activity.QLSearchCodeActivity;
import com.obnonia.wealth.hq.activity.QLStockDetailActivity;
import com.obnonia.wealth.hq.bean.DateRange;
import com.obnonia.wealth.hq.bean.ServerMessage;
import com.obnonia.wealth.hq.bean.jsonbean.PushMsgEvent;
import com.obnonia.wealth.hq.dict.DictServiceProvider;
import com.obnonia.wealth.hq.event.UploadSelfStockEvent;
import com.obnonia.wealth.hq.event.IndexHolder;
import com.obnonia.wealth.hq.event.LoginState;
import com.obnonia.wealth.hq.event.SkinChangeEvent;
import com.obnonia.wealth.hq.helper.PermissionUtils;
import com.obnonia.wealth.hq.helper.SelfStockController;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.hq.widget.UpdateApkActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 主框架入口
 */
public class QLMainActivity extends BaseActivity {

    private static final String TAG = "QLMainActivity";

    /**
     * Supplies the per-tab fragment list; every tab index used in this class is a position in that
     * list.
     */
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.btmBar)
    BtmControlBar mBtmControlBar;

    /**
     * lastTab is the index of the fragment currently visible and is the one hidden on the next
     * switch; currentTab is the target index, saved under position in onSaveInstanceState.
     */
    private int lastTab = 0;
    private int currentTab = 0;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet, so
     * the first press always toasts.
     */
    private long lastBackPressTime = 0;

    /**
     * Four login-notice strings copied from a LoginState event; the notice dialogs read them as
     * the chain advances from one step to the next.
     */
    private String secondNotice;
    private String updateMessage;
    private String updateApkUrl;
    private String firstNotice;
    /**
     * Value of the fromWhere extra from the latest onNewIntent.
     */
    private String fromWhere;

    private boolean pendingStockDetail = false; // 从trendFragment跳转过来后, 选中tab 1时打开个股详情

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_main;
    }

    @Override
    protected void initViews() {
        ActivityHolder.mainActivity = this;
        // 返回上次退出前的tab
        currentTab = app.getMIniFile().getInt("main", "index", 0);
        DictServiceProvider.getDictService().loadDict(); //初始化数据字典
        // Only the restored tab's fragment is added at start; the others are added lazily by
        // switchFragment the first time their tab is shown.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_page, mBtmControlBar.getFragmentList()
                .get(currentTab));
        // commitAllowingStateLoss lets this commit go through even if instance state has already
        // been saved.
        transaction.commitAllowingStateLoss();

        mBtmControlBar.setTab(currentTab);
        // Aligns lastTab with the fragment just added, so the first switch hides the right one.
        lastTab = currentTab;

        //重写了tab切换事件
        mBtmControlBar.setOnTabSelectListener(new BtmControlBar.OnTabSelectListener() {

            @Override
            public void onTabSelect(int index) {
                currentTab = index;
                //如果从页面跳转过来
                if (currentTab == 1 && pendingStockDetail){
                    // REORDER_TO_FRONT brings an existing stock detail activity to the front of
                    // the task instead of stacking a new copy.
                    Intent intent = new Intent(context, QLStockDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    // Reset so that only the first selection of tab 1 after a trendFragment jump
                    // opens the detail screen.
                    pendingStockDetail = false;
                }
                // The detail activity is started before the fragment swap, so tab 1 is already
                // showing when the user comes back.
                switchFragment(mBtmControlBar.getFragmentList().get(lastTab), mBtmControlBar.getFragmentList().get(currentTab));
                lastTab = currentTab;
            }
        });
    }

    /**
     * 展开公告
     */

    private void showDetailNotice() {
        // A notice starting with http, which also covers https, case-insensitively, is opened as a
        // page in NoticeShowActivity. The chain stops there, so the second notice and the update
        // prompt are not shown. Any other text goes into a dialog whose confirm button moves the
        // chain on.
        if (firstNotice.toLowerCase().startsWith("https") || firstNotice.toLowerCase().startsWith("http")) {
            Intent intent = new Intent(this, NoticeShowActivity.class);
            intent.putExtra("show_url", firstNotice);
            startActivity(intent);
        } else {
            // Empty cancel label. Confirming continues with the second notice if there is one;
            // otherwise it shows the update prompt, but only when both the message and the URL are
            // non-empty.
            new ConfirmDialog(context, "提示", firstNotice, "确定", "").setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View view, DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(secondNotice)) {
                        showContentNotice();
                    } else {
                        if (!TextUtils.isEmpty(updateMessage) && !TextUtils.isEmpty(updateApkUrl)) {
                            showUpdateDialog("提示", updateMessage, updateApkUrl);
                        }
                    }
                }

                @Override
                public void onCancel(View view, DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).showDialog();
        }
    }

    /**
     * 内容公告
     */
    private void showContentNotice() {
        // Same URL-or-text rule as showDetailNotice; this is the second step, so its confirm can
        // only lead on to the update prompt.
        if (secondNotice.toLowerCase().startsWith("https") || secondNotice.toLowerCase().startsWith("http")) {
            Intent intent = new Intent(this, NoticeShowActivity.class);
            intent.putExtra("show_url", secondNotice);
            startActivity(intent);
        } else {
            new ConfirmDialog(context, "提示", secondNotice, "确定", "").setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View view, DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(updateMessage) && !TextUtils.isEmpty(updateApkUrl)) {
                        showUpdateDialog("提示", updateMessage, updateApkUrl);
                    }
                }

                @Override
                public void onCancel(View view, DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).showDialog();
        }
    }

    /**
     * 展示更新提示
     */
    private void showUpdateDialog(String title, String updateMessage, final String upateApkUrl) {
        // cancelStr stays null when the message contains the forced-upgrade phrase, giving a
        // dialog with a confirm choice only; otherwise both buttons are offered.
        String okStr, cancelStr = null;
        if (!updateMessage.contains("必须升级才能使用")) {
            okStr = "确定";
            cancelStr = "取消";
        } else {
            okStr = "确定";
        }

        ConfirmDialog updateDialog = new ConfirmDialog(context, title, updateMessage, okStr, cancelStr);
        updateDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View view, DialogInterface dialog, int which) {
                // A download starts only for a URL that begins with http and ends with .apk. For
                // example, one beginning with https and ending in .apk passes, while one ending in
                // .zip only closes the dialog.
                if (upateApkUrl.startsWith("http") && upateApkUrl.endsWith(".apk")) {
                    Intent intent = new Intent(context, UpdateApkActivity.class);
                    intent.putExtra("download_apk_url", upateApkUrl);
                    startActivity(intent);
                }

                dialog.dismiss();
            }

            @Override
            public void onCancel(View view, DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).showDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.logInfoWithTag(TAG, "onNewIntent");
        // fromWhere is overwritten on every new intent, so an intent without the extra sets it to
        // null.
        if (intent != null) {
            fromWhere = intent.getStringExtra("fromWhere");
        }

        //如果从页面跳转过来
        if ("trendFragment".equals(fromWhere)){
            // Arriving from trendFragment moves to tab 3 and sets pendingStockDetail, so a later
            // tap on tab 1 opens the stock detail.
            pendingStockDetail = true;
            currentTab = 3;
            mBtmControlBar.setTab(currentTab);
            switchFragment(mBtmControlBar.getFragmentList().get(lastTab), mBtmControlBar.getFragmentList().get(currentTab));
            lastTab = currentTab;
        }
    }

    /**
     * 切换显示的Fragment
     */
    private void switchFragment(Fragment lastFragment, Fragment currentFragment) {
        // Reselecting the tab that is already visible does nothing.
        if (lastFragment != currentFragment) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Only the first branch names the container R.id.fl_page; which branch runs depends on
            // currentFragment's isAdded() state.
            if (!currentFragment.isAdded()) {
                // A tab shown for the first time has its fragment added; the old one is hidden
                // rather than removed, so its state is kept.
                transaction.hide(lastFragment)
                        .add(R.id.fl_page, currentFragment).commit();
            } else {
                // Later visits only toggle visibility.
                transaction.hide(lastFragment)
                        .show(currentFragment).commit();
            }
        }
    }

    /**
     * Programmatic tab change used by JS messages; it selects the tab on the bar and swaps
     * fragments the same way a tap does.
     */
    private void selectTab(int index) {
        currentTab = index;
        mBtmControlBar.setTab(currentTab);
        switchFragment(mBtmControlBar.getFragmentList().get(lastTab), mBtmControlBar.getFragmentList().get(currentTab));
        lastTab = currentTab;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // onRestoreInstanceState reads this key back into currentTab before calling super.
        outState.putInt("position", currentTab);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        currentTab = savedInstanceState.getInt("position");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // In SDK mode a single press exits. Otherwise a press more than 2000 ms after the last
        // toast shows the toast again, and a press within 2000 ms finishes. For example, after a
        // toast at 10000, a press at 11500 gives 1500 and finishes, while a press at 12500 gives
        // 2500 and toasts again.
        if (app.getIsOpenSdk()) {
            finish();
        } else if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            showToast("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logInfoWithTag(TAG, "onDestroy");
        // Destroying the main screen also runs the app-wide exit.
        app.ExitApp();
    }

    /**
     * 处理登录公告消息, 以及推送预警/推送消息的点击
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(LoginState event) {
        if (event == null) {
            return;
        }

        DebugLog.logInfoWithTag(TAG, "是否预警查看--->" + event.flag);

        // A warning tap needs both a menu item and flag set. The sticky event is removed after
        // navigating, so the tap is not replayed when this subscriber registers again.
        if (event.menuItem != null && event.flag) {
            // 点击推送预警消息
            StockNavigator.openExploreItem(context, event.menuItem);
            EventBus.getDefault().removeStickyEvent(LoginState.class);
            return;
        }

        // A push message is handled only once initialized is set; without it the event falls
        // through to the notice path.
        if (event.pushInfo != null && event.initialized) {
            // 点击推送消息，弹窗显示
            EventBus.getDefault().removeStickyEvent(LoginState.class);

            ServerMessage serverMessage = event.pushInfo;

            PushMsgEvent pushMsgEvent = new PushMsgEvent(serverMessage);

            Intent intent = new Intent(QLMainActivity.this, MsgDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // Posted sticky after starting MsgDialogActivity, so a subscriber that registers later
            // still receives it.
            EventBus.getDefault().postSticky(pushMsgEvent);
            return;
        }

        // Kept in fields because the confirm handlers of the notice dialogs read them later.
        secondNotice = event.secCorp;
        updateMessage = event.certContainer;
        updateApkUrl = event.dialogMessage;
        firstNotice = event.loginStatus;

        DebugLog.logInfoWithTag(TAG, "LoginNoticeEvent-->" + event.toString());

        // The chain starts at the first non-empty step. For example, with no first notice but a
        // second one, the content notice is shown first.
        if (!TextUtils.isEmpty(firstNotice)) {
            showDetailNotice();
        } else if (!TextUtils.isEmpty(secondNotice)) {
            showContentNotice();
        } else if (!TextUtils.isEmpty(updateMessage) && !TextUtils.isEmpty(updateApkUrl)) {
            showUpdateDialog("提示", updateMessage, updateApkUrl);
        }
        // Removed after showing, so the notices appear once for each posted event.
        EventBus.getDefault().removeStickyEvent(LoginState.class);
    }

    /**
     * 创建自选股合并确认对话框事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(UploadSelfStockEvent event) {
        // The sticky event is cleared first, so the prompt is raised at most once per post.
        EventBus.getDefault().removeStickyEvent(UploadSelfStockEvent.class);
        DebugLog.logInfoWithTag(TAG, "AskSyncLocalSelfEvent");
        if (event == null) {
            return;
        }

        showSelfStockDialog();
    }

    /**
     * 皮肤更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SkinChangeEvent event) {
        DebugLog.logInfoWithTag(TAG, "SkinChangeEvent");
        EventBus.getDefault().removeStickyEvent(SkinChangeEvent.class);
        if (mBtmControlBar != null) {
            mBtmControlBar.updateSkin();
        }
    }

    /**
     * Non-null while the merge prompt is open. showSelfStockDialog does nothing while it is set,
     * and both buttons reset it, so repeated events cannot stack dialogs.
     */
    private ConfirmDialog selfStockDialog = null;

    /**
     * 显示自选股合并确认对话框
     */
    private void showSelfStockDialog() {
        DebugLog.logInfoWithTag(TAG, "弹出自选股操作提示框");

        if (selfStockDialog == null) {
            selfStockDialog = new ConfirmDialog(context, "提示", getString(R.string.txt_local_data_add_self), getString(R.string.txt_add_self), getString(R.string.txt_no_add_self));
            selfStockDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View view, DialogInterface dialog, int which) {
                    DebugLog.logInfoWithTag(TAG, "加入本地自选股上传服务器");
                    // Confirming keeps the local self-selected stocks and builds their upload
                    // state; cancelling clears them instead.
                    SelfStockController.getInstance().buildUploadState();
                    selfStockDialog = null;
                }

                @Override
                public void onCancel(View view, DialogInterface dialog, int which) {
                    DebugLog.logInfoWithTag(TAG, "不加入本地自选股上传服务器, 清空自选股");
                    SelfStockController.getInstance().clear();
                    selfStockDialog = null;
                }
            });
            selfStockDialog.showDialog();
        }
    }

    /**
     * Dispatches JS bridge messages by type, and types not listed do nothing. The subscription is
     * not sticky, so messages posted while unregistered are not delivered later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JsEventMessage event){
        int type = event.getType();
        DebugLog.logInfoWithTag(TAG, "type:" + type);
        switch (type) {
            case 0:
                selectTab(2);
                break;
            case 7://跳转到Trend页面
                selectTab(3);
                break;

            case 4:
                // Stops if redirectIfNotHk returns true. Otherwise it shows tab 1 and posts a
                // sticky IndexHolder of 0 when app.qsdm is 101, and 1 for any other value.
                if (PermissionUtils.redirectIfNotHk(context)) {
                    break;
                }
                selectTab(1);
                int qsdm = app.qsdm;
                EventBus.getDefault().postSticky(new IndexHolder(qsdm != 101 ? 1 : 0));
                break;

            case 8: {
                // Access 0 opens the login screen and access 2 shows tab 1 with IndexHolder 2; any
                // other value does nothing.
                int usAccess = PermissionUtils.checkUsAccess(context);
                if (usAccess == 0) {
                    NavigationUtils.openHqLogin(context);
                } else if (usAccess == 2) {
                    selectTab(1);
                    EventBus.getDefault().postSticky(new IndexHolder(2));
                }
                break;
            }
            case 9: //跳转到登录页
                NavigationUtils.openHqLogin(context);
                break;
            case 10: {//个股行情
                JSONArray arrayParam = event.getParams();
                // Needs at least a code and a market. The market and the jump type may each be a
                // numeric string or an Integer; anything else gives 0. opt(2) yields null when
                // absent, so ["A", "2"] gives market 2 and jump 0, while ["A", 2, "1"] gives
                // market 2 and jump 1.
                if (arrayParam.length() >= 2) {
                    try {
                        String stockCode = (String) arrayParam.get(0);

                        Object argItem = arrayParam.get(1);
                        int marketType;
                        if (argItem instanceof String) {
                            marketType = Integer.parseInt((String) argItem);
                        } else if (argItem instanceof Integer) {
                            marketType = (Integer) argItem;
                        } else {
                            marketType = 0;
                        }
                        int jumpType;
                        argItem = arrayParam.opt(2);
                        if (argItem instanceof String) {
                            jumpType = Integer.parseInt((String) argItem);
                        } else if (argItem instanceof Integer) {
                            jumpType = (Integer) argItem;
                        } else {
                            jumpType = 0;
                        }

                        StockNavigator.openStockByCode(QLMainActivity.this, "", stockCode, marketType, jumpType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 1: //行情列表
                // Each list case fills a fresh DateRange with fixed name, index and type values
                // and opens the stock list with it; cases 2 and 3 also set count.
                DateRange dateRange = new DateRange();
                dateRange.name = "涨跌排行";
                dateRange.startIndex = 100;
                dateRange.endIndex = 2;
                dateRange.type = 23;
                NavigationUtils.openStockList(context, dateRange);
                break;
            case 6://指数行情列表
                dateRange = new DateRange();
                dateRange.name = "全球指数";
                dateRange.startIndex = 10;
                dateRange.endIndex = 1;
                dateRange.type = 0;
                NavigationUtils.openStockList(context, dateRange);
                break;
            case 5: //期货行情列表
                dateRange = new DateRange();
                dateRange.name = "股指期货";
                dateRange.startIndex = 4;
                dateRange.endIndex = 40;
                dateRange.type = 0;
                NavigationUtils.openStockList(context, dateRange);
                break;
            case 2://板块
                dateRange = new DateRange();
                dateRange.name = "热门板块";
                dateRange.startIndex = 9;
                dateRange.endIndex = 0;
                dateRange.type = 23;
                dateRange.count = 2;
                NavigationUtils.openStockList(context, dateRange);
                break;

            case 3:
                dateRange = new DateRange();
                dateRange.name = "资金流向";
                dateRange.startIndex = 100;
                dateRange.endIndex = 2;
                dateRange.type = 111;
                dateRange.count = 2;
                NavigationUtils.openStockList(context, dateRange);
                break;

            case 15: //跳转到搜索页
                startActivity(new Intent(QLMainActivity.this, QLSearchCodeActivity.class));
                break;

            case 16: {
                JSONArray arrayParam = event.getParams();
                if (arrayParam.length() >= 2) {
                    try {
                        String url = (String) arrayParam.get(0);
                        String title = (String) arrayParam.get(1);

                        Intent intent;
                        // Only URLs containing http: go to WebViewActivity. Anything else,
                        // including https: URLs, which do not contain that substring, opens
                        // CordovaWebViewActivity.
                        if (url.indexOf("http:") != -1) {
                            intent = new Intent(QLMainActivity.this, WebViewActivity.class);
                        } else {
                            intent = new Intent(QLMainActivity.this, CordovaWebViewActivity.class);
                        }
                        intent.putExtra("title", title);
                        intent.putExtra("url", url);
                        DebugLog.logInfoWithTag(TAG, "url-->" + url);
                        startActivity(intent);

                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 17:
                NavigationUtils.startActivityOfClass(context, QLMineActivity.class);
                break;
            case 31: {
                // Elements are read one at a time, so a short array leaves url or title null. A
                // third element replaces the second as title: [u, "A", "B"] gives title B.
                JSONArray array = event.getParams();
                String url = null;
                if (array.length() >= 1) {
                    try {
                        url = (String) array.get(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String title = null;
                if (array.length() >= 2) {
                    try {
                        title = (String) array.get(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (array.length() >= 3) {
                    try {
                        title = (String) array.get(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                NavigationUtils.openJsBridgeWebView(context, url, title, null);
                break;
            }
            case 22: {
                // Opens a fixed route with no title.
                NavigationUtils.openUrlWithTitle(context, null, "#/ipo/soon_issue", true);
                break;
            }

            case 12: {
                JSONArray arrayParam = event.getParams();
                if (arrayParam.length() >= 1) {
                    try {
                        String url = (String) arrayParam.get(0);
                        // Needs only the URL element; any further elements are ignored.
                        NavigationUtils.openWebViewWithNav(context, "Yes", url);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 34: {
                JSONArray array = event.getParams();
                // Params are [code, type string, jumpType]; a missing or non-numeric third element
                // gives jumpType 0.
                if (array != null && array.length() >= 2) {
                    try {
                        String stockCode = (String) array.get(0);//代码
                        String typeText = (String) array.get(1);
                        int jumpType = array.optInt(2, 0);

                        // Maps the type string to the market passed on: 1 becomes 2, 2 and 5
                        // become 3, 6 becomes 4, 7 becomes 20, and anything else keeps 1. For
                        // example, ["A", "5"] opens with market 3 and jump 0.
                        int usType = 1;
                        switch (Integer.parseInt(typeText)) {
                            case 1:
                                usType = 2;
                                break;
                            case 2:
                            case 5:
                                usType = 3;
                                break;
                            case 6:
                                usType = 4;
                                break;
                            case 7:
                                usType = 20;
                                break;
                        }
                        StockNavigator.openStockByCode(QLMainActivity.this, "", stockCode, usType, jumpType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }
}
