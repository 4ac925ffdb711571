package com.obnonia.wealth.trade.stocktrade.vote.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.rzrqtrade.model.MarginOrderInfo;
import com.obnonia.wealth.trade.stocktrade.vote.view.VoteListListener;
import com.obnonia.wealth.trade.stocktrade.vote.view.VoteResultListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import replacement.server.Servers;

import com.obnonia.wealth.trade.TradeSession;

import static com.obnonia.wealth.trade.TradeSession.await;

/** Job 8: the meetings are listed (162), the motions of one are listed and the votes on them are sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetVoteJobTest {
    private final Servers servers = new Servers();
    private List<MarginOrderInfo> motions;
    private String answer;

    @org.junit.Before
    public void freshBus() throws Exception {
        com.obnonia.wealth.trade.FreshEventBus.reset();
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void listsTheMotionsAndSendsTheVotes() throws Exception {
        QlMobileApp app = TradeSession.loginStockForScreens(servers);

        final VoteDetailPresenter[] list = new VoteDetailPresenter[1];
        list[0] = new VoteDetailPresenter(new VoteListListener() {
            public void registerEventBus() { list[0].register(); }
            public void unregisterEventBus() { list[0].unregister(); }
            public void onVoteListLoaded(List<MarginOrderInfo> loaded) { motions = loaded; }
        });
        // 网络投票 (162) lists the meetings (5/131); a tap opens the vote screen on the meeting's motions
        TradeSession.tapRow(TradeSession.showMenuPage("menu_vote", "网络投票", 1), 0);
        MarginOrderInfo meeting = (MarginOrderInfo) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getSerializableExtra("voteBean");
        assertEquals("浦发银行2024年年度股东大会", meeting.title);
        list[0].submitVote(meeting);
        await("motions", () -> motions != null);
        assertEquals(5, motions.size());
        assertEquals("1.01", motions.get(1).projectId);
        assertEquals("累计投票", motions.get(3).projectTypeName);

        motions.get(1).voteChoice = "1";
        motions.get(3).voteAmount = "600";
        motions.get(4).voteAmount = "400";
        VoteListPresenter votes = new VoteListPresenter(new VoteResultListener() {
            public void onVoteQueried(FieldTable table) { answer = table.getFieldString(559) + table.getFieldString(193); }
            public void onVoteError(String message) { answer = message; }
        });
        votes.register();
        votes.submitVotes(motions, 1);
        await("vote answer", () -> answer != null);
        assertEquals("投票已提交3", answer); // the three motion rows, each recorded
        assertEquals("1", motions.get(1).voteResult);
        assertEquals("600", motions.get(3).voteResult);
    }
}
