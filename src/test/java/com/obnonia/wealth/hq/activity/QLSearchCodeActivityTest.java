package com.obnonia.wealth.hq.activity;

import com.obnonia.wealth.Touch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.dict.DictManager;
import com.obnonia.wealth.hq.fragment.SelfCodeMainFragment;
import com.obnonia.wealth.hq.fragment.SelfTab;

import obnonia.qlmobile.newdongfang.hk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import replacement.server.Servers;

/**
 * The search job from the main screen, typed on the screen's own keys: the dictionary the main
 * screen downloads [145,5] answers codes and pinyin initials, the server's search [145,11] what it
 * lacks; an opened result is kept in the history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class QLSearchCodeActivityTest {
    private Servers servers;

    @Before
    public void login() throws Exception {
        servers = QuoteSession.login();
    }

    @After
    public void stop() {
        QuoteSession.logout(servers);
    }

    private static QLSearchCodeActivity openSearch(SelfCodeMainFragment self) {
        Touch.tap(self.getView().findViewById(R.id.iv_search));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return QuoteSession.open(QLSearchCodeActivity.class, intent);
    }

    /** Touches the box, deletes what it holds and types text on the screen's own keys. */
    private static Security search(QLSearchCodeActivity search, String text, final String expected) throws Exception {
        EditText box = (EditText) search.findViewById(R.id.et_code);
        KeyboardView keys = (KeyboardView) search.findViewById(R.id.keyboard_view);
        Touch.tap(box);
        while (box.length() > 0) {
            Touch.tapKey(keys, "删除");
        }
        Touch.typeKeys(keys, text);
        final ListView list = (ListView) search.findViewById(R.id.lv_code);
        QuoteSession.waitFor(expected, new QuoteSession.Check() {
            @Override
            public boolean done() {
                return list.getAdapter().getCount() > 0 && ((Security) list.getAdapter().getItem(0)).name.equals(expected);
            }
        });
        return (Security) list.getAdapter().getItem(0);
    }

    @Test
    public void searchFindsByCodePinyinAndServerAndKeepsHistory() throws Exception {
        SelfCodeMainFragment self = SelfTab.open(); // the main screen downloads the dictionaries of [requestdict]
        QuoteSession.waitFor("the dictionary", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return DictManager.getInstance().lookupStockName(2, "000858", -1).equals("五粮液");
            }
        });
        QLSearchCodeActivity search = openSearch(self);
        assertEquals("600519", search(search, "gzmt", "贵州茅台").code);
        assertEquals("600000", search(search, "pfyh", "浦发银行").code); // 行 in 银行 reads hang
        assertEquals(2, search(search, "000858", "五粮液").typeCode);
        Security option = search(search, "10004001", "50ETF购3月2800"); // market 18 is not in the dictionary
        assertEquals(18, option.typeCode);

        ListView list = (ListView) search.findViewById(R.id.lv_code);
        Touch.tapRow(list, 0);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(QLStockDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ListView history = (ListView) openSearch(self).findViewById(R.id.lv_code);
        assertEquals("the opened stock and the clear-history footer", 2, history.getAdapter().getCount());
        assertEquals("10004001", ((Security) history.getAdapter().getItem(0)).code);
        Touch.tap(history.getAdapter().getView(1, null, history));
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void userWithUsRightsFindsUsStocksByTheLetterKeys() throws Exception {
        QuoteSession.logout(servers);
        servers = QuoteSession.login("13800000002", "123456"); // quote rights 49: the [requestdict] markets with the US
        SelfCodeMainFragment self = SelfTab.open();
        // US codes are found in the downloaded dictionary; a search typed before it is saved is not
        // run again when it comes
        QuoteSession.waitFor("the US dictionary", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return DictManager.getInstance().lookupStockName(16, "TSLA", -1).equals("特斯拉");
            }
        });
        QLSearchCodeActivity search = openSearch(self);
        assertEquals(16, search(search, "MSFT", "微软").typeCode); // the keys type the capitals they show
        assertEquals("TSLA", search(search, "TSLA", "特斯拉").code);
    }
}
