package com.obnonia.wealth.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obnonia.wealth.base.BooleanHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 12, network change: the app's receiver reports a lost connection. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

    public static class States {
        final List<Boolean> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(BooleanHolder holder) {
            seen.add(holder.getValue());
        }
    }

    @Test
    public void lostConnectionIsReported() {
        States states = new States();
        EventBus.getDefault().register(states);
        try {
            Context app = RuntimeEnvironment.getApplication();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, states.seen.size());
            assertFalse(states.seen.get(0));
        } finally {
            EventBus.getDefault().unregister(states);
        }
    }
}
