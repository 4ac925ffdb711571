/*
 * Callback contract that passes a group index int to onIndexChanged.
 */
package com.obnonia.wealth.hq.callback;

public interface IndexCallback {

    void onIndexChanged(int groupIndex);
}
