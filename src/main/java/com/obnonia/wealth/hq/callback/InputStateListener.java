package com.obnonia.wealth.hq.callback;

/**
 * Declares the same members as InputStateCallback; here getPhone returns a String.
 */
public interface InputStateListener extends StateListener {

    void setText(String code);
    String getPhone();
}
