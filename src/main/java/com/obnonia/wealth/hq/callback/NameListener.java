/*
 * Callback contract that passes one message string to onMessage.
 */
package com.obnonia.wealth.hq.callback;

public interface NameListener {

    void onMessage(String message);
}
