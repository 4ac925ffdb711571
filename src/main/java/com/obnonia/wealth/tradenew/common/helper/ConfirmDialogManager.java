/*
 * Shows two-button confirmation dialogs through one lazily created shared instance. Both methods
 * build a ConfirmDialog three quarters of the screen wide, set the message and button texts, and
 * show it. showConfirm clears the trade login whichever button is pressed, while
 * showConfirmWithCallback passes the choice to an optional ActionCallback. Each button handler
 * dismisses the dialog before it acts.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.content.Context;

import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.tradenew.common.listener.ActionCallback;
import com.obnonia.wealth.tradenew.widget.ConfirmDialog;

/**
 * 弹窗
 */
public class ConfirmDialogManager {

    private static ConfirmDialogManager instance;

    private ConfirmDialogManager() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ConfirmDialogManager getInstance() {
        if (instance == null) {
            instance = new ConfirmDialogManager();
        }
        return instance;
    }

    public void showConfirm(Context context, String txtYes, String txtNo, String msg, boolean isLine) {
        // The width is the screen width times 3, then integer-divided by 4; for example, 1080 px
        // gives 810.
        ConfirmDialog dialog = new ConfirmDialog(context, ScreenUtils.getScreenWidth(context) * 3 / 4, 0, isLine);
        dialog.setMessage(msg);
        dialog.setButtonData(txtYes, txtNo, new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onYesClick() {
                // Yes and no behave the same here: the dialog closes and
                // TradeLogoutHelper.clearTradeLogin runs either way.
                dialog.dismiss();
                TradeLogoutHelper.clearTradeLogin();
            }

            @Override
            public void onNoClick() {
                dialog.dismiss();
                TradeLogoutHelper.clearTradeLogin();
            }
        });
        dialog.show();
    }

    public void showConfirmWithCallback(Context context, String txtYes, String txtNo, String msg, boolean isLine, final ActionCallback callback) {
        final ConfirmDialog dialog = new ConfirmDialog(context, ScreenUtils.getScreenWidth(context) * 3 / 4, 0, isLine);
        dialog.setMessage(msg);
        dialog.setButtonData(txtYes, txtNo, new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                // A null callback is allowed; the dialog then just closes, and the choice is not
                // reported.
                if (callback != null) {
                    callback.onConfirm();
                }
            }

            @Override
            public void onNoClick() {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        dialog.show();
    }

}
