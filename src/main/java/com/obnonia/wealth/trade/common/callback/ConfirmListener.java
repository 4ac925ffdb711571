package com.obnonia.wealth.trade.common.callback;

/**
 * 确认或取消下单
 */
public interface ConfirmListener {
    /**
     * 确认
     */
    void onConfirm();
    /**
     * 取消
     */
    void onCancel();
}
