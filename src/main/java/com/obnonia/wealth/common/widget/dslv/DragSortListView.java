package com.obnonia.wealth.common.widget.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to another place: FloatController watches the touches, and
 * the DropListener hears the move from one position to another.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private boolean dragEnabled = true;
    private DropListener dropListener;
    private FloatController floatViewManager;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setFloatViewManager(FloatController manager) {
        floatViewManager = manager;
    }

    /** Reports a finished drag; a drop where it started changes nothing. */
    void onDrop(int from, int to) {
        if (dragEnabled && dropListener != null && from != to) {
            dropListener.drop(from, to);
        }
    }
}
