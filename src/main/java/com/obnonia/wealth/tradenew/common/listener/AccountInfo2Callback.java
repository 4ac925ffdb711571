package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.bean.AccountInfo2;

/**
 * Receives a loaded AccountInfo2 bean, or an error message.
 */
public interface AccountInfo2Callback {
    void onYBeanError(String message);

    void onYBeanLoaded(AccountInfo2 bean);
}
