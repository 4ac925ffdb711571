/*
 * Callback contract that passes a checked flag and a Security to onToggle.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.Security;

public interface ToggleCallback {

    void onToggle(boolean checked, Security stock);
}
