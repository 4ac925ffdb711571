/*
 * Builds a translucent full-screen dialog from a layout resource through TipBuilder. Its setters
 * chain, and build() creates the dialog, sizes its window to the screen and wires the view with
 * confirmViewId to the callback. The dialog does nothing itself on confirm.
 */
package com.obnonia.wealth.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A full-screen guide tip drawn from a layout; tapping its confirm view calls the callback, which
 * decides whether to close it and remember the tip (TipManager).
 */
public class TipDialog extends Dialog {

    public interface TipCallback {
        void onConfirm();
    }

    /**
     * The constructor is private, so dialogs are made through TipBuilder.build().
     */
    private TipDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public static class TipBuilder {
        private final Context context;
        private int layoutId;
        private int confirmViewId;
        /**
         * This defaults to true, so the back key closes the tip unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;
        private TipCallback callback;

        public TipBuilder(Context context) {
            this.context = context;
        }

        public TipBuilder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public TipBuilder setConfirmViewId(int confirmViewId) {
            this.confirmViewId = confirmViewId;
            return this;
        }

        public TipBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public TipBuilder setCallback(TipCallback callback) {
            this.callback = callback;
            return this;
        }

        public TipDialog build() {
            TipDialog dialog = new TipDialog(context);
            // The window feature is requested before setContentView, as the platform requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layoutId);
            dialog.setCancelable(cancelable);
            if (dialog.getWindow() != null) {
                // The window is stretched to fill the screen in both directions rather than
                // wrapping the layout.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            View confirm = dialog.findViewById(confirmViewId);
            // If the layout has no view with that id, no listener is set and nothing on screen
            // calls the callback.
            if (confirm != null) {
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The builder's callback field is read at click time, so a later
                        // setCallback on the same builder replaces it.
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                });
            }
            return dialog;
        }

        /** The TipManager key the caller remembers this tip under. */
        public TipBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** The view the tip explains. */
        public TipBuilder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        private String tag;
        private View targetView;
    }
}
