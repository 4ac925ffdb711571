// Stand-in for JsBridge's BridgeHandler (com.github.lzyzsd.jsbridge; shrunk name a_2).
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
