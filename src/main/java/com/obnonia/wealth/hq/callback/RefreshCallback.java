package com.obnonia.wealth.hq.callback;

/**
 * Its single method onManageListLoaded takes no arguments and returns nothing.
 */
public interface RefreshCallback {

    void onManageListLoaded();
}
