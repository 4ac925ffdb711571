/*
 * Sends option orders over the option trade connection and reports success to an
 * OrderQueryListener. When splitting is enabled, the quantity exceeds the configured limit and the
 * price type is not special, placeOrder uses a CountDownTimer to send the order in chunks, one per
 * tick. dispatchEvent counts down pendingCount on each success reply for eventId 5, funcMainId 16,
 * funcChildId 3. The listener is called once, when the count reaches zero. Interval, switch and
 * chunk limit are read once from stored preferences in the constructor.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import android.os.CountDownTimer;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.TradeTypeUtils;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;
import com.obnonia.wealth.trade.optiontrade.view.OrderQueryListener;

public class BatchOrderModel extends BaseEventSubscriber {

    private String tag = BatchOrderModel.class.getSimpleName();

    private OrderQueryListener listener;
    private int intervalMs;
    private boolean wtcdEnabled;
    private int maxBatchSize;
    /**
     * Number of success replies still awaited before the listener is called. placeOrder and
     * placeSingleOrder both overwrite it, so starting a new order resets the count of any order
     * still in flight.
     */
    private int pendingCount;
    
    private QlMobileApp app = QlMobileApp.getInstance();

    public BatchOrderModel(OrderQueryListener listener) {
        this.listener = listener;

        // Integer.parseInt throws NumberFormatException if the stored text is not a whole number.
        // The same holds for the chunk limit below.
        intervalMs = Integer.parseInt(app.spUtils.getString("default_cdjgsj", "200"));
        wtcdEnabled = app.spUtils.getBoolean("is_wtcd", false);
        String defaultMaxSize = app.spUtils.getString("default_cdmdsl", "10");
        // 委托拆单上限
        if (Integer.parseInt(defaultMaxSize) <= 10) {
            maxBatchSize = Integer.parseInt(defaultMaxSize);
        } else {
            maxBatchSize = 10;
        }
    }

    public void placeOrder(final OptionOrder order) {
        if (!TradeTypeUtils.isSpecialType(order.priceType)
                && wtcdEnabled && order.entrustQuantity > maxBatchSize) {
            int num = order.entrustQuantity;
            // Ceiling division. For 25 with maxBatchSize 10, 25 % 10 = 5 > 0, so the result is 25
            // / 10 + 1 = 3. For 20 it is exactly 2.
            pendingCount = num % maxBatchSize > 0 ? (num / maxBatchSize + 1) : num / maxBatchSize;
            final int originalQty = order.entrustQuantity;
            // Total time is intervalMs * pendingCount with one tick per intervalMs. For 25 in
            // chunks of 10 at 200 ms this is 600 ms, and each tick sends one chunk.
            CountDownTimer timer = new CountDownTimer(intervalMs * pendingCount, intervalMs) {
                @Override
                public void onTick(long leftMillis) {
                    // The caller's order object is changed on every tick, so its entrustQuantity
                    // no longer holds the original total after the call.
                    order.entrustQuantity = maxBatchSize;

                    // The tick whose remaining time falls between one and two intervals sends the
                    // remainder instead of a full chunk. An original 25 in chunks of 10 sends 5
                    // here.
                    if (leftMillis / intervalMs == 1 && originalQty % maxBatchSize != 0) {
                        order.entrustQuantity = originalQty % maxBatchSize;
                    }
                    OptionRequests.sendOptionOrderCancelPacket(app.mTradeOptionNet, order);
                }

                @Override
                public void onFinish() {

                }
            };
            timer.start();
        } else {
            // A special price type, disabled splitting, or a quantity within the limit sends the
            // order in a single packet and waits for one reply.
            pendingCount = 1;
            OptionRequests.sendOptionOrderCancelPacket(app.mTradeOptionNet, order);
        }
    }

    public void placeSingleOrder(final OptionOrder order) {
        // Resets the shared count so that the next success reply calls the listener.
        pendingCount = 1;
        OptionRequests.sendOptionOrderStatusPacket(app.mTradeOptionNet, order);
    }

    @Override
    public void dispatchEvent(int eventId, int eventCode, int funcMainId, int funcChildId, Object o) {
        if (eventId == 5 && funcMainId == 16 && funcChildId == 3) {
            DebugLog.logInfoWithTag(tag, "onEvent--->type:" + eventId + "--->[" + eventCode + "," + funcChildId + "]");
            switch (eventCode) {
                default:
                    break;
                case 102:
                    String msg = (String) o;
                    DebugLog.logInfoWithTag(tag, "MSG_RET_ERROR：msg：" + msg);
                    break;
                case 100:
                    if (o instanceof FieldTable) {
                        // Only success replies count down. A 102 reply leaves the count unchanged,
                        // so the listener is not called for that order.
                        pendingCount--;
                        if (pendingCount == 0) {
                            listener.onOrderQueryResult("委托成功!", (FieldTable) o);
                        }
                    }
                    break;
            }
        }
    }
}
