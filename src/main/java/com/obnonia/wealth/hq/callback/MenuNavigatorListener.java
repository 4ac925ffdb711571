/*
 * Receives a position with its Security through onItemUpdated, and a hideArrows request.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.Security;

public interface MenuNavigatorListener {

    void onItemUpdated(int position, Security stock);

    void hideArrows();
}
