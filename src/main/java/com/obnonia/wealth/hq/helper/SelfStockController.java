/*
 * Keeps the user's self-selected stock list in step between the in-memory SelfStockStore, the
 * shared preferences and a sync handler. Edits such as removes, moves and group changes go to the
 * store first. buildUploadState then copies the store's serialized strings into the shared state
 * object and starts an upload, while resetLocal clears that state and starts a download.
 * onSettingChanged handles each download or upload result: it writes accepted strings to the
 * preference keys self_list and self_groups, retries once on failure, and posts a SortParams event
 * carrying the pending-refresh flag and the number of changes since the last result.
 */
package com.obnonia.wealth.hq.helper;

import android.os.Bundle;
import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.FileLogger;
import com.obnonia.wealth.hq.bean.OperationResult;
import com.obnonia.wealth.hq.bean.SelfGroupLoginInfo;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockCode;
import com.obnonia.wealth.hq.callback.ConfigProvider;
import com.obnonia.wealth.hq.callback.ListRefreshCallback;
import com.obnonia.wealth.hq.chart.QuotePresenter;
import com.obnonia.wealth.hq.chart.SelfStockSyncHandler;
import com.obnonia.wealth.hq.event.SortParams;
import com.obnonia.wealth.hq.event.UploadSelfStockEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * description: 自选股上传管理
 */
public class SelfStockController implements ConfigProvider, ListRefreshCallback {
    private static final String TAG = "t";
    /**
     * Single instance built lazily by getInstance; volatile so the double-checked lock publishes a
     * fully constructed object.
     */
    private static volatile SelfStockController instance = null;
    /**
     * Request fields for the next sync, returned by getConfig. buildUploadState and resetLocal
     * overwrite them, and a successful upload copies the code list and groups held here into the
     * preferences.
     */
    private SelfGroupLoginInfo state = null;
    private QuotePresenter callbackHelper = null;
    /**
     * Set through setPendingRefresh, reported in the next SortParams (start position 0 instead of
     * -1) and cleared right after that post.
     */
    private boolean pendingRefresh = false;
    /**
     * Number of stocks removed or regrouped since the last handled result; sent as the SortParams
     * delete count, then reset to 0.
     */
    private int changeCount = 0;
    /**
     * While set, a successful download with an empty server list keeps the local preference list
     * instead of overwriting it; cleared after each handled result.
     */
    private boolean localMode = false;
    /**
     * Consecutive upload failures; reset on success or on the second failure.
     */
    private int failCount = 0;
    /**
     * Consecutive download failures; reset on success or on the second failure.
     */
    private int downloadFailCount = 0;
    private QlMobileApp app = QlMobileApp.getInstance();
    /**
     * Entries whose names onListRefreshed updates from refreshed quotes.
     */
    private SelfStockList stockList = new SelfStockList();
    /**
     * Performs the upload and download requests started by buildUploadState and resetLocal.
     */
    private SelfStockSyncHandler syncHelper = new SelfStockSyncHandler(this);

    private SelfStockController() {
        // Registration happens only in the private constructor, so it runs once for the singleton.
        syncHelper.register();
        state = new SelfGroupLoginInfo();
    }

    public static SelfStockController getInstance() {
        if (instance == null) {
            synchronized (SelfStockController.class) {
                if (null == instance) {
                    instance = new SelfStockController();
                }
            }
        }
        return instance;
    }

    /**
     * Restores the store from the same preference keys that a successful download or upload
     * writes.
     */
    public void loadFromPrefs() {
        String codeList = app.spUtils.getString("self_list");
        String groups = app.spUtils.getString("self_groups");
        SelfStockStore.getInstance().load(codeList, groups);
    }

    public void load(String codeList, String groups) {
        SelfStockStore.getInstance().load(codeList, groups);
    }

    public String getCodeList() {
        return SelfStockStore.getInstance().getCodeList();
    }

    public String getGroups() {
        return SelfStockStore.getInstance().getGroups();
    }

    /**
     * Empties both the store and its persisted copy, so a later loadFromPrefs also yields an empty
     * list.
     */
    public void clear() {
        SelfStockStore.getInstance().load("", "");
        app.spUtils.putString("self_list", "");
        app.spUtils.putString("self_groups", "");
    }

