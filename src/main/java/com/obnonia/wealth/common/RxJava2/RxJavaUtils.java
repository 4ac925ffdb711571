package com.obnonia.wealth.common.RxJava2;

import io.a.a_2;
import io.a.d_2;
import io.a.e_2;
import io.a.f_2;

import org.a.b_2;
import org.a.c_2;

public class RxJavaUtils<T> {


    /**
     * Runs scheduler.doInThread off the UI thread and passes its result to scheduler.doInUI on the
     * UI thread. A null scheduler does nothing.
     */
    public void handleDataByThread(final RxScheduler<T> scheduler){

        if(scheduler == null){
            return;
        }

        io.a.c_2.a(new e_2<T>() {
            @Override
            public void subscribe(d_2<T> e) {
                //发射数据-在数据获取线程中被调用
                T data = scheduler.doInThread();
                e.a(data);
                e.j_();
            }
        }, a_2.BUFFER).a(rxSchedulerHelper())
                .a(new b_2<T>() {

                    private c_2 mSubscription;

                    @Override
                    public void onSubscribe(c_2 s) {
                        //请求新事件
                        s.a(1);
                        mSubscription = s;
                    }

                    @Override
                    public void onNext(T t) {
                        //接收到事件在UI线程中被调用
                        scheduler.doInUI(t);
                        //请求新事件
                        mSubscription.a(1);
                    }

                    // Any error thrown by doInThread or doInUI ends here silently, so the caller
                    // gets no signal.
                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Used by handleDataByThread so that the work and its result land on the threads named in the
     * comments below.
     */
    public static <T> f_2<T, T> rxSchedulerHelper() {
        return new f_2<T, T>() {
            @Override
            public io.a.c_2<T> apply(io.a.c_2<T> observable) {
                //在后台线程执行
                return observable.b(io.a.h.a_2.b())
                        //事件在UI线程中被调用
                        .a(io.a.a.b.a_2.a());
            }
        };
    }

}
