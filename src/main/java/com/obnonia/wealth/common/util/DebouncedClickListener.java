/*
 * Lets onSingleClick run only when more than 1000 ms have passed since the last accepted click;
 * each listener instance keeps its own timestamp.
 */
package com.obnonia.wealth.common.util;

import android.view.View;

/**
 * <p>
 * 限制按钮频繁点击
 * </p>
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {

        long currentTime = System.currentTimeMillis();
        // Because lastClickTime starts at 0, the first click always passes; a click exactly 1000
        // ms after the last accepted one is dropped.
        if (currentTime - lastClickTime > 1000) { //时间戳相差大于1秒
            lastClickTime = currentTime;
            onSingleClick(v);
        }
    }

    /**
     * 防止频繁执行点击方法
     * @param v
     */
    public abstract void onSingleClick(View v);
}
