/*
 * Keeps one TextView in a row of tabs in the selected state. curIndex and lastIndex track the
 * current and previous tab, and -1 means none. setSelectedIndex selects a tab from code and binds
 * a click listener to every tab. Clicks then move the selection and notify the listener. Click
 * handling is only bound by setSelectedIndex, so it must be called before taps are handled.
 */
package com.obnonia.wealth.common.util;

import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * tab切换辅助类
 */
public class TabSelector {

    private static final String TAG = "ac";

    private List<TextView> tabViews;

    private int curIndex = 0;
    private int lastIndex = -1;

    private OnTabSelectedListener listener = null;

    public TabSelector(List<TextView> tabViews) {
        this.tabViews = tabViews;
    }

    /**
     * 设置选中的位置
     */
    public void setSelectedIndex(int index) {
        // Deselects the previous tab only when it differs from the new one. The listener is not
        // notified of changes made here.
        if (lastIndex != -1 && lastIndex != index) {
            tabViews.get(lastIndex).setSelected(false);
        }
        curIndex = index;
        lastIndex = index;
        bindClickListeners();
    }

    /**
     * 这里设置View点击的响应
     */
    private void bindClickListeners() {
        for (int index = 0; index < tabViews.size(); index++) {
            tabViews.get(index).setOnClickListener(new TabClickListener(index));
        }
        // curIndex must be a valid position in tabViews, so the index passed to setSelectedIndex
        // must be in range.
        tabViews.get(curIndex).setSelected(true);
    }

    /**
     * 清空被点击效果
     */
    public void clearSelection() {
        // After clearing, both indexes are -1, so the next click selects its tab without
        // deselecting any other.
        if (curIndex != -1) {
            tabViews.get(curIndex).setSelected(false);
            curIndex = -1;
            lastIndex = -1;
        }
    }

    /**
     * 设置点击tab监听器
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    //tab被点击的监听器
    private class TabClickListener implements View.OnClickListener {

        private int index;

        public TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (tabViews == null || tabViews.size() == 0) {
                return;
            }
            curIndex = index;

            DebugLog.logInfoWithTag(TAG, "curIndex:" + curIndex + "  lastIndex:" + lastIndex);

            // curIndex has already been set to the clicked index, so tapping the selected tab
            // again returns without a callback.
            if (curIndex == lastIndex) {//Tab未切换，则直接返回
                return;
            }

            tabViews.get(curIndex).setSelected(true);

            if (lastIndex != -1) {
                tabViews.get(lastIndex).setSelected(false);
            }

            lastIndex = curIndex;

            if (listener != null) {
                listener.onTabSelected(curIndex);
            }
        }
    }

    public interface OnTabSelectedListener {

        void onTabSelected(int position);
    }

}
