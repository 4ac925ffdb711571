package com.obnonia.wealth.common.RxJava2;

import io.a.a.b.a_2;

import java.util.concurrent.TimeUnit;

import org.a.b_2;
import org.a.c_2;

public class RxTimer {

    /**
     * timer and interval share this one field. Each new start overwrites it, so cancel() reaches
     * only the most recently started one.
     */
    private static c_2 mSubscription;


    /**
     * @param milliseconds 几毫秒后执行
     * @param scheduler    定时任务
     */
    public static void timer(long milliseconds, final TimerScheduler scheduler) {

        // The delay is given in TimeUnit.MILLISECONDS. A null scheduler starts nothing.
        if (scheduler == null) {
            return;
        }

        io.a.c_2
                .a(milliseconds, TimeUnit.MILLISECONDS)
                .a(a_2.a())
                .a(new b_2<Long>() {
                    @Override
                    public void onSubscribe(c_2 s) {
                        s.a(1);
                        mSubscription = s;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        scheduler.onSchedule();
                        mSubscription.a(1);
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


    /**
     * Both the first delay and the repeat time are in milliseconds. A null scheduler starts
     * nothing.
     */
    public static void interval(long delay, long milliseconds, final TimerScheduler scheduler) {

        if (scheduler == null) {
            return;
        }

        io.a.c_2
                .a(delay, milliseconds, TimeUnit.MILLISECONDS)
                .a(a_2.a())
                .a(new b_2<Long>() {
                    @Override
                    public void onSubscribe(c_2 s) {
                        s.a(1);
                        mSubscription = s;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        scheduler.onSchedule();
                        mSubscription.a(1);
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


    /**
     * This does nothing before any start. The field is not cleared, so calling it again cancels
     * the same handle again.
     */
    public static void cancel(){
        if(mSubscription != null){
            mSubscription.cancel();
        }
    }


}
