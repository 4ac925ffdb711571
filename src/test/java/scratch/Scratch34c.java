package scratch;

import static com.obnonia.wealth.trade.TradeSession.await;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import blank.BlankViews;
import com.obnonia.wealth.R;
import com.obnonia.wealth.Touch;
import com.obnonia.wealth.trade.TradeSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import replacement.server.Servers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class Scratch34c {
    private final Servers servers = new Servers();

    @After
    public void stop() {
        servers.stop();
    }

    static void dump(View v, String in) {
        String name;
        try { name = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { name = "-"; }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "' hint='" + ((TextView) v).getHint() + "'" : "";
        System.out.println(in + v.getClass().getSimpleName() + " " + name + " " + v.getWidth() + "x" + v.getHeight() + " @" + at[0] + "," + at[1] + (v.getVisibility() != 0 ? " vis=" + v.getVisibility() : "") + t);
        if (v instanceof ViewGroup && v.getVisibility() == 0) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), in + "  ");
        }
    }

    @Test
    public void pages() throws Exception {
        TradeSession.loginStockForScreens(servers);
        String[][] pages = {{"menu_wealth", "多金宝申购"}, {"menu_wealth", "分红方式"}, {"menu_wealth", "私募基金"}, {"menu_wealth", "柜台产品申购"},
                {"menu_wealth", "柜台开户"}, {"menu_wealth", "协议转让买入"}, {"menu_pledge", "初始交易"}, {"menu_pledge", "补充质押"}, {"menu_pledge", "购回"}};
        for (String[] p : pages) {
            for (com.obnonia.wealth.trade.common.bean.PriceInfo tab : com.obnonia.wealth.app.QlMobileApp.getInstance().configManager.getItemList(p[0])) {
                if (!tab.label.equals(p[1])) continue;
                android.support.v4.app.Fragment page = com.obnonia.wealth.trade.common.helper.FragmentFactory.createFragment(tab.hint, tab.content);
                android.support.v4.app.FragmentActivity a = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
                a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
                TradeSession.await("settle", () -> true);
                for (int i = 0; i < 10; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50); }
                System.out.println("===== " + p[1]);
                dump(page.getView(), "");
                BlankViews.activity(p[1], a);
            }
        }
    }

    @Test
    public void vote() throws Exception {
        com.obnonia.wealth.trade.FreshEventBus.reset();
        TradeSession.loginStockForScreens(servers);
        android.widget.ListView meetings = TradeSession.showMenuPage("menu_vote", "网络投票", 1);
        BlankViews.scan("meetings", meetings.getRootView());
        Touch.tapRow(meetings, 0);
        android.content.Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        com.obnonia.wealth.trade.stocktrade.vote.activity.NetVoteOperateActivity a = org.robolectric.Robolectric.buildActivity(
                com.obnonia.wealth.trade.stocktrade.vote.activity.NetVoteOperateActivity.class, next).setup().get();
        android.widget.ListView list = a.findViewById(R.id.listview);
        await("motions", () -> list.getAdapter().getCount() > 3);
        dump(a.getWindow().getDecorView(), "");
        BlankViews.activity("vote", a);
    }

    @Test
    public void otc() throws Exception {
        com.obnonia.wealth.trade.FreshEventBus.reset();
        TradeSession.loginStockForScreens(servers);
        for (com.obnonia.wealth.trade.common.bean.PriceInfo tab : com.obnonia.wealth.app.QlMobileApp.getInstance().configManager.getItemList("menu_wealth")) {
            if (!tab.label.equals("协议转让买入")) continue;
            android.support.v4.app.Fragment page = com.obnonia.wealth.trade.common.helper.FragmentFactory.createFragment(tab.hint, tab.content);
            android.support.v4.app.FragmentActivity a = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            View v = page.getView();
            await("name", () -> ((TextView) v.findViewById(R.id.tv_stock_name)).getText().length() > 0);
            android.widget.ListView rows = v.findViewById(R.id.listview);
            System.out.println("ROWS " + (rows.getAdapter() == null ? -1 : rows.getAdapter().getCount()));
            Touch.tap(v.findViewById(R.id.tv_stock_code));
            android.app.Dialog pick = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            BlankViews.dialog("picker", pick); dump(pick.getWindow().getDecorView(), "P ");
            android.widget.ListView choices = pick.findViewById(R.id.lv_chose);
            System.out.println("CHOICES " + choices.getAdapter().getCount());
            Touch.tapRow(choices, 1);
            System.out.println("CODE " + ((TextView) v.findViewById(R.id.tv_stock_code)).getText());
            ((EditText) v.findViewById(R.id.et_price)).setText("1.00");
            ((EditText) v.findViewById(R.id.et_fund_money)).setText("100");
            ((EditText) v.findViewById(R.id.et_contact_name)).setText("李四");
            ((EditText) v.findViewById(R.id.et_contact_phone)).setText("13800000000");
            dump(v, "");
            BlankViews.activity("otc", a);
            Touch.tap(v.findViewById(R.id.btn_commit));
            android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            BlankViews.dialog("confirm", confirm);
            Touch.tap(confirm.findViewById(R.id.btn_toast_ok));
            await("placed", () -> { View m = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message); return m != null && ((TextView) m).getText().toString().startsWith("委托已发送"); });
            System.out.println("MSG " + ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText());
        }
    }

    @Test
    public void open() throws Exception {
        com.obnonia.wealth.trade.FreshEventBus.reset();
        TradeSession.loginStockForScreens(servers);
        for (com.obnonia.wealth.trade.common.bean.PriceInfo tab : com.obnonia.wealth.app.QlMobileApp.getInstance().configManager.getItemList("menu_wealth")) {
            if (!tab.label.equals("柜台开户")) continue;
            android.support.v4.app.Fragment page = com.obnonia.wealth.trade.common.helper.FragmentFactory.createFragment(tab.hint, tab.content);
            android.support.v4.app.FragmentActivity a = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            View v = page.getView();
            await("issuer", () -> ((TextView) v.findViewById(R.id.tv_fxjg_name)).getText().length() > 0);
            for (int i = 0; i < 10; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50); }
            dump(v, "");
            BlankViews.activity("open", a);
            Touch.tap(v.findViewById(R.id.tv_fxjg_name));
            android.app.Dialog pick = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            BlankViews.dialog("picker", pick);
            Touch.tapRow(pick.findViewById(R.id.lv_chose), 0);
            Touch.tap(v.findViewById(R.id.btn_commit));
            android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            dump(confirm.getWindow().getDecorView(), "C ");
            BlankViews.dialog("confirm", confirm);
            Touch.tap(confirm.findViewById(R.id.btn_toast_ok));
            android.content.Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("NEXT " + next);
            if (next == null) return;
            android.app.Activity c = org.robolectric.Robolectric.buildActivity(com.obnonia.wealth.trade.stocktrade.common.activity.EectronicContractActivity.class, next).setup().get();
            for (int i = 0; i < 10; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50); }
            dump(c.getWindow().getDecorView(), "K ");
            BlankViews.activity("contract", c);
        }
    }
}
