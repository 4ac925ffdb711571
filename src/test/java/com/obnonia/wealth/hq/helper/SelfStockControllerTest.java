/*
 * Checks how the singleton SelfStockController applies the server's self-list answers and the
 * screens' edits to the singleton SelfStockStore. Answers are built as OperationResult objects and
 * passed to onSettingChanged by hand. The test registers itself on the default EventBus before
 * each test and unregisters after it, so every SortParams reload the controller posts is recorded.
 * Both singletons keep their state between tests, so each test calls load first to set its own
 * list.
 */
package com.obnonia.wealth.hq.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.bean.OperationResult;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockCode;
import com.obnonia.wealth.hq.event.SortParams;
import com.obnonia.wealth.hq.event.UploadSelfStockEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How the self-selected list follows the server's [145,153] answers and the screens' edits (no server: the answers are handed in). */
@RunWith(RobolectricTestRunner.class)
public class SelfStockControllerTest {
    /**
     * Holds the SortParams events received during the current test, in the order they were posted.
     */
    private final List<SortParams> refreshes = new ArrayList<>();
    private final SelfStockController controller = SelfStockController.getInstance();
    private final SelfStockStore store = SelfStockStore.getInstance();

    @Subscribe
    public void onEvent(SortParams params) {
        refreshes.add(params);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Operation type 1 is handled as a download and 2 as an upload, and a result of -1 counts as a
     * failure. An empty user marks an answer that belongs to no one.
     */
    private static OperationResult answer(int type, String user, int result, String codes, String groups) {
        OperationResult r = new OperationResult();
        r.operType = type;
        r.user = user;
        r.operResult = result;
        r.codeList = codes;
        r.selfGroups = groups;
        return r;
    }

    private static StockCode code(int market, String code) {
        StockCode c = new StockCode();
        c.market = (byte) market;
        c.code = code;
        return c;
    }

    @Test
    public void serverAnswersReplaceOfferOrRetry() {
        QlMobileApp app = QlMobileApp.getInstance();
        // Each item is a two-digit market followed by the code, and "1:1|2:0" puts that single
        // item in group 1.
        controller.load("01600000", "1:1|2:0");
        controller.onSettingChanged(answer(1, "", 0, "02000001", "1:1|2:0"));
        assertEquals("a download for nobody changes nothing", "01600000", store.buildCodeList());
        assertEquals(0, refreshes.size());

        // A download for the user replaces the store's list and saves it under "self_list". The
        // reload it posts has start position -1.
        controller.onSettingChanged(answer(1, "13800000001", 0, "02000001,01600519", "1:2|2:0"));
        assertEquals("02000001,01600519", store.buildCodeList());
        assertEquals("02000001,01600519", app.spUtils.getString("self_list"));
        assertEquals("the tab reloads where it was", -1, refreshes.get(0).getStartPos());

        // In local mode, an empty server list does not wipe the local one; instead a sticky
        // UploadSelfStockEvent is posted. removeStickyEvent both returns it and clears it, so it
        // cannot affect the later check.
        controller.setLocalMode(true); // just logged in, with a local list and nothing on the server
        controller.onSettingChanged(answer(1, "13800000001", 0, "", ""));
        assertEquals("02000001,01600519", store.buildCodeList());
        assertNotNull("the local list is offered for upload", EventBus.getDefault().removeStickyEvent(UploadSelfStockEvent.class));

        refreshes.clear();
        // After a failed upload, exactly one retry is made. The second failure posts no reload and
        // leaves no sticky upload event.
        controller.onSettingChanged(answer(2, "13800000001", -1, "", ""));
        assertEquals("a failed upload is tried again", 1, refreshes.size());
        controller.onSettingChanged(answer(2, "13800000001", -1, "", ""));
        assertEquals("the second failure gives up without a reload", 1, refreshes.size());
        assertNull(EventBus.getDefault().getStickyEvent(UploadSelfStockEvent.class));
    }

    @Test
    public void aFailedDownloadIsAskedForOnceMore() {
        controller.load("01600000,02000001", "1:2|2:0");
        // After a failed download, the config's actionType is 1, so the download is asked for
        // again.
        controller.onSettingChanged(answer(1, "13800000001", -1, "", ""));
        assertEquals("a failed download is asked for again", 1, controller.getConfig().actionType);
        // The edit turns the config into an upload (actionType 2). The next failed download leaves
        // that value, so it does not ask for a download a third time.
        controller.moveToTop(new Security("平安银行", 2, "000001"), 1); // an edit uploads
        controller.onSettingChanged(answer(1, "13800000001", -1, "", ""));
        assertEquals("the second failure in a row asks no more", 2, controller.getConfig().actionType);
    }

    @Test
    public void editsReachTheUploadAndTheReload() {
        QlMobileApp app = QlMobileApp.getInstance();
        // Market 02, code 000001 appears twice: third in group 1, whose count is 3, and alone in
        // group 2.
        controller.load("01600000,02000001,01600519,02000001", "1:3|2:1");
        // The stock moves to the end of group 1 only, so group 2's item stays last in the whole
        // list.
        controller.moveToBottom(new Security("浦发银行", 1, "600000"), 1);
        assertEquals("to the bottom of group 1", "02000001,01600519,01600000,02000001", controller.getConfig().codeList);
        // Removing from the all-groups view drops both copies, so group 1 keeps 2 items and group
        // 2 is left with 0. The rebuilt group string is padded out to groups 1 to 8.
        controller.removeStocks(Arrays.asList(code(2, "000001")), 112, 12); // the all-groups view removes everywhere
        assertEquals("01600519,01600000", controller.getConfig().codeList);
        assertEquals("1:2|2:0|3:0|4:0|5:0|6:0|7:0|8:0", controller.getConfig().selfGroups);
        // A successful upload saves the config's list even though the answer's user is empty. The
        // reload's delete count of 1 lets the tab step back over the removed row.
        controller.onSettingChanged(answer(2, "", 0, "", ""));
        assertEquals("what was uploaded is kept", "01600519,01600000", app.spUtils.getString("self_list"));
        assertEquals("the tab steps back over the removed row", 1, refreshes.get(0).getDelCount());
    }
}