    /**
     * Copies each refreshed quote's name onto the first local entry with the same code and market
     * (typeCode on the quote); entries with no match keep their name.
     */
    @Override
    public void onListRefreshed(List<Security> stocks) {
        //更新名称
        for (Security remote : stocks) {
            for (StockCode local : stockList.stocks) {
                if (TextUtils.equals(remote.code, local.code) && remote.typeCode == local.market) {
                    local.name = remote.name;
                    break;
                }
            }
        }
    }

    @Override
    public void onSettingChanged(OperationResult result) {
        if (result == null) {
            return;
        }
        if (result.operType == 1) {//下载自选股
            // operType 1 is a download result; one with no user is dropped before any counter,
            // preference or event changes.
            if (TextUtils.isEmpty(result.user)) {
                return;
            }
            if (result.operResult >= 0) {
                downloadFailCount = 0;
                // An empty server list while localMode is set leaves the local list in place; if
                // the preferences still hold one, a sticky UploadSelfStockEvent is posted so a
                // later subscriber still receives it.
                if (TextUtils.isEmpty(result.codeList) && localMode) {
                    String codeList = app.spUtils.getString("self_list");
                    DebugLog.logInfoWithTag(TAG, "本地自选股--->" + codeList);
                    if (!TextUtils.isEmpty(codeList)) {
                        EventBus.getDefault().postSticky(new UploadSelfStockEvent());//上传UI显示
                    }
                } else {
                    // Otherwise the server strings replace the store and the preferences, even
                    // when they are empty.
                    SelfStockStore.getInstance().load(result.codeList, result.selfGroups);
                    FileLogger.getInstance().log("保存服务器自选股至SP--->codeList" + result.codeList + " selfGroups:" + result.selfGroups);
                    app.spUtils.putString("self_list", result.codeList);
                    app.spUtils.putString("self_groups", result.selfGroups);
                }
            } else {
                // After a failed download, one new download is requested at once; a second failure gives up.
                downloadFailCount++;
                // After the retry request, execution still falls through to the SortParams post
                // below.
                if (downloadFailCount < 2) {
                    resetLocal();
                } else {
                    downloadFailCount = 0;
                }
            }
        } else if (result.operType == 2) {//上传自选股
            if (result.operResult >= 0) {
                failCount = 0;
                // The preferences receive the strings held in state, which are exactly what was
                // uploaded, not a fresh build from the store.
                FileLogger.getInstance().log("保存内存自选股至SP--->codeList" + state.codeList + " selfGroups:" + state.selfGroups);
                app.spUtils.putString("self_list", state.codeList);
                app.spUtils.putString("self_groups", state.selfGroups);
            } else {//失败重试, 第二次失败时放弃
                failCount++;
                // On the second consecutive failure the method returns early, so localMode,
                // changeCount and pendingRefresh are left as they are and no SortParams is posted;
                // a download is requested instead.
                if (failCount == 2) {
                    failCount = 0;
                    ToastUtil.show("自选股上传失败,请稍后尝试");
                    resetLocal();
                    return;
                }
                // The first failure rebuilds state from the store and uploads again.
                buildUploadState();
            }
        }
        // Reached for every result except null, a download without a user, and a second upload
        // failure.
        setLocalMode(false);
        SortParams sortParams = new SortParams();
        sortParams.setPending(pendingRefresh);
        // Example: pendingRefresh true and changeCount 3 post pending=true, startPos=0,
        // sortType=-1, delCount=3; with pendingRefresh false, startPos is -1.
        sortParams.setStartPos(pendingRefresh ? 0 : -1);
        sortParams.setSortType(-1);
        sortParams.setDelCount(getChangeCount());
        EventBus.getDefault().post(sortParams);//回调
        // Reset only after the post, so the event carries the count gathered since the previous
        // result.
        setChangeCount(0);
        if (pendingRefresh) {
            pendingRefresh = false;
        }
    }

    @Override
    public SelfGroupLoginInfo getConfig() {
        return state;
    }

    /**
     * 构建上传状态
     */
    public void buildUploadState() {
        // Every edit uploads at once. With no user logged in, compactStocks removes market 16
        // entries from the store itself, not only from the uploaded strings, before both strings
        // are built.
        state.username = app.mQl18User;
        state.actionType = 2;
        SelfStockStore store = SelfStockStore.getInstance();
        //用户未登录时过滤掉美股
        if (TextUtils.isEmpty(app.mQl18User)) {
            store.compactStocks();
        }
        state.codeList = store.buildCodeList();
        state.selfGroups = store.buildGroupsString();
        syncHelper.uploadSelfStocks();
    }

