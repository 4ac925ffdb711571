/*
 * Covers EntrustUtils and ColumnTable for the entrust list. row() builds a ColumnTable from a
 * minimal table config and fills a status, an amount and a name. That is enough for status
 * counting and for the asc/desc comparators, which order rows by the codes given in setIndexes.
 * Computed cells are built from a FieldTable with formatFieldByCode. The sorting tests show that
 * numbers compare by value after commas and "--" are handled, that ties fall to the next index,
 * and that date and time compare as one moment.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.app.Application;

import com.google.gson.Gson;
import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.bean.FilterItem;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Entrust list rules: status groups and counts, icons, computed cells, and sorting of rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntrustRulesTest {

    /**
     * The config JSON holds only base_config.frozen_count, the least a ColumnTable needs here.
     */
    private static ColumnTable row(String status, String amount, String name) {
        TableProtocolConfigBean config = new Gson().fromJson("{\"base_config\":{\"frozen_count\":1}}",
                TableProtocolConfigBean.class);
        ColumnTable t = new ColumnTable(config, RuntimeEnvironment.getApplication());
        t.putValue(1921, status);
        t.putValue(360, amount);
        t.putValue(22, name);
        return t;
    }

    @Test
    public void statusGroupsCountsAndIcons() {
        assertTrue(EntrustUtils.getStatusCodes("已成交").containsAll(Arrays.asList("4", "5", "7", "8", "E", "X")));
        assertEquals(6, EntrustUtils.getStatusCodes("已成交").size());
        // The pending group holds 13 status codes, the cancelled group 3, and an unknown group
        // name gives an empty set rather than null.
        assertEquals(13, EntrustUtils.getStatusCodes("待成交").size());
        assertEquals(3, EntrustUtils.getStatusCodes("已撤单").size());
        assertTrue(EntrustUtils.getStatusCodes("x").isEmpty());

        // "Z" belongs to no group, so it raises only the first count (all rows, 4) and none of the
        // group counts.
        List<ColumnTable> rows = Arrays.asList(row("4", "1", "a"), row("5", "1", "a"), row("0", "1", "a"), row("Z", "1", "a"));
        ArrayList<FilterItem> counts = EntrustUtils.countByStatus(rows);
        assertEquals(4, counts.get(0).getCount());
        assertEquals(2, counts.get(1).getCount()); // 4 and 5
        assertEquals(2, counts.get(2).getCount()); // 4 and 0
        assertEquals(1, counts.get(3).getCount()); // 5

        assertEquals(R.mipmap.entrust_blue_icon_small, EntrustUtils.getStatusIcon("X"));
        assertEquals(R.mipmap.entrust_gray_icon_small, EntrustUtils.getStatusIcon("G"));
        assertEquals(R.mipmap.entrust_yellow_icon_small, EntrustUtils.getStatusIcon("W"));
        assertEquals(R.mipmap.entrust_red_icon_small, EntrustUtils.getStatusIcon("10"));
        // A null status gives -1 instead of a drawable id. A code such as "10" that is longer than
        // one character still maps to an icon.
        assertEquals(-1, EntrustUtils.getStatusIcon(null));
        assertEquals("OQ+GTD", EntrustUtils.getTimeInForceName("5"));
        // An unknown time-in-force code gives an empty string.
        assertEquals("", EntrustUtils.getTimeInForceName("9"));
        assertEquals("暂停", EntrustUtils.getExecutionStatusText("4"));
        assertTrue(EntrustUtils.isComputedField(9982));
        assertFalse(EntrustUtils.isComputedField(9983));
    }

    @Test
    public void computedCells() {
        FieldTable ft = new FieldTable();
        ft.addFieldString(1893, "1.2");
        ft.addFieldString(213, "1,000");
        ft.addFieldString(264, "1500");
        ft.addFieldString(219, "1");
        ft.addFieldInt(221, 300);
        ft.addFieldInt(360, 1000);
        // Each computed code reads several fields of the same table, given here partly as strings
        // and partly as ints. The results are two-decimal numbers or percentages, and for 9993 a
        // status word before a percentage.
        assertEquals("300.00", EntrustUtils.formatFieldByCode(9999, ft));
        assertEquals("25.00%", EntrustUtils.formatFieldByCode(9998, ft));
        assertEquals("买入", EntrustUtils.formatFieldByCode(9997, ft));
        assertEquals("部分成交30.00%", EntrustUtils.formatFieldByCode(9993, ft));
        // Code 1 is no computed code, so the formatter returns "" rather than a raw field value.
        assertEquals("", EntrustUtils.formatFieldByCode(1, ft));
    }

    /** The holding ratio is the holding value over the net asset: 2,000 held of 8,000 gives 0.25. */
    @Test
    public void holdingRatioIsHoldingValueOverNetAsset() {
        FieldTable ft = new FieldTable();
        ft.addFieldString(221, "2000");
        ft.addFieldString(223, "8000");
        assertEquals("0.25", EntrustUtils.formatFieldByCode(9990, ft));
    }

    @Test
    public void sortByNumberThenText() {
        ColumnTable a = row("0", "1,234.5", "b");
        ColumnTable b = row("0", "99", "a");
        ColumnTable c = row("0", "99", "c");
        List<ColumnTable> rows = new ArrayList<>(Arrays.asList(a, b, c));
        for (ColumnTable t : rows) {
            // Sort key is code 360 first, then code 22 when the amounts are equal.
            t.setIndexes(new ArrayList<>(Arrays.asList(360, 22)));
        }
        Collections.sort(rows, new ColumnTable.AscComparator());
        // Ascending gives b (99, "a"), c (99, "c"), a (1234.5). "1,234.5" is read as a number with
        // its comma dropped; as text it would sort before "99".
        assertEquals(Arrays.asList(b, c, a), rows);
        Collections.sort(rows, new ColumnTable.DescComparator());
        // Descending reverses both keys, so the tie on 99 puts "c" before "a".
        assertEquals(Arrays.asList(a, c, b), rows);
        // Negative values keep their sign: -500 sorts below 99 and "--" counts as 0.
        ColumnTable loss = row("0", "-500", "a");
        ColumnTable none = row("0", "--", "a");
        rows = new ArrayList<>(Arrays.asList(b, loss, none));
        for (ColumnTable t : rows) {
            t.setIndexes(new ArrayList<>(Collections.singletonList(360)));
        }
        Collections.sort(rows, new ColumnTable.AscComparator());
        assertEquals(Arrays.asList(loss, none, b), rows);
    }

    /** Date (row default 1538) and time (1539) sort as one moment, not as text. */
    @Test
    public void sortByDateAndTime() {
        ColumnTable early = dated("2026-12-09", "23:00:00");
        ColumnTable late = dated("2026-12-10", "09:00:00");
        ColumnTable later = dated("2026-12-10", "10:00:00");
        List<ColumnTable> rows = new ArrayList<>(Arrays.asList(later, early, late));
        // The earlier day's 23:00 sorts before the next day's 09:00, although "23:00:00" is larger
        // as text. Same-day rows are ordered by their time even though 1539 is not in the indexes.
        Collections.sort(rows, new ColumnTable.AscComparator());
        assertEquals(Arrays.asList(early, late, later), rows);
    }

    private static ColumnTable dated(String date, String time) {
        ColumnTable t = row("0", "1", "a");
        // The extra Row holding code 1538 and the date text makes 1538 the row's default key, next
        // to the plain values set below.
        ColumnTable.Row r = new ColumnTable.Row();
        r.codes.add(1538);
        r.texts.add(date);
        t.addRow(r);
        t.putValue(1538, date);
        t.putValue(1539, time);
        t.setIndexes(new ArrayList<>(Collections.singletonList(1538)));
        return t;
    }
}
