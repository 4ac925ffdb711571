/*
 * Turns a held long press into repeated callbacks: the long-click handler starts a background
 * thread that polls the pressed state, and every fifth poll posts an empty message to a Handler,
 * which calls the listener on the thread that built the view. Polls are spaced interval/5 ms
 * apart, so callbacks arrive roughly once per interval while the press lasts.
 */
package com.obnonia.wealth.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 此控件可监听用户长按触屏保持状态的事件
 * 使用例子：
 * <pre>{@code
 * int longClickInterval = 200;         // 每隔200ms调用一次回调
 * ((LongClickImageView) findViewById(id)).setLongClickRepeatListener(new LongClickImageView.RepeatClickListener() {
 *
 *          // 回调函数 onRepeat
 *          @Override
 *          public void onRepeat(View v) {
 *              // {@code v} 是用户长按的控件
 *          }
 *
 *          // 每隔 {@code longClickInterval}ms调用一次回调
 *      }, longClickInterval);
 * }</pre>
 */
public class LongClickImageView extends ImageView {

    private long repeatInterval;                // 重复触发间隔
    private RepeatClickListener repeatClickListener;

    /**
     * Holds the view weakly so queued messages do not keep it alive; a cleared reference or a
     * missing listener makes the message a no-op.
     */
    private static class RepeatHandler extends Handler {
        private WeakReference<LongClickImageView> viewRef;
        RepeatHandler(LongClickImageView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LongClickImageView view = viewRef.get();
            if (view != null && view.repeatClickListener != null) {
                view.repeatClickListener.onRepeat(view);
            }
        }
    }

    public interface RepeatClickListener {
        /**
         * 长按触屏保持某个状态时会反复调用的回调函数，间隔为设置的interval毫秒
         */
        void onRepeat(View v);
    }

    private RepeatHandler repeatHandler;
    public LongClickImageView(Context context) {
        super(context);
        initLongClick();
    }

    public LongClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLongClick();
    }

    public LongClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLongClick();
    }

    private void initLongClick() {
        // Built in the constructor, so the Handler binds to the constructing thread's Looper,
        // normally the main thread.
        repeatHandler = new RepeatHandler(this);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new Thread(new RepeatRunnable()).start();
                // Returning true consumes the long press, so no ordinary click fires on release;
                // each long press starts a new thread.
                return true;
            }
        });
    }

    /**
     * 为控件设置每隔一段时间能连续执行的监听器
     * @param listener 监听器
     * @param interval 每隔 {@code interval}ms 执行一次监听器
     */
    public void setLongClickRepeatListener(RepeatClickListener listener, long interval){
        this.repeatClickListener = listener;
        this.repeatInterval = interval;
    }

    /**
     * 为控件设置100ms间隔能连续执行的监听器
     * @param listener 监听器
     */
    public void setLongClickRepeatListener(RepeatClickListener listener){
        setLongClickRepeatListener(listener, 100L);
    }

    private class RepeatRunnable implements Runnable {
        private int count;
        @Override
        public void run() {
            // Polling stops once the view is no longer pressed. With interval 200, each sleep is
            // 40 ms and posts come on polls 5, 10 and so on, about every 200 ms, the first after
            // four sleeps (160 ms). An interval under 5, or an unset one (0), gives 0 ms sleeps.
            while (isPressed()) {
                count++;
                if(count % 5 == 0) {
                    repeatHandler.sendEmptyMessage(1);
                }
                SystemClock.sleep(repeatInterval / 5L);
            }
        }
    }
}
