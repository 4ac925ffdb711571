package com.obnonia.wealth.hq.callback;

/**
 * Its single method initFields takes no arguments and returns nothing.
 */
public interface RefreshCallback {

    void initFields();
}
