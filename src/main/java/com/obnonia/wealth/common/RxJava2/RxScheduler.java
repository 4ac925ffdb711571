package com.obnonia.wealth.common.RxJava2;

/**
 * Work handed to RxJavaUtils.handleDataByThread: doInThread runs on a worker thread, and its
 * result goes to doInUI on the main thread.
 */
public abstract class RxScheduler<T> {
    public abstract T doInThread();

    public abstract void doInUI(T t);
}
