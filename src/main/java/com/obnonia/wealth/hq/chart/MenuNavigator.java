/*
 * Steps through a MenuBean's mExploreList one entry at a time, wrapping at both ends, and reports
 * each current entry with its position to a MenuNavigatorListener. The constructor reports the
 * starting entry; prev and next then move index and report again.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.jsonbean.MenuBean;
import com.obnonia.wealth.hq.callback.MenuNavigatorListener;

public class MenuNavigator {
    private MenuNavigatorListener view;
    private Security currentItem = null;
    private MenuBean menu = null;
    private int index;

    /**
     * seq must be a valid position in mExploreList, because the list is read there without a
     * bounds check. A null bean skips both the arrow and the item callbacks.
     */
    public MenuNavigator(MenuNavigatorListener callback, MenuBean bean, int seq) {
        this.view = callback;
        this.menu = bean;
        this.index = seq;
        if (menu == null) {
            return;
        }
        // With only one item, the view hides its arrows before the first update.
        if (menu.mExploreList.size() == 1) {
            view.hideArrows();
        }
        currentItem = menu.mExploreList.get(seq);
        view.onItemUpdated(seq, currentItem);
    }

    /**
     * With three entries, prev from 0 goes to 2 and next from 2 goes to 0.
     */
    public void prev() {
        if (index == 0) {
            index = menu.mExploreList.size() - 1;
        } else {
            index--;
        }
        currentItem = menu.mExploreList.get(index);
        view.onItemUpdated(index, currentItem);
    }

    public void next() {
        if (index == menu.mExploreList.size() - 1) {
            index = 0;
        } else {
            index++;
        }
        currentItem = menu.mExploreList.get(index);
        view.onItemUpdated(index, currentItem);
    }
}
