/*
 * Calls AlipayManager.pay with an order string and waits for its PayCallback. The callback is
 * delivered through the main looper, which the test idles while it waits. With nothing primed, the
 * payment reports 6001. PayTask.setNextResult primes the map that the next payment returns, and
 * the resultStatus in that map is what reaches the callback.
 */
package com.obnonia.wealth.common.pay;

import android.app.Application;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Alipay: the order goes to Alipay off the main thread and its status comes back on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlipayManagerTest {

    private static String pay(String order) throws InterruptedException {
        // A one-element array lets the anonymous callback hand its status back to this method.
        final String[] result = new String[1];
        AlipayManager.getInstance().pay(order, new PayCallback() {
            @Override
            public void onResult(String status) {
                result[0] = status;
            }
        });
        // Waits up to 3000 × 10 ms, thirty seconds, idling the main looper each round so the
        // posted callback can run; the result stays null if the callback never comes.
        for (int i = 0; i < 3000 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void paymentAnswersUnpaid() throws Exception {
        assertEquals("6001", pay("app_id=1&biz_content={\"total_amount\":\"9.90\"}"));
    }

    @Test
    public void paidOrderReportsItsStatus() throws Exception {
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}");
        PayTask.setNextResult(paid);
        assertEquals("9000", pay("app_id=1"));
    }
}
