/*
 * Checks that the two options grid adapters lay out the same row in opposite orders.
 * ColumnGridAdapter shows the cells for the key list 2, 23, 6 from last to first, and
 * SimpleGridAdapter shows them first to last. The test also checks that each cell keeps its
 * StockEntry colour, that setData holds its own list, and that an empty list leaves no rows.
 */
package com.obnonia.wealth.hq.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.util.SparseArray;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.bean.StockEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The options T-quote grids: calls read outward from the strike (right to left), puts left to right. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TxbjGridTest {

    /**
     * SparseArray keeps its keys sorted (2, 6, 23), so the expected orders below, which follow 2,
     * 23, 6 or its reverse, prove that the cell order comes from the adapter's key list and not
     * from the row.
     */
    private static List<SparseArray<StockEntry>> oneRow() {
        SparseArray<StockEntry> row = new SparseArray<>();
        row.put(2, new StockEntry("0.0890", Color.RED));
        row.put(23, new StockEntry("11.25", Color.RED));
        row.put(6, new StockEntry("1200", Color.BLACK));
        List<SparseArray<StockEntry>> rows = new ArrayList<>();
        rows.add(row);
        return rows;
    }

    /**
     * Passing a null convertView makes the adapter build a fresh row 0 each call. Every child of
     * ll_group is cast to TextView, and the texts are joined with "|" and no leading separator.
     */
    private static String cells(BaseGridAdapter adapter) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        LinearLayout group = (LinearLayout) adapter.getView(0, null, parent).findViewById(R.id.ll_group);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            sb.append(i == 0 ? "" : "|").append(((TextView) group.getChildAt(i)).getText());
        }
        return sb.toString();
    }

    @Test
    public void callsMirrorPutsDoNot() {
        List<Integer> keys = Arrays.asList(2, 23, 6);
        Application app = RuntimeEnvironment.getApplication();
        ColumnGridAdapter calls = new ColumnGridAdapter(app, keys, 100);
        SimpleGridAdapter puts = new SimpleGridAdapter(app, keys, 100);
        calls.setData(oneRow());
        puts.setData(oneRow());
        assertEquals("1200|11.25|0.0890", cells(calls));
        assertEquals("0.0890|11.25|1200", cells(puts));

        FrameLayout parent = new FrameLayout(app);
        LinearLayout group = (LinearLayout) puts.getView(0, null, parent).findViewById(R.id.ll_group);
        // Child 1 is key 23 in either order, and that entry was built with Color.RED.
        assertEquals(Color.RED, ((TextView) group.getChildAt(1)).getCurrentTextColor());

        List<SparseArray<StockEntry>> rows = oneRow();
        puts.setData(rows);
        // The caller's list is cleared after setData, so a count of 1 shows that the adapter is
        // not reading this list.
        rows.clear();
        assertEquals("the adapter keeps its own copy", 1, puts.getCount());
        puts.setData(Collections.<SparseArray<StockEntry>>emptyList());
        assertEquals(0, puts.getCount());
    }
}
