/*
 * Delivers a loaded list of AccountInfo beans; it has no error method.
 */
package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.bean.AccountInfo;

import java.util.List;

public interface BeanListCallback {
    void onListLoaded(List<AccountInfo> beans);
}
