/*
 * Builds a PopupWindow from a layout resource through ActionPopupWindowBuilder and dims the
 * calling window while it shows. create() inflates the layout, copies the builder's settings into
 * a new window and lets the listener bind the views once before returning it. The two show
 * overrides apply the stored alpha, and the dismiss listener restores full opacity. Dimming
 * happens only when the context is an Activity.
 */
package com.obnonia.wealth.common.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup built from a layout. The listener fills the content view once it is inflated. While it
 * shows, the activity behind is dimmed to the background alpha.
 */
public class ActionPopupWindow extends PopupWindow {

    /**
     * This is called once, from create(), with position 0, to bind the inflated views; no item
     * clicks reach it from this class.
     */
    public interface OnItemClickListener {
        void bindContentView(View contentView, int position);
    }

    private final Context context;
    /**
     * This is copied from the builder in create(); 1.0 leaves the activity undimmed.
     */
    private float backgroundAlpha = 1.0f;

    private ActionPopupWindow(Context context, View content, int width, int height) {
        super(content, width, height);
        this.context = context;
        // Gives the popup a transparent background drawable.
        setBackgroundDrawable(new ColorDrawable(0));
        // Calling setOnDismissListener on the window later replaces this listener, and the
        // activity's alpha is then not restored on dismiss.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dim(1.0f);
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // The activity is dimmed only after the popup is on screen.
        dim(backgroundAlpha);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        dim(backgroundAlpha);
    }

    private void dim(float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            // This alpha applies to the whole activity window: 0.5 makes it half transparent
            // behind the popup.
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public static class ActionPopupWindowBuilder {
        private final Context context;
        private int layoutId;
        /**
         * The width and height are passed to PopupWindow as they are, so pixel sizes or
         * LayoutParams.WRAP_CONTENT and MATCH_PARENT both work.
         */
        private int width;
        private int height;
        private float backgroundAlpha = 1.0f;
        private boolean outsideTouchable = true;
        private OnItemClickListener listener;

        public ActionPopupWindowBuilder(Context context) {
            this.context = context;
        }

        public ActionPopupWindowBuilder setView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public ActionPopupWindowBuilder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** Alpha of the activity behind while the popup shows: 1 is undimmed. */
        public ActionPopupWindowBuilder setBackgroundAlpha(float alpha) {
            this.backgroundAlpha = alpha;
            return this;
        }

        public ActionPopupWindowBuilder setViewListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionPopupWindowBuilder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public ActionPopupWindow create() {
            // The layout is inflated with no parent, so its root's layout params are not applied;
            // the window size comes from setWidthAndHeight.
            View content = LayoutInflater.from(context).inflate(layoutId, null);
            ActionPopupWindow window = new ActionPopupWindow(context, content, width, height);
            window.backgroundAlpha = backgroundAlpha;
            window.setOutsideTouchable(outsideTouchable);
            if (listener != null) {
                // Binding happens before the window is returned, so the views are ready for the
                // first show.
                listener.bindContentView(content, 0);
            }
            return window;
        }
    }
}
