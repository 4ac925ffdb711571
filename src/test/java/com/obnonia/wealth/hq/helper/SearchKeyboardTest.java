/*
 * Drives the search screen's keyboard by calling its KeyboardView action listener directly with
 * key codes, then reads the code field after each key. The listener is set when KeyboardHelper is
 * built on the laid-out view; because the view's getter is protected, reflection is used to reach
 * it. Each step builds on the field text and cursor left by the one before.
 */
package com.obnonia.wealth.hq.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;

import com.obnonia.wealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The search screen's own keyboard: digits, the 600/300/00 keys, delete, letters, hide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchKeyboardTest {

    @Test
    public void keysEditTheCodeField() throws Exception {
        // A bare Activity carrying the search layout is enough here, because only KeyboardHelper
        // reacts to the keys.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.ql_activity_search_code);
        EditText code = (EditText) activity.findViewById(R.id.et_code);
        KeyboardHelper helper = new KeyboardHelper(activity, code);
        KeyboardView view = (KeyboardView) activity.findViewById(R.id.keyboard_view);
        java.lang.reflect.Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) listener.invoke(view);

        // Key -10000 inserts "600", so after the digits 5 and 1 the field reads 60051.
        keys.onKey(-10000, null);
        keys.onKey('5', null);
        keys.onKey('1', null);
        assertEquals("600 key, then digits", "60051", code.getText().toString());
        // Delete removes the 1 before the cursor, leaving 6005, and key -50000 then inserts "00".
        keys.onKey(Keyboard.KEYCODE_DELETE, null);
        keys.onKey(-50000, null);
        assertEquals("6005" + "00", code.getText().toString());
        code.setSelection(0);
        // With the cursor moved to 0, key -30000 inserts "300" before the rest of the text.
        keys.onKey(-30000, null);
        assertEquals("inserted at the cursor", "300600500", code.getText().toString());

        Keyboard numbers = view.getKeyboard();
        // The mode key switches to the letter keyboard. The letter p lands at the cursor, which
        // sits after the inserted 300.
        keys.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        keys.onKey('p', null);
        assertEquals("300p600500", code.getText().toString());
        keys.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        assertSame("mode key switches back to numbers", numbers, view.getKeyboard());

        helper.showKeyboard();
        // Cancel hides the keyboard with INVISIBLE, not GONE. showKeyboard runs first so that the
        // hide is an actual change.
        keys.onKey(Keyboard.KEYCODE_CANCEL, null);
        assertEquals(View.INVISIBLE, view.getVisibility());
    }
}
