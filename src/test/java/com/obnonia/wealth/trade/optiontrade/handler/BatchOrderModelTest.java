/*
 * Checks how BatchOrderModel divides one option order into the requests it sends. Each case builds
 * a model through model(), which writes is_wtcd and default_cdmdsl into the app's shared
 * preferences and swaps in an OptionNet whose sendRequestData records each request instead of
 * sending it. place() then submits one order, lets the main looper run for two seconds and returns
 * the recorded list.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.net.OptionNet;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;
import com.obnonia.wealth.trade.optiontrade.view.OrderQueryListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Option orders above the per-order limit go out in chunks of the limit plus the remainder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BatchOrderModelTest {

    /**
     * Values read from field 360 of each outgoing request, in send order. Every place() call in a
     * test adds to this same list, so a second order in one test needs it cleared first.
     */
    private final List<Integer> sent = new ArrayList<>();

    private BatchOrderModel model(boolean split, String limit) {
        QlMobileApp app = QlMobileApp.getInstance();
        app.spUtils = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        app.spUtils.putBoolean("is_wtcd", split);
        app.spUtils.putString("default_cdmdsl", limit);
        app.spUtils.putString("default_cdjgsj", "200");
        // Returns 0 without touching the network; seekFirst comes first so the read starts at the
        // request's first row.
        app.mTradeOptionNet = new OptionNet(app) {
            @Override
            protected int sendRequestData(int mainType, int subType, FieldTable request) {
                request.seekFirst();
                sent.add(request.getFieldInt(360));
                return 0;
            }
        };
        return new BatchOrderModel(new OrderQueryListener() {
            @Override
            public void onOrderQueryResult(String message, FieldTable table) {
            }
        });
    }

    private List<Integer> place(BatchOrderModel model, int quantity) {
        OptionOrder order = new OptionOrder();
        order.contractCode = "10004001";
        order.priceType = 1;
        order.entrustQuantity = quantity;
        model.placeOrder(order);
        // Idling two seconds of main-looper time lets the sends the model posts run, delayed or
        // not, before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return sent;
    }

    /**
     * 23 with a limit of 10: two full chunks of 10 leave 23 - 20 = 3, which is sent last.
     */
    @Test
    public void splitsIntoFullChunksAndTheRemainder() {
        assertEquals(Arrays.asList(10, 10, 3), place(model(true, "10"), 23));
    }

    /**
     * A limit of 25 still yields chunks of 10, so 20 goes out as 10 and 10 with no empty
     * remainder.
     */
    @Test
    public void capsTheChunkAtTenAndSendsExactMultiplesWhole() {
        assertEquals(Arrays.asList(10, 10), place(model(true, "25"), 20));
    }

    @Test
    public void sendsOneOrderWhenSplittingIsOffOrNotNeeded() {
        assertEquals(Arrays.asList(23), place(model(false, "10"), 23));
        // Clears the first order's record; without it the second assertion would see [23, 4].
        sent.clear();
        // Splitting is on but 4 is below the limit of 5, so the order goes out whole.
        assertEquals(Arrays.asList(4), place(model(true, "5"), 4));
    }
}
