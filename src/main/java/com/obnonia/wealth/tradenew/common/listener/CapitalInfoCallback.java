/*
 * Delivers a loaded CapitalInfoBean, or a message through onCapitalInfoError when loading fails.
 */
package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.bean.CapitalInfoBean;

public interface CapitalInfoCallback {
    void onCapitalInfoLoaded(CapitalInfoBean bean);

    void onCapitalInfoError(String message);
}
