/*
 * Drives an in-app KeyboardView that edits one EditText in place of the system keyboard. Each
 * constructor picks the price layout for type 1 and the amount layout for any other type, and
 * finds the view with id keyboard_view. It then relabels the confirm key and attaches the shared
 * key listener. That listener edits the EditText at its cursor and forwards the confirm and
 * quantity keys to listeners set later through setOnConfirmListener and setOnQuantityListener.
 * show, hide and disableSystemKeyboard switch between this keyboard and the system one.
 */
package com.obnonia.wealth.trade.common.helper;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.obnonia.wealth.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class KeyboardHelper {
    private Context context;
    private EditText editText;
    private OnConfirmListener confirmListener;
    private Keyboard keyboard;
    private KeyboardView keyboardView;
    private OnQuantityListener quantityListener;
    /**
     * The cursor position is read from the EditText on each press, so inserted text always lands
     * where the selection starts.
     */
    private android.inputmethodservice.KeyboardView.OnKeyboardActionListener keyListener = new android.inputmethodservice.KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int keyCode) {
        }

        // Custom key codes: -101 confirm, -70000 inserts "000", -60000..-60003 quantity shortcuts
        @Override
        public void onKey(int keyCode, int[] keyCodes) {
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();
            if (keyCode == Keyboard.KEYCODE_CANCEL) {
                hide();
            } else if (keyCode == Keyboard.KEYCODE_DELETE) {
                // Delete removes only the one character before the cursor; with the cursor at 0,
                // nothing is removed even when the field holds text.
                if (editable != null && editable.length() > 0) {
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else if (keyCode == -101) {
                if (confirmListener != null) confirmListener.onConfirm();
            } else if (keyCode == -70000) {
                // Inserts three characters at once: a cursor after "5" gives "5000".
                editable.insert(start, "000");
            } else if (keyCode == -60000) {
                // Quantity keys only report a fraction name ("all", "half", "third" or "quarter");
                // any change to the text is left to the listener.
                if (quantityListener != null) quantityListener.onQuantitySelected("all");

            } else if (keyCode == -60001) {
                if (quantityListener != null) quantityListener.onQuantitySelected("half");
            } else if (keyCode == -60002) {
                if (quantityListener != null) quantityListener.onQuantitySelected("third");
            } else if (keyCode == -60003) {
                if (quantityListener != null) quantityListener.onQuantitySelected("quarter");
            } else {
                // Any other code is treated as a character code, so a key with code 55 inserts
                // '7'.
                editable.insert(start, Character.toString((char) keyCode));
            }
        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void onRelease(int keyCode) {
        }

        @Override
        public void swipeUp() {
        }
    };
    private View parentView;

    /**
     * Looks the keyboard view up in the activity's layout, so that layout must contain a view with
     * id keyboard_view before setKeyboard is called on it.
     */
    public KeyboardHelper(Context context, EditText editText, int type, Activity activity, String view) {
        this.context = context;
        this.editText = editText;
        if (type == 1) {
            keyboard = new Keyboard(this.context, R.xml.keyboard_quick_order_price);
        } else {
            keyboard = new Keyboard(this.context, R.xml.keyboard_quick_order_amount);
        }
        keyboardView = activity.findViewById(R.id.keyboard_view);
        // setKeyboard must run before relabeling, because applySellLabel reads the keys back
        // through keyboardView.getKeyboard().
        keyboardView.setKeyboard(keyboard);
        applySellLabel(view);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);
    }

    /**
     * Same setup as the Activity variant, but it searches the given view's subtree for
     * keyboard_view.
     */
    public KeyboardHelper(Context context, EditText editText, int type, View view, String sellOrBuy) {
        this.context = context;
        this.editText = editText;
        if (type == 1) {
            keyboard = new Keyboard(this.context, R.xml.keyboard_quick_order_price);
        } else {
            keyboard = new Keyboard(this.context, R.xml.keyboard_quick_order_amount);
        }
        keyboardView = (KeyboardView) view.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(keyboard);
        applySellLabel(sellOrBuy);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);
    }

    /**
     * Same setup again, but the confirm key's label comes from a numeric code through
     * applyButtonLabels instead of a string.
     */
    public KeyboardHelper(Context context, EditText editText, int type, View view, int buttonVisible) {
        this.context = context;
        this.editText = editText;
        if (type == 1) {
            keyboard = new Keyboard(this.context, R.xml.keyboard_quick_order_price);
        } else {
            keyboard = new Keyboard(this.context, R.xml.keyboard_quick_order_amount);
        }
        keyboardView = (KeyboardView) view.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(keyboard);
        applyButtonLabels(buttonVisible);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);
    }

    // Labels the confirm key (-101) as "sell" for "nt002"
    private void applySellLabel(String sellOrBuy) {
        // Only keys whose single code is -101 are touched, and any sellOrBuy other than "nt002"
        // keeps the layout's own label; sellOrBuy must be non-null because equals is called on it.
        if (keyboardView != null && keyboardView.getKeyboard() != null) {
            List<Keyboard.Key> keys = keyboardView.getKeyboard().getKeys();
            for (Keyboard.Key key : keys) {
                if (key.codes.length == 1 && key.codes[0] == -101) {
                    if (sellOrBuy.equals("nt002")) {
                        key.label = "卖出";
                    }
                }

            }
            // update buttons
            keyboardView.setKeyboard(keyboard);
        }
    }

    /**
     * Labels the confirm key 卖出 (sell) for codes 302, 140, 202, 205, 207, 114 and 230, and 确定
     * (confirm) for 225 and 121; any other code keeps the layout's label.
     */
    private void applyButtonLabels(int buttonVisible) {
        if (keyboardView != null && keyboardView.getKeyboard() != null) {
            List<Keyboard.Key> keys = keyboardView.getKeyboard().getKeys();
            for (Keyboard.Key key : keys) {
                if (key.codes.length == 1 && key.codes[0] == -101) {
                    if (buttonVisible == 302
                            || buttonVisible == 140
                            || buttonVisible == 202
                            || buttonVisible == 205
                            || buttonVisible == 207
                            || buttonVisible == 114
                            || buttonVisible == 230) {
                        key.label = "卖出";
                    } else if (buttonVisible == 225 || buttonVisible == 121) {
                        key.label = "确定";
                    }
                }

            }
            // update buttons
            keyboardView.setKeyboard(keyboard);
        }
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
     */
    public boolean isKeyboardVisible() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    public void show() {
        int visibility = keyboardView.getVisibility();
        // Switches on only from GONE or INVISIBLE, so calling it while the keyboard is shown does
        // nothing.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also reached from the cancel key; GONE is used, so the hidden keyboard stops taking layout
     * space.
     */
    public void hide() {
        if (parentView != null) parentView.setVisibility(View.VISIBLE);
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the system soft keyboard away so that only this keyboard edits the field. When the
     * context is an Activity, the window's soft input is set to always hidden. Show-on-focus is
     * then turned off on the EditText through reflection, using a method name chosen by API level.
     */
    public void disableSystemKeyboard() {
        if (context == null) return;
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        String methodName = null;
        // API 16 and up use setShowSoftInputOnFocus and API 14–15 use setSoftInputShownOnFocus;
        // below 14 no name is set and the field falls back to TYPE_NULL.
        if (Build.VERSION.SDK_INT >= 16) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= 14) {
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName != null) {
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                // If the method is absent, TYPE_NULL keeps the system keyboard from opening for
                // this field; the other reflection failures are only printed and leave the field
                // as it was.
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }

    }

    /**
     * Called when the key with code -101 is pressed.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setOnQuantityListener(OnQuantityListener quantityListener) {
        this.quantityListener = quantityListener;
    }
    /**
     * Receives one of "all", "half", "third" or "quarter" from the quantity keys.
     */
    public interface OnQuantityListener {
        void onQuantitySelected(String string);
    }
}
