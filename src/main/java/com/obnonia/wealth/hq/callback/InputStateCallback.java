/*
 * Extends StateListener with setText taking a code and getPhone returning a String.
 */
package com.obnonia.wealth.hq.callback;

public interface InputStateCallback extends StateListener {

    void setText(String code);
    String getPhone();
}
