/*
 * Binds BaseAdapter2 to a real ListView under Robolectric and checks which row layout each item
 * gets and which text it shows, after setData, addAll, a second setData and clear. The list has no
 * window, so the test measures and lays it out by hand after each change; the children are only
 * checked after that pass.
 */
package com.base.adapter;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseAdapter2ListTest {

    /**
     * A fixed 480 by 2000 pixel box is tall enough for every row here, and the list stays
     * unscrolled, so child index i is adapter position i.
     */
    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    private static String rowText(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void listBindsItsRowsPerLayoutAndFollowsDataChanges() {
        Context context = RuntimeEnvironment.getApplication();
        ListView list = new ListView(context);
        new FrameLayout(context).addView(list);
        // Two row layouts, as the app's price lists use: view type 0 is a header row, 1 a price row.
        BaseAdapter2<String> adapter = new BaseAdapter2<String>(context,
                android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_2) {
            @Override
            protected void convert(ViewHolder holder, String item) {
                // Prefixing the adapter position makes each assertion also check that the row was
                // bound at the right position, e.g. "1:600000" for the second item.
                holder.setText(android.R.id.text1, holder.getPosition() + ":" + item);
            }

            @Override
            public int getItemViewType(int position) {
                // The returned type picks among the constructor's layouts in order: 0 the first, 1
                // the second, which the text2 checks below rely on.
                return getItem(position).startsWith("#") ? 0 : 1;
            }
        };
        list.setAdapter(adapter);

        adapter.setData(Arrays.asList("#head", "600000", "000001"));
        layout(list);
        assertEquals(3, list.getChildCount());
        assertEquals("0:#head", rowText(list, 0));
        assertEquals("1:600000", rowText(list, 1));
        assertNull("the head row uses the first layout", list.getChildAt(0).findViewById(android.R.id.text2));
        assertNotNull("price rows use the second layout", list.getChildAt(2).findViewById(android.R.id.text2));

        adapter.addAll(Arrays.asList("00700"));
        layout(list);
        assertEquals(4, list.getChildCount());
        assertEquals("3:00700", rowText(list, 3));

        // setData replaces rather than appends: the one remaining row is bound at position 0.
        adapter.setData(Arrays.asList("000002"));
        layout(list);
        assertEquals(1, list.getChildCount());
        assertEquals("0:000002", rowText(list, 0));

        adapter.clear();
        layout(list);
        assertEquals(0, list.getChildCount());
    }
}
