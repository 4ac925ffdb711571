/*
 * Callback contract that delivers an ItemListHolder through onCommandReceived.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.ItemListHolder;

public interface CommandCallback {

    void onCommandReceived(ItemListHolder holder);
}