    /**
     * 下载服务器自选股
     */
    public void resetLocal() {
        // actionType 1 marks a download; the code list and groups are blanked so the request
        // carries none.
        state.username = app.mQl18User;
        state.actionType = 1;
        state.codeList = "";
        state.selfGroups = "";
        syncHelper.downloadSelfStocks();
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    /**
     * 从分组中移除
     */
    public void removeStock(int market, String code, int group) {
        // Removes from the given group only; the stock may remain in other groups.
        SelfStockStore.getInstance().removeStock(group, market, code);
        buildUploadState();
        changeCount++;
    }

    /**
     * 从所有分组中移除
     */
    public void removeStock(int market, String code) {
        // Removes at most one occurrence from each of groups 1 to 8.
        SelfStockStore.getInstance().clearGroup(market, code);
        //本地剩余组代码集合发生改变
        buildUploadState();
        changeCount++;
    }

    public void removeStocks(List<StockCode> selected, int market, int group) {
        if (selected == null || selected.size() == 0) {
            return;
        }
        SelfStockStore store = SelfStockStore.getInstance();
        // A market of 109 to 112 removes the selection from all eight groups; any other market
        // removes it from the given group only.
        if (SelfStockUtils.isSpecialMarket(market)) {
            store.clearAll(selected);
        } else {
            //从当前分组中删除
            store.removeStocks(group, selected);
        }
        buildUploadState();
        // The count grows by the full selection size, whether or not every entry was found.
        changeCount += selected.size();
    }

    public void moveToTop(Security security, int group) {
        StockCode code = new StockCode();
        code.code = security.code;
        code.market = security.typeCode;
        moveToTop(code, group);
    }

    public void moveToTop(StockCode code, int group) {
        moveStock(code, 0, group);
    }

    public void moveToBottom(Security security, int group) {
        StockCode code = new StockCode();
        code.code = security.code;
        code.market = security.typeCode;
        appendStockCode(code, group);
    }

    /**
     * 追加
     */
    public void appendStockCode(StockCode code, int group) {
        // The index is taken from the size before moveStock removes the stock. Example: a stock
        // already in a group of 4 is removed (size 3), then reinserted at index 3, the group's
        // end.
        moveStock(code, SelfStockStore.getInstance().getGroupSize(group) - 1, group);
    }

    /**
     * Removal comes before insertion, so a stock already in the group ends up there once at the
     * given index; if it was absent, the group grows by one.
     */
    public void moveStock(StockCode code, int index, int group) {
        SelfStockStore store = SelfStockStore.getInstance();
        store.removeStock(group, code.market, code.code);
        store.insertStockAt(group, code, index);
        buildUploadState();
    }

    /**
     * 更新分组
     */
    public void updateGroups(List<Integer> toAdd, List<Integer> toRemove, int market, String code) {
        // Groups that already hold the stock skip the add, and groups that lack it find nothing to
        // remove; one change is counted per call.
        SelfStockStore.getInstance().addToGroups(toAdd, market, code);
        SelfStockStore.getInstance().removeFromGroups(toRemove, market, code);
        buildUploadState();
        changeCount++;
    }

    /**
     * 校验分组
     */
    public ToggleState checkStock(int group, int market, String code) {
        boolean checked = SelfStockStore.getInstance().contains(group, market, code);
        return new ToggleState(group, checked, SelfStockUtils.getGroupTitle(group));
    }

    /**
     * Only groups 1 to 8 are checked, since those are the ones stored in the store's flat list.
     */
    public boolean isInAnyGroup(int market, String code) {
        SelfStockStore store = SelfStockStore.getInstance();
        for (int group = 1; group <= 8; group++) {
            if (store.contains(group, market, code)) {
                return true;
            }
        }
        return false;
    }

    public void setChangeCount(int changeCount) {
        this.changeCount = changeCount;
    }

    public int getChangeCount() {
        return changeCount;
    }

    public int getGroupMarket(int groupId) {
        return SelfStockStore.getInstance().getMarketType(groupId);
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    /**
     * Reads the same keys that saveState writes.
     */
    public void restoreState(Bundle savedInstanceState) {
        String codeList = savedInstanceState.getString("self_list");
        String groups = savedInstanceState.getString("self_groups");
        load(codeList, groups);
    }

    public void saveState(Bundle outState) {
        // A null bundle is ignored.
        if (outState == null) {
            return;
        }
        outState.putString("self_list", getCodeList());
        outState.putString("self_groups", getGroups());
    }
}
