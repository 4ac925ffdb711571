// Stand-in for JsBridge's CallBackFunction (shrunk name d).
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
