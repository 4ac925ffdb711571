/*
 * Connects the default EventBus to subclasses. After register(), each posted MessageEvent arrives
 * on the main thread at onEvent, which unpacks its fields and passes them first to dispatchEvent
 * and then to dispatchEventWithExtra. A subclass must call register() before it can receive events
 * and should call unregister() when it is done. The registered flag makes repeated calls of either
 * method do nothing.
 */
package com.obnonia.wealth.base;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述 定义了一些订阅基本事件 , 产品可以继承该类来做自己的订阅
 */

public abstract class BaseEventSubscriber {

  private static final String TAG = "a";

  /**
   * Both this flag and the bus must agree before register or unregister acts, so calling either
   * one twice in a row has no effect the second time.
   */
  private boolean registered = false;

  public void register() {
    if (!EventBus.getDefault().isRegistered(this) && !registered) {
      EventBus.getDefault().register(this);
      registered = true;
    }
  }

  public void unregister() {
    if (EventBus.getDefault().isRegistered(this) && registered) {
      EventBus.getDefault().unregister(this);
      registered = false;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(MessageEvent event) {
    int messageType = event.getType();
    int messageNumber = event.getResult();
    int cookie = event.getSubType();
    int result = event.getMainType();
    Object data = event.getData();
    int isLogin = event.getIsLogin();

    // The sub type is passed as cookie and the main type as result, and dispatchEvent runs before
    // the extended variant.
    dispatchEvent(messageType, messageNumber, result, cookie, data);
    dispatchEventWithExtra(messageType, messageNumber, result, cookie, data, isLogin);
  }

  /**
   * @param messageType   消息类型
   * @param messageNumber 消息标记
   * @param result        返回的error 码
   * @param cookie        cookie
   * @param data          返回的消息的协议对象或者其他 。
   */
  public abstract void dispatchEvent(int messageType, int messageNumber, int result, int cookie
      , Object data);

  /**
   * 带扩展参数的分发，默认空实现
   *
   * @param extraTag      扩展参数
   */
  protected void dispatchEventWithExtra(int messageType, int messageNumber,
                                        int result, int cookie, Object data, int extraTag) {
  }

}
