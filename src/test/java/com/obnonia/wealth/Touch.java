package com.obnonia.wealth;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import java.time.Duration;

/**
 * Taps as a finger does, for job tests run in native graphics mode on a phone's screen
 * (@GraphicsMode(NATIVE), @Config(qualifiers = "w360dp-h640dp")): a control that is not shown, has
 * no size or whose centre its parents cut off fails the test; otherwise its window gets a touch
 * (down, up) at the control's centre, after a scrolling parent has brought it into sight. Robolectric
 * draws no frames, so the window is drawn before the touch and 300 ms after it, as a phone's frames
 * are: a scroll that the app started (a tab bar's, a pager's slide to the tapped page) and whose time
 * has run ends there, instead of taking the next touch as its stop.
 */
public final class Touch {
    private Touch() {
    }

    public static void tap(View view) {
        touch(view, false);
    }

    /** Touches view at its centre, or for a row wider than the screen at the centre of what shows of it. */
    private static void touch(View view, boolean row) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = name(view);
        if (!view.isShown()) {
            throw new AssertionError(name + " is not shown");
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(name + " has no size: " + view.getWidth() + "x" + view.getHeight());
        }
        View window = view.getRootView();
        frame(window);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        Rect shown = new Rect();
        boolean seen = view.getGlobalVisibleRect(shown);
        if (row && seen) {
            x = shown.centerX();
            y = shown.centerY();
        }
        if (!seen || !shown.contains(x, y)) {
            throw new AssertionError(name + " has its centre (" + x + "," + y + ") outside what shows of it: " + shown);
        }
        touchWindow(window, x, y);
    }

    /**
     * Touches view at the point (x, y) of its own, as a finger touches a part of a view that is no
     * view of its own (a key of a KeyboardView): fails when view is not shown or the point lies
     * outside what shows of it.
     */
    public static void tapAt(View view, int x, int y) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = name(view);
        if (!view.isShown()) {
            throw new AssertionError(name + " is not shown");
        }
        View window = view.getRootView();
        frame(window);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown) || !shown.contains(at[0] + x, at[1] + y)) {
            throw new AssertionError(name + " has (" + x + "," + y + ") outside what shows of it: " + shown);
        }
        touchWindow(window, at[0] + x, at[1] + y);
    }

    /** Touches window at (x, y) (down, up), then lets 300 ms pass and draws a frame, as a phone does. */
    private static void touchWindow(View window, int x, int y) {
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(event(now, MotionEvent.ACTION_DOWN, x, y));
        window.dispatchTouchEvent(event(now, MotionEvent.ACTION_UP, x, y));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        frame(window);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the window as a frame does, which runs the scrolls (computeScroll) that the app started. */
    private static void frame(View window) {
        if (window.getWidth() > 0 && window.getHeight() > 0) {
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * Taps row position of a list, scrolled into sight as a user scrolls to it; a row wider than the
     * screen (its columns scroll sideways) is touched at the centre of what shows of it.
     */
    public static void tapRow(AbsListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17)); // a frame: the list lays out its new rows
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError(name(list) + " shows no row " + position);
        }
        touch(row, true);
    }

    /**
     * A finger dragged dy px up from the centre of what shows of view (down, ten moves, up), as a user
     * scrolls a page's head away to see more below it.
     */
    public static void swipeUp(View view, int dy) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, shown.centerX(), shown.centerY() - dy * i / 10f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY() - dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the key that shows label on the app's own keyboard, at the key's centre, as tap() taps a control. */
    public static void tapKey(KeyboardView keyboard, String label) {
        Keyboard.Key key = key(keyboard, label);
        if (key == null) {
            throw new AssertionError(name(keyboard) + " shows no key " + label);
        }
        tapAt(keyboard, keyboard.getPaddingLeft() + key.x + key.width / 2, keyboard.getPaddingTop() + key.y + key.height / 2);
    }

    /**
     * Types text on the app's own keyboard, one key per character (a letter by its capital, as the
     * keys show them), first tapping the keyboard's mode key (ABC / 123) where the shown keys lack it.
     */
    public static void typeKeys(KeyboardView keyboard, String text) {
        for (char c : text.toCharArray()) {
            String label = String.valueOf(Character.toUpperCase(c));
            if (key(keyboard, label) == null) {
                for (Keyboard.Key mode : keyboard.getKeyboard().getKeys()) {
                    if (mode.codes[0] == Keyboard.KEYCODE_MODE_CHANGE) {
                        tapKey(keyboard, mode.label.toString());
                        break;
                    }
                }
            }
            tapKey(keyboard, label);
        }
    }

    private static Keyboard.Key key(KeyboardView keyboard, String label) {
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.label != null && label.contentEquals(key.label)) {
                return key;
            }
        }
        return null;
    }

    /** A finger dragged dy px down from the centre of what shows of view, as a user brings a page's head back. */
    public static void swipeDown(View view, int dy) {
        swipeUp(view, -dy);
    }

    private static MotionEvent event(long downTime, int action, int x, int y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        return e;
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return view.getClass().getSimpleName();
        }
    }
}
