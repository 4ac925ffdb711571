/*
 * Logs a stock account in against the local servers, opens the vote menu and taps its first
 * meeting, then builds the vote screen from the intent that tap started. It waits for the motions
 * to load, records one choice and two typed amounts, commits, and checks each row's recorded
 * result. Each test gets its own servers, which are stopped after it, and the event bus is reset
 * before it.
 */
package com.obnonia.wealth.trade.stocktrade.vote.presenter;

import static com.obnonia.wealth.Touch.tap;
import static com.obnonia.wealth.Touch.tapRow;
import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.rzrqtrade.model.MarginOrderInfo;
import com.obnonia.wealth.trade.stocktrade.vote.activity.NetVoteOperateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.Servers;

/** The meetings are listed (162), a tap opens the vote screen on the meeting's motions, and the votes tapped and typed there are sent by 提交. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class NetVoteJobTest {
    /**
     * Started by the login inside the test and stopped in stop(), so no trade server outlives its
     * test.
     */
    private final Servers servers = new Servers();

    @org.junit.Before
    public void freshBus() throws Exception {
        // Runs before each test, so the bus starts from its reset state rather than from whatever
        // an earlier test left on it.
        com.obnonia.wealth.trade.FreshEventBus.reset();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /** The row of motion i (the list's header row, the column titles, comes first). */
    private static View row(ListView list, int i) {
        // getChildAt counts only the rows on screen, so the adapter position i + 1 is shifted by
        // the first visible position: motion 3 with the list scrolled to 0 is child 4.
        return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        // Throws if the id is not in the row or is not a TextView, which fails the test at that
        // lookup.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheMotionsAndSendsTheVotes() throws Exception {
        TradeSession.loginStockForScreens(servers);
        // 网络投票 (162) lists the meetings (5/131); a tap opens the vote screen on the meeting's motions
        tapRow(TradeSession.showMenuPage("menu_vote", "网络投票", 1), 0);
        // Robolectric records the started intent without opening it, so the next line builds the
        // vote screen from that intent by hand.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("浦发银行2024年年度股东大会", ((MarginOrderInfo) next.getSerializableExtra("voteBean")).title);
        NetVoteOperateActivity screen = Robolectric.buildActivity(NetVoteOperateActivity.class, next).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // The motions arrive after the screen is set up, so the rows are read only once the
        // adapter holds seven entries.
        await("motions", () -> list.getAdapter().getCount() == 5 + 2);
        assertEquals("1.01 普通投票", text(row(list, 1), R.id.tv_vote_projectID) + " " + text(row(list, 1), R.id.tv_vote_projectTypeName));
        assertEquals("2.01 累计投票", text(row(list, 3), R.id.tv_vote_projectID) + " " + text(row(list, 3), R.id.tv_vote_projectTypeName));

        // Row 1 gets a tap on agree, and rows 3 and 4 get typed amounts; the commit below sends
        // all three.
        tap(row(list, 1).findViewById(R.id.ll_vote_agree));
        ((EditText) row(list, 3).findViewById(R.id.et_vote_amount)).setText("600");
        ((EditText) row(list, 4).findViewById(R.id.et_vote_amount)).setText("400");
        tap(screen.findViewById(R.id.btn_commit));
        // The null check comes first so the dialog's text is read only once the message view
        // exists.
        await("vote answer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message) != null
                && "请在报表中查看投票结果".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_toast_message)));
        // each motion row shows the result recorded for it
        assertEquals("1 600 400", text(row(list, 1), R.id.tv_vote_result) + " " + text(row(list, 3), R.id.tv_vote_result)
                + " " + text(row(list, 4), R.id.tv_vote_result));
    }
}
