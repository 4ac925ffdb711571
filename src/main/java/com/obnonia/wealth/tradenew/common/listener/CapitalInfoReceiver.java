/*
 * Single-method listener receiving a CapitalInfoBean through onMatchedCapitalInfoLoaded.
 */
package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.bean.CapitalInfoBean;

public interface CapitalInfoReceiver {

    void onMatchedCapitalInfoLoaded(CapitalInfoBean bean);
}
