/*
 * Drives FeeHandler with fake server replies to show how the fee reply is read for each broker.
 * reply() sets the global broker code, builds a handler whose callback stores its result in two
 * fields, then sends one data event and one error event. The fields are never cleared between
 * calls, so each assertion reads the bean from the latest data event, and the error check passes
 * once any error event has arrived.
 */
package com.obnonia.wealth.tradenew.common.handler;

import android.app.Application;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.tradenew.common.bean.LabelPair;
import com.obnonia.wealth.tradenew.common.listener.LabelPairCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The fee reply is read per broker: 213 by exact label, 108 by contained label, others by position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeeHandlerTest {

    /**
     * Set by the callback on each data event and kept across reply() calls.
     */
    private LabelPair loaded;
    private String error;

    /**
     * Sets the broker through the app singleton's qsdm, so the handler reads it from global state
     * and not from a parameter.
     */
    private LabelPair reply(int qsdm, String label, String value) {
        QlMobileApp.getInstance().qsdm = qsdm;
        FeeHandler handler = new FeeHandler(new LabelPairCallback() {
            @Override public void onLabelPairLoaded(LabelPair bean) { loaded = bean; }
            @Override public void onLabelPairError(String message) { error = message; }
        });
        FieldTable ft = new FieldTable();
        ft.addFieldString(576, label);
        ft.addFieldString(577, value);
        // The table goes out with what-code 100 and the plain text with 102; the "busy" text later
        // shows up as the error message.
        handler.dispatchEvent(8, 100, 38, 2, ft);
        handler.dispatchEvent(8, 102, 38, 2, "busy");
        return loaded;
    }

    @Test
    public void feesPerBroker() {
        // For broker 213 an exact "总费用" label puts the reply value into the bean's label field.
        assertEquals("12.5", reply(213, "总费用", "12.5").label);
        assertEquals("900", reply(213, "交易金额（含费用）", "900").value);
        // A label that only contains "总费用" does not match for 213, so the label stays null.
        assertNull(reply(213, "预计总费用", "1").label);
        assertEquals("3", reply(108, "预计委托总费用", "3").label);
        // For 108 a reply label that is shorter than "预计委托总费用" does not match.
        assertNull(reply(108, "总费用", "3").label);
        // Other brokers need exactly two records.
        assertNull(reply(1, "总费用", "5").label);
        assertEquals("busy", error);
        // Resets the shared broker code so later classes in the same run do not inherit 213 or 1.
        QlMobileApp.getInstance().qsdm = -1;
    }
}
