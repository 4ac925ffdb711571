/*
 * Builds and shows a platform AlertDialog from the texts given to the constructor, and forwards
 * its button presses to an optional listener. The click handlers read the listener field only when
 * a button is pressed, so setListener works before or after showDialog. Each showDialog call
 * creates a new dialog and keeps only the latest in the dialog field, which isShowing and dismiss
 * act on.
 */
package com.obnonia.wealth.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * A titled message with up to two buttons. An empty button text leaves that button out. The
 * listener hears which button was pressed; the dialog closes after either.
 */
public class ConfirmDialog {

    public interface ConfirmDialogListener {
        void onConfirm(View view, DialogInterface dialog, int which);

        void onCancel(View view, DialogInterface dialog, int which);
    }

    private final Context context;
    private final String title;
    private final String message;
    private final String positiveText;
    private final String negativeText;
    private ConfirmDialogListener listener;
    private AlertDialog dialog;

    public ConfirmDialog(Context context, String title, String message, String positiveText, String negativeText) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    public ConfirmDialog setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void showDialog() {
        // Not cancelable, so the back key and touches outside leave it open; it closes through a
        // button or dismiss().
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // The listener is read at click time, so a setListener call made after
                    // showDialog still takes effect.
                    if (listener != null) {
                        // The dialog field is assigned before show(), so it is set by the time a
                        // button can be pressed; getButton(which) hands the listener the pressed
                        // button's view.
                        listener.onConfirm(dialog.getButton(which), d, which);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.onCancel(dialog.getButton(which), d, which);
                    }
                }
            });
        }
        dialog = builder.create();
        dialog.show();
    }

    /**
     * False before the first showDialog.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
