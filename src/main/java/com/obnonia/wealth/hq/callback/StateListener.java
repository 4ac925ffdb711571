package com.obnonia.wealth.hq.callback;

/**
 * Shared base of InputStateListener and InputStateCallback, which both add setText and
 * getPhone.
 */
public interface StateListener {

    public void showProgress();

    void hideProgress();

}
