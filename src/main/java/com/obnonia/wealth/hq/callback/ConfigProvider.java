/*
 * Supplies a SelfGroupLoginInfo through getConfig and receives an OperationResult through
 * onSettingChanged.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.OperationResult;
import com.obnonia.wealth.hq.bean.SelfGroupLoginInfo;

public interface ConfigProvider {

    SelfGroupLoginInfo getConfig();

    void onSettingChanged(OperationResult result);
}
