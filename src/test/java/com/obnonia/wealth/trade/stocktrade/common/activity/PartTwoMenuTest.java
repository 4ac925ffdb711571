/*
 * Logs in against the replacement servers, sets the skin manager, ini file and trade config on the
 * logged-in app, then opens StockFuncBaseActivity for each of eight menu keys and visits every
 * fragment it holds. When there is more than one page, the matching tab is tapped first. Each
 * visit records the fragment's simple class name, with "!" appended if it is not added or has no
 * view. If the visit throws, the menu key, index and error are recorded instead.
 */
package com.obnonia.wealth.trade.stocktrade.common.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.trade.TradeSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import replacement.server.Servers;

/** The trade menu's part-2 lists open their screens: each tab of each section is shown in turn. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class PartTwoMenuTest {
    /**
     * Stopped after each test in stop().
     */
    private final Servers servers = new Servers();

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void eachSectionShowsItsScreens() throws Exception {
        FreshEventBus.reset();
        com.obnonia.wealth.app.QlMobileApp app = TradeSession.loginStock(servers);
        // These are set on the app after the login and before the first activity below is built.
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication());
        app.mIniFile = new com.obnonia.wealth.common.util.IniFile();
        app.configManager = com.obnonia.wealth.trade.common.helper.TradeConfig.createInstance(RuntimeEnvironment.getApplication());
        List<String> shown = new ArrayList<>();
        for (String menu : new String[]{"menu_ipo", "menu_fund", "menu_lof", "menu_hk", "menu_neeq", "menu_wealth", "menu_pledge", "menu_vote"}) {
            // The same menu key goes in both extras.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockFuncBaseActivity.class)
                    .putExtra("config_func", menu).putExtra("func_name", menu);
            StockFuncBaseActivity activity = Robolectric.buildActivity(StockFuncBaseActivity.class, intent).setup().get();
            android.view.View tabs = activity.findViewById(com.obnonia.wealth.R.id.titleBar);
            for (int i = 0; i < activity.fragments.size(); i++) {
                try {
                    if (activity.fragments.size() > 1) { // one page shows without a tab bar
                        com.obnonia.wealth.Touch.tap(tabs.findViewById(i)); // the bar's tab i has the id i
                    }
                    Fragment f = activity.fragments.get(i);
                    // A shown page adds a name such as "XFragment"; one not added or without a
                    // view adds "XFragment!".
                    shown.add(f.getClass().getSimpleName() + (f.isAdded() && f.getView() != null ? "" : "!"));
                } catch (Throwable e) {
                    shown.add(menu + "#" + i + ":" + e);
                }
            }
        }
        // Every name ending in Fragment is removed, with the space after it, so only failures
        // remain in the message. For example, "AFragment BFragment! menu_hk#2:E" leaves "!
        // menu_hk#2:E".
        assertEquals("", String.join(" ", shown).replaceAll("[A-Za-z]+Fragment ?", ""));
    }
}
