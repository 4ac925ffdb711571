/*
 * Drives an in-app KeyboardView that types into one EditText and switches between a number layout
 * and a letter layout loaded from XML. A constructor finds the view, in the activity or under a
 * fragment's root view, and binds the key listener. After that, callers show or hide the view,
 * toggle layouts, and may call disableSystemKeyboard so that focusing the field does not raise the
 * system input method. Key presses edit the field's Editable directly at the cursor, while one
 * special key is only reported through OnHideListener.
 */
package com.obnonia.wealth.hq.helper;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.obnonia.wealth.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Custom keyboard helper
 */
public class KeyboardHelper {
    private KeyboardView keyboardView;
    private Keyboard numberKeyboard;
    private Keyboard letterKeyboard;
    private EditText editText;
    /**
     * Starts true while the number layout is shown, so the first toggle moves to letters; from
     * then on true means the number layout is up.
     */
    private boolean letterMode = true;
    /**
     * Notified for key code -101; may stay null, and then that key does nothing.
     */
    private OnHideListener hideListener;
    private String chineseRegex = "[\\u4e00-\\u9fa5]";
    /**
     * Only one of activity or fragment is set, depending on the constructor; disableSystemKeyboard
     * uses whichever is present to reach the window.
     */
    private Activity activity;
    private Context context;
    private Fragment fragment;

    /**
     * Passes no root view, so the keyboard view is looked up in the activity's layout, which must
     * already contain R.id.keyboard_view.
     */
    public KeyboardHelper(Activity activity, EditText editText) {
        this.activity = activity;
        this.context = activity;
        // 绑定键盘
        bindKeyboard(editText, null);
    }

    /**
     * The view is found under rootView, which must contain R.id.keyboard_view; activity stays null
     * on this path, so the lookup must not fall back to it.
     */
    public KeyboardHelper(Fragment fragment, EditText editText, View rootView) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        // 绑定键盘
        bindKeyboard(editText, rootView);
    }

    /**
     * Called from the constructors. keyListener is a field initializer, which Java runs before any
     * constructor body, so it is already set when registered here. Both layouts are built once and
     * reused by toggleKeyboardMode, with the number layout shown first; key previews are off, so
     * no popup appears above pressed keys.
     */
    private void bindKeyboard(EditText editText, View rootView) {
        this.editText = editText;
        letterKeyboard = new Keyboard(context, R.xml.keyboard_letter);
        numberKeyboard = new Keyboard(context, R.xml.keyboard_number);
        if (rootView == null) {
            keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
        } else {
            keyboardView = (KeyboardView) rootView.findViewById(R.id.keyboard_view);
        }
        // 设置键盘
        keyboardView.setKeyboard(numberKeyboard);
        // 设置键盘事件可用
        keyboardView.setEnabled(true);
        // 关闭按键预览
        keyboardView.setPreviewEnabled(false);
        // 设置键盘监听事件
        keyboardView.setOnKeyboardActionListener(keyListener);
    }

    /**
     * listener for hide keyboard
     *
     * @param listener listener
     */
    public void setHideListener(OnHideListener listener) {
        this.hideListener = listener;
    }

    /**
     * switch number and letter keyboard
     */
    public void toggleKeyboardMode() {
        // The first call shows letters and clears the flag; the second restores numbers and sets
        // it again.
        if (letterMode) {
            keyboardView.setKeyboard(letterKeyboard);
        } else {
            keyboardView.setKeyboard(numberKeyboard);
        }
        letterMode = !letterMode;
    }


    /**
     * is keyboard visible or not
     *
     * @return keyboard is visible
     */
    public boolean isKeyboardVisible() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * show keyboard
     */
    public void showKeyboard() {
        int visibility = keyboardView.getVisibility();
        // Acts only from GONE or INVISIBLE, so calling it while visible changes nothing.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * hide keyboard
     */
    public void hideKeyboard() {
        // Uses INVISIBLE rather than GONE, so the keyboard keeps its layout space; the hide
        // listener is not called.
        int visibility = keyboardView.getVisibility();
        if (visibility == View.VISIBLE) {
            keyboardView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 禁用系统输入键盘
     */
    public void disableSystemKeyboard() {
        // 禁用系统键盘
        if (fragment != null) {
            // The window flag covers the window's initial input state; the per-view switch below
            // stops the field itself from raising the system keyboard when focused.
            fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // setShowSoftInputOnFocus exists from API 16 and setSoftInputShownOnFocus on API 14–15.
        // Below 14 no name is chosen and the field falls back to TYPE_NULL, which blocks the
        // system keyboard but also drops the field's normal input type.
        String methodName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // API 16
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // API 14
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                // Only a missing method triggers the TYPE_NULL fallback; the other reflection
                // errors are logged and leave the field as it was.
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets the owner react to the hide-request key (code -101) instead of this class hiding the
     * keyboard itself.
     */
    public interface OnHideListener {
        void onHideRequested();
    }

    // 键盘事件
    private OnKeyboardActionListener keyListener = new OnKeyboardActionListener() {
        // Every edit happens at the selection start, so text goes where the cursor is rather than
        // at the end. Mode-change and cancel keys act on the view, not the text. Delete removes
        // the one character before the cursor and does nothing at position 0 or on empty text.
        @Override
        public void onKey(int primaryCode, int[] arg1) {
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();
            if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
                // 切换键盘
                toggleKeyboardMode();
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                // 收起键盘
                hideKeyboard();
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {// 回退
                if (editable != null && editable.length() > 0) {
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }

            } else if (primaryCode == -10000) {
                // Three negative codes insert fixed strings instead of one character: -10000 gives
                // "600", -30000 gives "300" and -50000 gives "00".
                editable.insert(start, "600");
            } else if (primaryCode == -30000) {
                editable.insert(start, "300");
            } else if (primaryCode == -50000) {
                editable.insert(start, "00");

            } else if (primaryCode == -101) {
                if (hideListener != null) {
                    hideListener.onHideRequested();
                }
            } else { // 输入键盘值
                // Any other code is taken as a character code; a key with code 65 inserts "A".
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        // The remaining callbacks are required by the interface and left empty, so presses, swipes
        // and onText deliveries change nothing.
        @Override
        public void onPress(int arg0) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }
    };

}
