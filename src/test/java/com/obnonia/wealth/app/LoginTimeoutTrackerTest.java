/*
 * Checks the idle logout from end to end under Robolectric. The test marks the unified-account
 * trade as logged in, sets the idle limit in prefs to one minute and subscribes itself to the
 * default EventBus. It then starts an activity, pauses it, and waits on a queue for the CodeEvent
 * the app posts. The finally block clears the registration and the login flag so later tests do
 * not start logged in.
 */
package com.obnonia.wealth.app;

import android.app.Activity;

import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Idle logout: with the unified-account trade logged in, the app left for the prefs'
 * loginingTime minutes posts CodeEvent(0) (the trade screens log out on it). Takes a minute.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTimeoutTrackerTest {
    /**
     * A blocking queue lets the test thread wait, with a timeout, for an event that may be posted
     * from any thread.
     */
    private final BlockingQueue<CodeEvent> events = new LinkedBlockingQueue<>();

    @Subscribe
    public void onEvent(CodeEvent e) {
        events.add(e);
    }

    @Test
    public void idleForTheSetMinutesLogsTheTradeOut() throws Exception {
        QlMobileApp.getInstance().isNewTradeLogin = true;
        // One minute is the shortest whole-minute limit, and it is what makes the test take a
        // minute.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("loginingTime", 1);
        EventBus.getDefault().register(this);
        try {
            // setup() brings the activity to resumed, and pause() then takes it out of the
            // foreground, which is the moment the idle count has to start from.
            Robolectric.buildActivity(Activity.class).setup().pause();
            // Seventy-five seconds leaves fifteen seconds over the one-minute limit; poll returns
            // null if nothing arrived by then.
            CodeEvent timeout = events.poll(75, TimeUnit.SECONDS);
            assertNotNull("no idle logout after a minute", timeout);
            assertEquals(0, timeout.index);
        } finally {
            EventBus.getDefault().unregister(this);
            QlMobileApp.getInstance().isNewTradeLogin = false;
        }
    }
}
