package com.obnonia.wealth.hq.callback;

/**
 * Declares the same members as InputStateCallback; here registerEventBus returns a String.
 */
public interface InputStateListener extends StateListener {

    void setText(String code);
    String registerEventBus();
}
