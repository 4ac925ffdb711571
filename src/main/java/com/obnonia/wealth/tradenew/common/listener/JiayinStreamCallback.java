/*
 * Single-method listener that receives a loaded JiayinStreamBean; it has no error method.
 */
package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.jsonbean.JiayinStreamBean;

public interface JiayinStreamCallback {
    void onJiayinStreamLoaded(JiayinStreamBean bean);
}
