package com.fendarel;

/** Outcome of a request to the host app: its answer, or why it failed. */
public interface IThirdCallBack {
    void onSuccess(String result);

    void onFailed(String message);
}
