/*
 * Single-method listener that receives a loaded QsInfo bean; it has no error method.
 */
package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.bean.QsInfo;

public interface QsInfoCallback {

    void onQsInfoLoaded(QsInfo bean);
}
