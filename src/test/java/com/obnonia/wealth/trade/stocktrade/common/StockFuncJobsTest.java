/*
 * Drives the trade home's list screens in Robolectric and checks both what they show and the
 * replacement trade server's account state. Each test logs in against its own Servers, which the
 * @After method stops. show builds a screen by key, attaches it to a bare FragmentActivity and
 * stores its root view in page, so show must run before type, pickBank and text, which all read
 * page. Dialogs are read through ShadowDialog's latest dialog. Server replies are waited for with
 * await and a named condition.
 */
package com.obnonia.wealth.trade.stocktrade.common;

import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.obnonia.wealth.R;
import com.obnonia.wealth.Touch;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.helper.FragmentFactory;
import com.obnonia.wealth.trade.common.widget.TradeSpinnerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.Servers;
import replacement.server.trade.Accounts;
import replacement.server.trade.Table;

/**
 * The trade home's list functions as StockFuncBaseActivity builds them (FragmentFactory, keys of
 * trade_server.ini), filled in and submitted against the replacement trade server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class StockFuncJobsTest {
    /**
     * JUnit 4 makes a new test instance per test method, so each test gets its own server state
     * and serial numbers that start at 1.
     */
    private final Servers servers = new Servers();
    private FragmentActivity activity;
    /**
     * This is the server-side record of the logged-in account, so its balance and other fields
     * show a change without any query through the app.
     */
    private Accounts.Account account;
    /**
     * This is null until the first show, and after that it is the most recently shown screen.
     */
    private View page;

    @Before
    public void logIn() throws Exception {
        TradeSession.loginStockForScreens(servers);
        account = servers.trade.accounts.accounts.get("10000001");
        // setup() takes the activity through create, start and resume, so fragments can be
        // committed to it straight away.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * commitNow attaches the fragment synchronously, so getView is non-null on the next line. Each
     * call adds a new fragment over the earlier ones rather than replacing them.
     */
    private Fragment show(String key) throws Exception {
        Fragment f = FragmentFactory.createFragment(key, "t_x_0");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        page = f.getView();
        return f;
    }

    /** Types as the system keyboard does (these boxes have no keys of the app's): a tap on the box, then the text over what it held. */
    private void type(int id, String text) {
        EditText box = (EditText) page.findViewById(id);
        Touch.tap(box);
        // Selecting the whole content before commitText replaces it. For example, a box holding
        // "1000" becomes "400", not "1000400", when "400" is typed.
        android.view.inputmethod.InputConnection input = box.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        input.setSelection(0, box.length());
        input.commitText(text, 1);
    }

    /** Picks the bank of that row on the transfer screen's bank list. */
    private void pickBank(int row) {
        Touch.tap(page.findViewById(R.id.ll_bank));
        // The tap on ll_bank opens a chooser dialog, and the row is tapped in that latest dialog's
        // lv_chose list.
        Touch.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose), row);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
    }

    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // This returns "" when no dialog has been shown, so equals and startsWith in await
        // conditions stay false instead of failing.
        return d == null ? "" : ((TextView) d.findViewById(R.id.tv_toast_message)).getText().toString();
    }

    @Test
    public void bankTransfersMoveTheCashBothWays() throws Exception {
        show("trade_page_111");
        await("banks", () -> text(R.id.tv_bank_name).length() > 0);
        assertEquals("中国工商银行", text(R.id.tv_bank_name));
        type(R.id.tv_tansfer_money, "1000");
        type(R.id.tv_bank_pwd, "123456");
        Touch.tap(page.findViewById(R.id.btn_bank_tans));
        // The balance is read after the tap but before confirm, because the transfer is only sent
        // once the confirm dialog is accepted.
        double cash = account.balance;
        confirm();
        // An exact double comparison is used here, since the balance is expected to rise by
        // exactly 1000.
        await("transfer", () -> account.balance == cash + 1000);
        // The expected serial numbers run 1, 2, 3 and 4 across this test's requests, so each await
        // sees the alert of its own request and not the earlier one.
        await("its serial number", () -> alert().equals("委托已提交,流水编号：1"));
        // from 中国建设银行: its money goes into the fund account it pays into (10000011), not the main one
        pickBank(1);
        assertEquals("中国建设银行", text(R.id.tv_bank_name));
        type(R.id.tv_tansfer_money, "1000");
        type(R.id.tv_bank_pwd, "123456");
        Touch.tap(page.findViewById(R.id.btn_bank_tans));
        confirm();
        await("transfer from 中国建设银行", () -> alert().equals("委托已提交,流水编号：2"));
        // The main balance is unchanged since the first transfer, because the 中国建设银行 money went
        // into fund account 10000011.
        assertEquals(cash + 1000, account.balance, 0.001);

        show("trade_page_112"); // 证券转银行 shows what the picked bank can take
        // Bank row 0 is picked first, and for it the transferable amount is the main account's
        // available cash in Table.money format.
        await("transferable", () -> text(R.id.tv_query_bank_money).equals(Table.money(account.available())));
        pickBank(1);
        assertEquals("中国建设银行", text(R.id.tv_bank_name));
        // With 中国建设银行 picked, the figure shown is a different one from the main account's
        // available cash.
        assertEquals("51000.00", text(R.id.tv_query_bank_money));
        pickBank(0);
        assertEquals(Table.money(account.available()), text(R.id.tv_query_bank_money));
        type(R.id.tv_tansfer_money, "400");
        type(R.id.tv_bank_pwd, "123456");
        Touch.tap(page.findViewById(R.id.btn_bank_tans));
        confirm();
        // The expected value is cash + 1000 - 400 = cash + 600.
        await("transfer back", () -> account.balance == cash + 600);
        await("serial number", () -> alert().equals("委托已提交,流水编号：3"));

        show("trade_page_111"); // the bank balance: a query whose serial number the screen shows
        await("banks", () -> text(R.id.tv_bank_name).length() > 0);
        type(R.id.et_bank_pwd_query, "123456");
        Touch.tap(page.findViewById(R.id.btn_bank_money_query));
        // A balance query reports 委托已发送 rather than the 委托已提交 of a transfer, and it still takes
        // the next serial number, 4.
        await("balance query", () -> alert().equals("委托已发送,流水编号：4"));
        // the records query of the trade home's query page (资金流水, 8/5) shows the balance and the transfers
        Fragment queries = FragmentFactory.createStockFragment("trade_page_105", "t_x_0");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, queries).commitNow();
        ListView names = (ListView) queries.getView().findViewById(R.id.listView);
        Touch.tapRow(names, 5);
        // Robolectric only records the intent the row tap started, so TradeQueryActivity is built
        // here from that recorded intent.
        android.app.Activity records = Robolectric.buildActivity(com.obnonia.wealth.trade.common.activity.TradeQueryActivity.class,
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        final ListView rows = (ListView) records.findViewById(R.id.listview);
        // The list is expected to hold 4 rows once the server's records arrive.
        await("records", () -> rows.getAdapter().getCount() == 4);
        assertEquals("银行转证券 1000.00", ((java.util.List<com.obnonia.wealth.hq.bean.StockEntry>) rows.getAdapter().getItem(1)).get(1).name
                + " " + ((java.util.List<com.obnonia.wealth.hq.bean.StockEntry>) rows.getAdapter().getItem(1)).get(2).name);
        // the main bank's balance: less the 1000 in and plus the 400 back, the 中国建设银行 transfer not taken from it
        assertEquals("查询银行余额", ((java.util.List<com.obnonia.wealth.hq.bean.StockEntry>) rows.getAdapter().getItem(3)).get(1).name);
        // Working back from 199400, which is x - 1000 + 400, the main bank started at x = 200000.
        assertEquals("199400.00", ((java.util.List<com.obnonia.wealth.hq.bean.StockEntry>) rows.getAdapter().getItem(3)).get(2).name);
    }

    @Test
    public void bankTransferRefusesZeroAndConfirmsTheAmountAsEntered() throws Exception {
        show("trade_page_111");
        await("banks", () -> text(R.id.tv_bank_name).length() > 0);
        type(R.id.tv_tansfer_money, "0");
        type(R.id.tv_bank_pwd, "123456");
        Touch.tap(page.findViewById(R.id.btn_bank_tans));
        // Zero is refused on the screen before any confirm dialog or request, so the alert is
        // checked at once without await.
        assertEquals("转账金额必须是正数", alert());
        type(R.id.tv_tansfer_money, "12345678.91");
        Touch.tap(page.findViewById(R.id.btn_bank_tans));
        // The password typed earlier is still in its box. The confirm dialog's third row shows the
        // amount exactly as entered, with both decimals kept.
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_group);
        assertEquals("转账金额：12345678.91", ((TextView) rows.getChildAt(2)).getText().toString());
    }

    @Test
    public void fundAccountTransferMovesTheCashToTheOtherFundAccount() throws Exception {
        show("trade_page_524");
        final TradeSpinnerView in = (TradeSpinnerView) page.findViewById(R.id.tsv_bank_account_in);
        // Waiting for the "in" spinner to name 10000011 shows that the fund-account list has
        // loaded.
        await("fund accounts", () -> in.getContentText().equals("入:10000011(中国建设银行)"));
        double cash = account.balance;
        type(R.id.tv_tansfer_money, "1000");
        type(R.id.tv_bank_pwd, "123456");
        Touch.tap(page.findViewById(R.id.btn_bank_tans));
        // "123456" is refused on this screen and "111111" is accepted, so the amount is typed
        // again before the second try.
        await("wrong password", () -> alert().equals("资金密码错误"));
        type(R.id.tv_tansfer_money, "1000");
        type(R.id.tv_bank_pwd, "111111");
        Touch.tap(page.findViewById(R.id.btn_bank_tans));
        await("transfer", () -> alert().startsWith("资金账号间互转成功。\n 转出流水号为:1转入流水号为:2"));
        assertEquals(cash - 1000, account.balance, 0.001);
        // The other fund account, 10000011, receives the 1000 that left the main balance.
        assertEquals(51000.00, account.funds.get(0).balance, 0.001);
    }

    @Test
    public void protocolIsSignedForTheShareholderAccount() throws Exception {
        show("trade_page_504");
        // the state asked for in initViews may come back before onResume registers its
        // presenter here; picking the account asks again
        Touch.tap(page.findViewById(R.id.tv_gddm));
        // Row 0 is the 沪A股 shareholder account, and picking it asks the server for its protocol
        // state.
        ListView holders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose);
        Touch.tapRow(holders, 0);
        await("protocol state", () -> text(R.id.tv_state).equals("未开通"));
        assertEquals("沪A股:A123456789", text(R.id.tv_gddm));
        ((CheckBox) page.findViewById(R.id.checkbox)).setChecked(true);
        // The checkbox has to be ticked before committing, and button_reset below needs it ticked
        // again.
        Touch.tap(page.findViewById(R.id.button_commit));
        confirm();
        await("signed", () -> text(R.id.tv_state).equals("已开通"));
        assertEquals("协议状态已更新", alert());
        ((CheckBox) page.findViewById(R.id.checkbox)).setChecked(true);
        Touch.tap(page.findViewById(R.id.button_reset));
        confirm();
        await("closed", () -> text(R.id.tv_state).equals("未开通"));

        // 163 lists the accounts as 1/67 sends them, with their market names
        show("trade_page_163");
        // The wait succeeds once the account text reads 沪A股 with its number, meaning the market
        // name is shown along with the account.
        await("accounts", () -> text(R.id.tv_gddm).equals("沪A股:A123456789"));
    }

    @Test
    public void riskQuestionnaireIsAnsweredAndRaisesTheLevel() throws Exception {
        show("trade_page_161");
        final ListView questions = (ListView) page.findViewById(R.id.listview);
        await("questions", () -> questions.getAdapter().getCount() == 3);
        // 3年以上 40, 10%至20% 20, the third question takes several: 股票 10 and 债券 5
        int[][] picks = {{0, 0}, {1, 1}, {2, 0}, {2, 2}};
        // Each pick is a pair of question row and option index. The third question is picked twice
        // with options 0 and 2, because it takes several answers.
        for (int[] p : picks) {
            // The ListView only has child views for the visible rows, so a lower question is
            // scrolled to and the main looper is idled to lay it out first.
            if (p[0] > questions.getLastVisiblePosition()) {
                questions.setSelection(p[0]); // scrolled to, as a user scrolls
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            // Child indexes count from the first visible row. For example, question 2 with row 1
            // at the top is child 1.
            View row = questions.getChildAt(p[0] - questions.getFirstVisiblePosition());
            Touch.tap(((ViewGroup) row.findViewById(R.id.ll_fund_item)).getChildAt(p[1]));
        }
        Touch.tap(page.findViewById(R.id.tv_commit));
        confirm();
        await("risk result", () -> alert().startsWith("风险评测成功"));
        // The picks score 40 + 20 + 10 + 5 = 75, and the server stores level "4" for that score.
        assertEquals("4", account.riskLevel);
        assertEquals("风险评测成功，\n级别:4。得分:75\n到期日:" + account.riskExpiry, alert());
    }

    /** Taps option o of question q, scrolled to as a user scrolls. */
    private static void pick(ListView questions, int q, int o) {
        // Unlike the loop in the earlier test, this also scrolls back when the question lies above
        // the visible rows.
        if (q < questions.getFirstVisiblePosition() || q > questions.getLastVisiblePosition()) {
            questions.setSelection(q);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        View row = questions.getChildAt(q - questions.getFirstVisiblePosition());
        Touch.tap(((ViewGroup) row.findViewById(R.id.ll_fund_item)).getChildAt(o));
    }

    @Test
    public void riskQuestionnaireShownAgainOrUntickedAsksForEveryAnswer() throws Exception {
        Fragment f = show("trade_page_161");
        final ListView questions = (ListView) page.findViewById(R.id.listview);
        await("questions", () -> questions.getAdapter().getCount() == 3);
        // Keeping the first item's identity lets the later wait tell a freshly loaded paper from
        // the old one.
        final Object first = questions.getAdapter().getItem(0);
        pick(questions, 0, 0);
        pick(questions, 1, 1);
        pick(questions, 2, 0);
        // left and shown again: the paper is asked for anew and the earlier answers no longer count
        activity.getSupportFragmentManager().beginTransaction().hide(f).commitNow();
        activity.getSupportFragmentManager().beginTransaction().show(f).commitNow();
        await("the paper again", () -> questions.getAdapter().getCount() == 3 && questions.getAdapter().getItem(0) != first);
        Touch.tap(page.findViewById(R.id.tv_commit));
        assertEquals("您还有题目没有选择", alert());
        // the only option of the several-answer question ticked and unticked leaves it unanswered
        pick(questions, 0, 0);
        pick(questions, 1, 1);
        pick(questions, 2, 0);
        // Tapping the same option a second time unticks it, leaving the several-answer question
        // with no answer.
        pick(questions, 2, 0);
        Touch.tap(page.findViewById(R.id.tv_commit));
        assertEquals("您还有题目没有选择", alert());
    }

    @Test
    public void customerDataIsReadAndChanged() throws Exception {
        show("trade_page_180");
        final ListView rows = (ListView) page.findViewById(R.id.listview);
        // The adapter stays null until the server's data arrives, so it is checked before any item
        // is read.
        await("customer data", () -> rows.getAdapter() != null
                && "13800138000".equals(((PriceInfo) rows.getAdapter().getItem(2)).content));
        ((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.et_data)).setText("张三");
        ((EditText) rows.getAdapter().getView(1, null, rows).findViewById(R.id.et_data)).setText("110101199001011234");
        ((EditText) rows.getAdapter().getView(2, null, rows).findViewById(R.id.et_data)).setText("13911112222");
        // The three fields were set on views the adapter built for rows 0 to 2. The commit is
        // expected to send those values.
        Touch.tap(page.findViewById(R.id.btn_commit));
        await("change", () -> alert().equals("修改成功"));
        show("trade_page_168");
        final ListView investor = (ListView) page.findViewById(R.id.listview);
        // The investor screen reads the stored data back, so the new phone number shows the change
        // reached the server.
        await("changed data", () -> row(investor, 2).equals("13911112222"));
    }

    /**
     * getView with a null convertView builds a fresh view for row i, so rows that are off screen
     * can be read too.
     */
    private static String row(ListView rows, int i) {
        return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.et_data)).getText().toString();
    }

    @Test
    public void loginEchoAndInvestorInfoShowTheAccount() throws Exception {
        show("trade_page_166");
        ListView echo = (ListView) page.findViewById(R.id.listview);
        assertEquals("10000001", row(echo, 0));
        assertEquals("张三", row(echo, 1));
        // The date is 8 digits (yyyyMMdd) and the time is 6 (HHmmss), so only their lengths are
        // checked, not their changing values.
        assertEquals(8, row(echo, 2).length()); // last login date and time (yyyyMMdd, HHmmss)
        assertEquals(6, row(echo, 3).length());

        show("trade_page_168");
        final ListView investor = (ListView) page.findViewById(R.id.listview);
        await("investor info", () -> row(investor, 2).equals("13800138000"));
        assertEquals("张三", row(investor, 0));
        // below them, the shareholder accounts (fun_120014: 1/48)
        final ListView holders = (ListView) page.findViewById(R.id.rl_content).findViewById(R.id.listview);
        // A second listview inside rl_content holds the shareholder accounts, and 4 rows are
        // expected.
        await("shareholder accounts", () -> holders.getAdapter().getCount() == 4);
        assertEquals("0123456789", ((java.util.List<com.obnonia.wealth.hq.bean.StockEntry>) holders.getAdapter().getItem(1)).get(1).name);
    }

    @Test
    public void reservedTextIsShownAndReplaced() throws Exception {
        show("trade_page_167");
        type(R.id.et_new_info, "芝麻开门");
        Touch.tap(page.findViewById(R.id.btn_commit));
        // Once the new text is committed, the screen shows it as the old information, which shows
        // it was stored and read back.
        await("reserved text", () -> text(R.id.tv_old_info).equals("芝麻开门"));
    }
}
