/*
 * Restarts the trade connection through one shared instance that listens on the default EventBus.
 * notifyReconnect posts BooleanHolder(true) while connected. onEvent then runs on the main thread,
 * marks the link down and starts a ReconnectHandler built with the stored context, unless an
 * attempt is already running. The handler answers through onResult, which marks the link up and
 * posts TradeReloginEvent, or through onDismiss, which retries until three failures in a row.
 * register and setContext must come before the first reconnect, or no event arrives or the handler
 * is built with a null context.
 */
package com.obnonia.wealth.tradenew.login;

import android.content.Context;

import com.obnonia.wealth.base.BooleanHolder;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.login.callback.PwdCallback;
import com.obnonia.wealth.tradenew.login.handler.ReconnectHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交易的重连
 *
 */

public class TradeReconnectManager implements PwdCallback {
    private static final String logTag = "b";
    private static volatile TradeReconnectManager instance = null;
    //上下文
    private Context context;
    //是否连接
    private boolean connected = false;
    /**
     * Together with isRegistered, keeps register from subscribing twice; nothing here sets it back
     * to false.
     */
    private boolean registered = false;
    //重连任务
    private ReconnectHandler reconnectTask = null;
    //重连中
    private boolean reconnecting = false;
    //重连失败次数
    private int failCount = 0;

    //重连处理类--------单例
    public static TradeReconnectManager getInstance() {
        if (null == instance) {
            synchronized (TradeReconnectManager.class) {
                if (null == instance) {
                    instance = new TradeReconnectManager();
                }
            }
        }
        return instance;
    }

    //注册监听
    public void register() {
        if (!EventBus.getDefault().isRegistered(this) && !registered) {
            EventBus.getDefault().register(this);
            DebugLog.logInfoWithTag(logTag, "register");
            registered = true;
        }
    }

    //取消重连
    public void cancelReconnect() {
        // The handler is unregistered but kept, so the next onEvent reuses it and registers it
        // again; connected is left unchanged.
        reconnecting = false;
        if (null != reconnectTask) {
            reconnectTask.unregister();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    //设置Socket连接状态
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    //设置上下文
    public void setContext(Context context) {
        this.context = context;
    }


    //重连触发
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanHolder event) {
        // Starts only for a true value, with no attempt running and the link marked up. connected
        // is set false at once, so notifyReconnect posts nothing more until a callback sets it
        // again.
        if ((event.getValue() && !reconnecting) && connected) {
            DebugLog.logInfoWithTag(logTag, "开始重连");
            reconnecting = true;
            connected = false;

            // A handler is built only when none is kept; onResult and onDismiss drop it, while
            // cancelReconnect keeps it.
            if (reconnectTask == null) {
                reconnectTask = new ReconnectHandler(context, this);
            }
            reconnectTask.register();
            reconnectTask.reconnect();
        }
    }

    //连接可用的情况下，才可发送重连事件
    public void notifyReconnect() {
        if (connected) {
            EventBus.getDefault().post(new BooleanHolder(true));
        }
    }

    //重连成功
    @Override
    public void onResult(boolean success) {
        // Runs for either value of success: the link counts as up again, the handler is dropped so
        // the next attempt builds a new one, and TradeReloginEvent is posted.
        reconnectTask.unregister();
        connected = true;
        reconnectTask = null;
        reconnecting = false;
        failCount = 0;
        EventBus.getDefault().post(new TradeReloginEvent());
    }

    @Override
    public void onDismiss() {
        reconnectTask.unregister();
        reconnectTask = null;
        reconnecting = false;
        // Each dismissal counts one failure; onResult and the give-up at the third reset the
        // count. Failures 1 and 2 set connected again so notifyReconnect retries. At the third,
        // EventMessage(4, 207) is posted and connected stays false, so no further retry is sent.
        failCount = failCount + 1;
        if (failCount == 3) {
            //连续失败3次
            failCount = 0;
            EventBus.getDefault().post(new EventMessage(4, 207));
        } else {
            connected = true;
            notifyReconnect();
        }
    }
}
