/*
 * Single-method listener that receives one loaded Group bean; it has no error method.
 */
package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.bean.Group;

public interface SingleBeanCallback {
    void onBeanLoaded(Group bean);
}
