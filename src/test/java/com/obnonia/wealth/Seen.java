package com.obnonia.wealth;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * What an eye sees of a control, for job tests run in native graphics mode: its window is drawn as a
 * frame is, and the control's area on it is read. A word drawn in the colour of what lies behind it
 * (or in colour 0) leaves that area one colour.
 */
public final class Seen {
    private Seen() {
    }

    /** Whether the text of t (beside its icons) stands out from what lies behind it. */
    public static boolean text(TextView t) {
        return standsOut(t, t.getCompoundPaddingLeft(), t.getCompoundPaddingTop(),
                t.getWidth() - t.getCompoundPaddingRight(), t.getHeight() - t.getCompoundPaddingBottom());
    }

    /** Whether anything (a word or an image) stands out in v's area from its background. */
    public static boolean marked(View v) {
        return standsOut(v, 0, 0, v.getWidth(), v.getHeight());
    }

    /** Pixels of the area (in v's coordinates) far from the area's commonest colour: some dozen at least. */
    private static boolean standsOut(View v, int left, int top, int right, int bottom) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = v.getRootView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int x0 = Math.max(0, at[0] + left), y0 = Math.max(0, at[1] + top);
        int x1 = Math.min(b.getWidth(), at[0] + right), y1 = Math.min(b.getHeight(), at[1] + bottom);
        if (x1 <= x0 || y1 <= y0) {
            return false;
        }
        int[] px = new int[(x1 - x0) * (y1 - y0)];
        b.getPixels(px, 0, x1 - x0, x0, y0, x1 - x0, y1 - y0);
        Map<Integer, Integer> counts = new HashMap<>();
        int back = px[0];
        for (int p : px) {
            int n = counts.merge(p, 1, Integer::sum);
            if (n > counts.get(back)) {
                back = p;
            }
        }
        int far = 0;
        for (int p : px) {
            int d = Math.max(Math.abs((p >> 16 & 0xFF) - (back >> 16 & 0xFF)),
                    Math.max(Math.abs((p >> 8 & 0xFF) - (back >> 8 & 0xFF)), Math.abs((p & 0xFF) - (back & 0xFF))));
            if (d >= 64) {
                far++;
            }
        }
        return far >= 12;
    }
}
