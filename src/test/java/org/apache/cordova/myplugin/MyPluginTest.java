/*
 * Checks MyPlugin actions that need no server: page navigation, the skin and the two payment
 * kinds. Screens records the type of each JsEventMessage posted on the default EventBus. Answer is
 * a CallbackContext that keeps whatever the plugin passes to success, and MyPluginSessionTest uses
 * it too. The WeChat test leaves its answer pending until a separate WXPayEntryActivity receives
 * the pay response. It then expects that response to reach the same Answer.
 */
package org.apache.cordova.myplugin;

import android.os.Looper;

import com.obnonia.wealth.main.JsEventMessage;
import com.obnonia.wealth.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import android.support.v4.app.FragmentActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Cordova plugin: page actions go to the native screens; skin and pay answer the page. */
@RunWith(RobolectricTestRunner.class)
public class MyPluginTest {

    public static class Screens {
        /**
         * Types are kept in posting order, so the assertion also checks the order of the actions.
         */
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void onEvent(JsEventMessage event) {
            // The test asserts straight after execute with no wait, so each event must be
            // delivered on the calling thread before execute returns.
            types.add(event.getType());
        }
    }

    /**
     * Only the two success overloads store a value, and they don't call super. Any other outcome
     * leaves value null.
     */
    static class Answer extends CallbackContext {
        /**
         * volatile because the plugin may answer from another thread while the test polls the
         * field.
         */
        volatile Object value;

        Answer() {
            // The web view is null, which the overriding success methods never touch.
            super("cb1", null);
        }

        @Override
        public void success(String message) {
            value = message;
        }

        @Override
        public void success(JSONObject message) {
            value = message;
        }
    }

    @Test
    public void pageActionsArePostedToTheScreens() throws Exception {
        Screens screens = new Screens();
        EventBus.getDefault().register(screens);
        try {
            MyPlugin plugin = new MyPlugin();
            plugin.execute("goMine", new JSONArray(), new Answer());
            plugin.execute("goSearch", new JSONArray(), new Answer());
            plugin.execute("goLogin", new JSONArray(), new Answer());
            // goMine, goSearch and goLogin are expected to post types 17, 15 and 9, in that order.
            assertEquals("[17, 15, 9]", screens.types.toString());
        } finally {
            EventBus.getDefault().unregister(screens);
        }
    }

    @Test
    public void skinAndPaymentAnswerThePage() throws Exception {
        MyPlugin plugin = new MyPlugin();
        Answer skin = new Answer();
        plugin.execute("getSkin", new JSONArray(), skin);
        // getSkin is checked with no wait, so it answers synchronously.
        assertEquals("white", skin.value);

        Answer pay = new Answer();
        JSONObject order = new JSONObject().put("payType", "1").put("orderId", "A1").put("tradeNo", "T1").put("sign", "app_id=1");
        plugin.execute("aliPay", new JSONArray().put(order), pay);
        // aliPay answers later, so the test polls until the callback holds a value.
        com.obnonia.wealth.hq.QuoteSession.waitFor("the payment's answer", () -> pay.value != null);
        assertEquals("6001", ((JSONObject) pay.value).getString("resultCode"));
    }

    @Test
    public void wechatPayAnswersThePageWhenWechatReturns() throws Exception {
        MyPlugin plugin = new MyPlugin();
        // The plugin needs a Cordova interface around a real activity for wxPay, while the web
        // view is left null.
        plugin.initialize(new CordovaInterfaceImpl(Robolectric.buildActivity(FragmentActivity.class).setup().get()), null);
        Answer pay = new Answer();
        JSONObject prepay = new JSONObject().put("ReturnCode", 100).put("appid", "wx1").put("partnerid", "p1").put("PrepayId", "pp1")
                .put("package", "Sign=WXPay").put("noncestr", "n1").put("timestamp", "1").put("sign", "s1")
                .put("payType", "2").put("orderId", "A2").put("tradeNo", "T2");
        plugin.execute("wxPay", new JSONArray().put(prepay), pay);
        // Runs anything wxPay posted to the main looper, so the null check below covers all queued
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, pay.value); // WeChat is not here: nothing is paid and nothing answers yet

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        BaseResp cancelled = new BaseResp() {
            @Override
            public int getType() {
                return ConstantsAPI.COMMAND_PAY_BY_WX;
            }
        };
        cancelled.errCode = -2;
        // onResp is called directly on the entry activity. The pending wxPay answer is then
        // checked with no wait, so the pay result has to reach it synchronously.
        entry.onResp(cancelled);
        assertEquals("-2", ((JSONObject) pay.value).getString("resultCode"));
        // The orderId comes from the prepay object given to wxPay, so the late answer still
        // carries the order it was started for.
        assertEquals("A2", ((JSONObject) pay.value).getString("orderId"));
        // The entry activity closes itself once it has handled the pay response.
        assertTrue(entry.isFinishing());
    }
}
