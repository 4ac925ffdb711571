/*
 * Turns touches on a DragSortListView into one drop report. ACTION_DOWN on a drag handle records
 * the start position and recolours that row, moves are consumed while a drag is held, and
 * ACTION_UP finds the row under the finger and calls the list's onDrop. Both positions are passed
 * with the header rows taken off. Touch points are read as list coordinates, and nothing happens
 * while the list has drag disabled.
 */
package com.obnonia.wealth.common.widget.dslv;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Starts a row drag on a DragSortListView: with drag-init mode ON_DOWN a drag starts when the
 * touch lands on the row's drag handle; the row is dropped at the row under the finger on release.
 */
public class FloatController implements View.OnTouchListener {
    public static final int ON_DOWN = 0;

    private final DragSortListView listView;
    private int dragHandleId;
    private int dragInitMode = ON_DOWN;
    private boolean floatViewEnabled = true;
    /**
     * INVALID_POSITION means no drag is under way; the up, cancel and other-action paths all set
     * it back.
     */
    private int dragFrom = AdapterView.INVALID_POSITION;
    private int backgroundColor;
    private View draggedRow;
    private android.graphics.drawable.Drawable rowBackground;

    public FloatController(DragSortListView listView) {
        this.listView = listView;
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    public void setDragInitMode(int mode) {
        dragInitMode = mode;
    }

    public void setFloatViewEnabled(boolean enabled) {
        floatViewEnabled = enabled;
    }

    /** Colour the row takes while it is dragged (with the float view enabled). */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    private void lift(int position) {
        // The child index is the adapter position minus the first visible one: position 6 with 4
        // first visible is child 2.
        draggedRow = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (draggedRow != null && floatViewEnabled) {
            // The old background is kept so that drop() can put it back.
            rowBackground = draggedRow.getBackground();
            draggedRow.setBackgroundColor(backgroundColor);
        }
    }

    private void drop() {
        if (draggedRow != null && floatViewEnabled) {
            draggedRow.setBackground(rowBackground);
        }
        draggedRow = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (!listView.isDragEnabled()) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts here only in ON_DOWN mode.
                dragFrom = dragInitMode == ON_DOWN && onHandle(x, y) ? listView.pointToPosition(x, y) : AdapterView.INVALID_POSITION;
                if (dragFrom != AdapterView.INVALID_POSITION) {
                    lift(dragFrom);
                }
                return dragFrom != AdapterView.INVALID_POSITION;
            case MotionEvent.ACTION_MOVE:
                // Consuming moves during a drag keeps the list from scrolling under it.
                return dragFrom != AdapterView.INVALID_POSITION;
            case MotionEvent.ACTION_UP:
                if (dragFrom != AdapterView.INVALID_POSITION) {
                    int to = listView.pointToPosition(x, y);
                    if (to == AdapterView.INVALID_POSITION) {
                        // If released off any row, a point above the list (y < 0) drops at
                        // position 0 and anywhere else at the last position.
                        to = y < 0 ? 0 : listView.getCount() - 1;
                    }
                    int from = dragFrom;
                    dragFrom = AdapterView.INVALID_POSITION;
                    drop();
                    // Header rows are not counted: with one header, a drag from 3 to 5 reports
                    // onDrop(2, 4).
                    listView.onDrop(from - listView.getHeaderViewsCount(), to - listView.getHeaderViewsCount());
                    return true;
                }
                return false;
            default:
                // Cancel and other actions end the drag without a drop.
                dragFrom = AdapterView.INVALID_POSITION;
                drop();
                return false;
        }
    }

    private boolean onHandle(int x, int y) {
        int position = listView.pointToPosition(x, y);
        if (position == AdapterView.INVALID_POSITION) {
            return false;
        }
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(dragHandleId);
        if (handle == null) {
            // With no handle id set (0), the whole row counts as the handle; with an id the row
            // lacks, the touch does not start a drag.
            return dragHandleId == 0;
        }
        Rect r = new Rect();
        handle.getHitRect(r);
        // The hit rect is taken in the row's coordinates, so the list point is shifted by the
        // row's left and top.
        return r.contains(x - row.getLeft(), y - row.getTop());
    }
}
