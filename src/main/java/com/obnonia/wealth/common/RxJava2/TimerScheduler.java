package com.obnonia.wealth.common.RxJava2;

/** The task RxTimer runs on the main thread at each tick. */
public interface TimerScheduler {
    void onSchedule();
}
