package com.obnonia.wealth.trade;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * Drops EventBus's default instance: Robolectric keeps statics between test classes, and a bus
 * made under an earlier test's main looper no longer delivers MAIN-thread events.
 */
public final class FreshEventBus {
    private FreshEventBus() {
    }

    public static void reset() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
