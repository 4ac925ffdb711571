/*
 * Schedules callbacks on the Android main thread after a delay, either once (timer) or repeatedly
 * (interval). Both methods store their subscription in one static field, so cancel() stops only
 * the most recently started timer or interval, and earlier ones keep running until they complete
 * or their own subscription is cancelled. Each subscriber requests one item at a time and asks for
 * the next after onSchedule runs.
 */
package com.obnonia.wealth.common.RxJava2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class RxTimer {

    /**
     * Overwritten by every onSubscribe in both methods, and null until the first call.
     */
    private static Subscription mSubscription;


    /**
     * @param milliseconds 几毫秒后执行
     * @param scheduler    定时任务
     */
    public static void timer(long milliseconds, final TimerScheduler scheduler) {

        if (scheduler == null) {
            return;
        }

        // Flowable.timer emits a single 0L after the delay and then completes, so timer(500, s)
        // runs s.onSchedule once, about half a second later.
        io.reactivex.Flowable
                .timer(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    private Subscription own;

                    @Override
                    public void onSubscribe(Subscription s) {
                        own = s;
                        s.request(1);
                        mSubscription = s;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        scheduler.onSchedule();
                        mSubscription.request(1);
                    }

                    @Override
                    public void onError(Throwable t) {
                        cancel();
                    }

                    @Override
                    public void onComplete() {
                        // Cancels this subscription rather than the shared one, so a timer or
                        // interval started later is unaffected.
                        own.cancel();
                    }
                });
    }


    public static void interval(long delay, long milliseconds, final TimerScheduler scheduler) {

        if (scheduler == null) {
            return;
        }

        // Emits 0, 1, 2 and so on, first after delay and then every period, so interval(0, 1000,
        // s) calls onSchedule at once and then every second until cancelled.
        io.reactivex.Flowable
                .interval(delay, milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    private Subscription own;

                    @Override
                    public void onSubscribe(Subscription s) {
                        own = s;
                        s.request(1);
                        mSubscription = s;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        scheduler.onSchedule();
                        own.request(1);
                    }

                    @Override
                    public void onError(Throwable t) {
                        cancel();
                    }

                    @Override
                    public void onComplete() {
                        cancel();
                    }
                });

    }


    public static void cancel(){
        if(mSubscription != null){
            mSubscription.cancel();
        }
    }


}
