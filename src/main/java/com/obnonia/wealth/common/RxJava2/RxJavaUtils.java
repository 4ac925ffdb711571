/*
 * Runs one piece of work off the main thread and hands its result back on the Android main thread.
 * handleDataByThread wraps the caller's RxScheduler in a one-item Flowable: doInThread is called
 * on an io scheduler thread, its value is emitted once and the stream completes, and doInUI then
 * receives it on the main thread. rxSchedulerHelper supplies that thread switch and can be
 * composed onto any Flowable.
 */
package com.obnonia.wealth.common.RxJava2;

import io.reactivex.BackpressureStrategy;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableTransformer;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class RxJavaUtils<T> {


    public void handleDataByThread(final RxScheduler<T> scheduler){

        // A null scheduler is ignored silently and nothing is subscribed.
        if(scheduler == null){
            return;
        }

        // BUFFER keeps the single item even if it is emitted before the subscriber has requested
        // it.
        io.reactivex.Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> e) {
                //发射数据-在数据获取线程中被调用
                T data = scheduler.doInThread();
                e.onNext(data);
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER).compose(rxSchedulerHelper())
                .subscribe(new Subscriber<T>() {

                    // Kept so onNext can ask for the next item, since requests are made one at a
                    // time.
                    private Subscription mSubscription;

                    @Override
                    public void onSubscribe(Subscription s) {
                        //请求新事件
                        s.request(1);
                        mSubscription = s;
                    }

                    @Override
                    public void onNext(T t) {
                        //接收到事件在UI线程中被调用
                        scheduler.doInUI(t);
                        //请求新事件
                        mSubscription.request(1);
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public static <T> FlowableTransformer<T, T> rxSchedulerHelper() {
        return new FlowableTransformer<T, T>() {
            @Override
            public io.reactivex.Flowable<T> apply(io.reactivex.Flowable<T> observable) {
                //在后台线程执行
                return observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        //事件在UI线程中被调用
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

}
