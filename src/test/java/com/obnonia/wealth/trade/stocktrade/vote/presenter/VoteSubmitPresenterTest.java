/*
 * Checks what vote beans carry as their result once the presenter has handled them, and which rows
 * the request builder turns into records. Both tests first set the account and client key on the
 * app singleton's stock account. The first test passes four motion kinds to submitVotes. The
 * second calls buildMarginOrders directly with a group row and a candidate.
 */
package com.obnonia.wealth.trade.stocktrade.vote.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.common.packet.RequestBuilder;
import com.obnonia.wealth.trade.rzrqtrade.model.MarginOrderInfo;
import com.obnonia.wealth.trade.stocktrade.vote.view.VoteResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** What each vote sends as its result: the choice of an ordinary motion, the count of a candidate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoteSubmitPresenterTest {

    /**
     * Only the motion, the kind, the choice and the count vary between votes; the stock code and
     * meeting id are the same for all of them.
     */
    private static MarginOrderInfo vote(String motion, String kind, String choice, String count) {
        MarginOrderInfo v = new MarginOrderInfo();
        v.stockCode = "600000";
        v.meetingId = "2025001";
        v.projectId = motion;
        v.projectTypeName = kind;
        v.voteChoice = choice;
        v.voteAmount = count;
        return v;
    }

    @Test
    public void resultFollowsTheMotionKind() {
        // The second test shows the built record taking the account from stockAccountInfo, so
        // these values are set before anything is submitted.
        QlMobileApp.getInstance().stockAccountInfo.info.account = "10000001";
        QlMobileApp.getInstance().stockAccountInfo.info.clientKey = "111111";
        // Four cases: an ordinary motion with choice 2, a cumulative group row (.00), a cumulative
        // candidate with 300, and a kind outside both that has a choice and a count.
        MarginOrderInfo ordinary = vote("1.00", "普通投票", "2", null);
        MarginOrderInfo group = vote("2.00", "累计投票", null, "600");
        MarginOrderInfo candidate = vote("2.01", "累计投票", null, "300");
        MarginOrderInfo other = vote("3.00", "其他", "1", "100");
        // The callbacks are left empty; the assertions read the fields that submitVotes writes on
        // the beans.
        new VoteSubmitPresenter(new VoteResultListener() {
            @Override
            public void onVoteQueried(FieldTable table) {
            }

            @Override
            public void onVoteError(String message) {
            }
        }).submitVotes(Arrays.asList(ordinary, group, candidate, other), 1);

        assertEquals("2", ordinary.voteResult);
        assertNull(group.voteResult);
        // A candidate's result is its count, 300, while the group row above gets none.
        assertEquals("300", candidate.voteResult);
        assertNull(other.voteResult);
        assertEquals("2", candidate.orderNo);
        // accountType matches the second argument, 1, given to submitVotes.
        assertEquals(1, candidate.accountType);
    }

    /** A group row (".00") sends no record; each vote's record carries the account. */
    @Test
    public void groupRowsSendNoRecord() {
        QlMobileApp.getInstance().stockAccountInfo.info.account = "10000001";
        QlMobileApp.getInstance().stockAccountInfo.info.clientKey = "111111";
        MarginOrderInfo candidate = vote("2.01", "累计投票", null, "300");
        // These fields are set by hand, in place of what submitVotes would set.
        candidate.orderNo = "1";
        candidate.voteResult = "300";
        candidate.accountId = "A000001";
        FieldTable sent = RequestBuilder.buildMarginOrders(QlMobileApp.getInstance().stockAccountInfo,
                Arrays.asList(vote("2.00", "累计投票", null, "600"), candidate));
        // Two votes go in and one record comes out, so the group row 2.00 is dropped.
        assertEquals(1, sent.getRecordCount());
        // The record cursor is moved to the first record before its fields are read.
        sent.seekRecord(0);
        assertEquals("10000001", sent.getFieldString(148));
        assertEquals("2.01", sent.getFieldString(1159));
    }
}
