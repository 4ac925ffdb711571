package com.obnonia.wealth.hq.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.callback.ChartDataCallback;
import com.obnonia.wealth.hq.data.model.SignalPoint;
import com.obnonia.wealth.hq.helper.MovingAverageHelper;
import com.obnonia.wealth.hq.indicator.IndicatorData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The window of bars on screen, its moves and zoom, and the MA5/10/20 slices over it. */
public class KLineControllerTest {
    private IndicatorData shown;
    private String message;
    private final KLineController controller = new KLineController(new ChartDataCallback() {
        @Override
        public void onChartData(IndicatorData data) {
            shown = data;
        }

        @Override
        public void onMessage(String items) {
            message = items;
        }
    });

    private static List<TradeRecord> bars(int n) {
        List<TradeRecord> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            TradeRecord r = new TradeRecord();
            r.id = i;
            r.flag = i;
            r.direction = i + 1;
            r.status = i - 1;
            list.add(r);
        }
        return list;
    }

    @Test
    public void showsTheNewestBarsWithMovingAveragesAndRange() {
        // 300 / (10 + 20) = 10 bars a screen: bars 16..25
        controller.setData(bars(25), 300, null);
        assertEquals(10, shown.turnovers.size());
        assertEquals(16, shown.turnovers.get(0).flag);
        assertEquals(26, shown.maxValue); // highest high
        assertEquals(15, shown.minValue); // lowest low
        assertEquals(14f, shown.ma5Items.get(0).value, 1e-4); // (12+13+14+15+16)/5
        assertEquals(11.5f, shown.ma10Items.get(0).value, 1e-4); // 7..16
        assertFalse(shown.ma20Items.get(0).rising); // bar 16 has no 20-bar average yet
        assertEquals(10.5f, shown.ma20Items.get(4).value, 1e-4); // bars 1..20
    }

    @Test
    public void movesTwoBarsAtATimeAndStopsAtBothEnds() {
        controller.setData(bars(25), 300, null);
        controller.moveLeft();
        assertEquals(14, shown.turnovers.get(0).flag);
        for (int i = 0; i < 7; i++) {
            controller.moveLeft();
        }
        assertEquals(1, shown.turnovers.get(0).flag); // clamped at the oldest bar
        assertEquals(0, controller.moveLeft()); // first hit at the edge
        assertEquals("已移动到最左边", message);
        for (int i = 0; i < 8; i++) {
            controller.moveRight();
        }
        assertEquals(16, shown.turnovers.get(0).flag);
        controller.moveRight();
        assertEquals("已经达到最新K线", message);
    }

    /** After ◀ at the oldest bar, 放大 and another period's bars (fewer or more) still show bars. */
    @Test
    public void afterTheOldestBarZoomAndAnotherListShowTheirBars() {
        controller.setData(bars(9), 300, null); // fewer bars than a screen: all of them
        assertEquals(0, controller.moveLeft()); // ◀ at the oldest
        controller.moveRight();
        controller.zoomIn();
        assertEquals(9, shown.turnovers.size());
        controller.moveLeft();
        controller.setData(bars(3), 300, null); // another period's fewer bars
        assertEquals(3, shown.turnovers.size());
        controller.moveLeft();
        controller.setData(bars(9), 300, null); // and back to more
        assertEquals(9, shown.turnovers.size());
    }

    @Test
    public void zoomChangesTheBarsOnScreen() {
        controller.setData(bars(25), 300, null);
        controller.zoomIn(); // ratio 22: 300 / 32 = 9 bars
        assertEquals(9, shown.turnovers.size());
        assertTrue(controller.zoomOut());
        assertEquals(10, shown.turnovers.size());
        controller.setData(bars(5), 300, null); // fewer bars than a screen: all of them
        assertEquals(5, shown.turnovers.size());
        assertEquals(1, shown.turnovers.get(0).flag);
    }

    /** Ex-rights K-lines (QLLandScapeActivity.buildCqData) mark the ex-rights day: averages start again there. */
    @Test
    public void movingAveragesRestartAtAnExRightsDay() {
        List<TradeRecord> records = bars(6); // closes 1..6
        records.get(4).dirty = true; // the fifth bar is an ex-rights day
        List<SignalPoint> ma3 = MovingAverageHelper.computeMa(records, 3, 0, 6);
        assertFalse(ma3.get(1).rising); // two bars: no 3-bar average yet
        assertEquals(2f, ma3.get(2).value, 1e-6); // (1 + 2 + 3) / 3
        assertEquals(3f, ma3.get(3).value, 1e-6); // (2 + 3 + 4) / 3
        assertEquals(5f, ma3.get(4).value, 1e-6); // restarts: 5 alone
        assertEquals(5.5f, ma3.get(5).value, 1e-6); // (5 + 6) / 2
        assertEquals(2, MovingAverageHelper.computeMa(records, 3, 4, 9).size()); // slice [4, 6)
    }
}
