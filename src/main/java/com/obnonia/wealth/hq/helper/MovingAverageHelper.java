/*
 * Computes a simple moving average of each record's flag value as SignalPoints, one per record,
 * and returns a requested slice. computeMa averages up to the first dirty record. It then hands
 * the rest to fillMovingAverage, which restarts the average at that record and recursively again
 * at each later dirty one.
 */
package com.obnonia.wealth.hq.helper;

import java.util.ArrayList;
import java.util.List;

import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.data.model.SignalPoint;

public final class MovingAverageHelper {

    public static List<SignalPoint> computeMa(List<TradeRecord> records, int interval, int skipCount, int takeCount) {
        List<SignalPoint> maList = new ArrayList<>();
        if (records == null) {
            return maList;
        }

        List<TradeRecord> break3Records = new ArrayList<>();
        int size = records.size();
        for (int i = 0; i < size; i++) {
            SignalPoint point = new SignalPoint();
            point.falling = records.get(i).dirty;
            if (point.falling) {
                for (int j = i; j < size; j++) {
                    break3Records.add(records.get(j));
                }
                fillMovingAverage(break3Records, interval, maList);
                break;
            } else {
                // Until interval records are available, the point is marked not rising and keeps
                // its default value. With interval 3 and flags 2, 4, 6, 8, points 2 and 3 hold 4
                // and 6.
                if (i < (interval - 1)) {
                    point.rising = false;
                } else {
                    float sum = 0.0f;
                    for (int k = i - (interval - 1); k <= i; k++) {
                        sum += records.get(k).flag;
                    }

                    point.rising = true;
                    point.value = sum / interval;
                }
                maList.add(point);
            }
        }

        DebugLog.logInfo("MAList size:" + maList.size());
        List<SignalPoint> queryMaList = new ArrayList<>();
        // Each record yields exactly one point, so maList has size entries and the i < size bound
        // keeps get in range; skipCount must not be negative.
        for (int i = skipCount; i < (skipCount + takeCount) && i < size; i++) {
            queryMaList.add(maList.get(i));
        }
        return queryMaList;
    }

    private static void fillMovingAverage(List<TradeRecord> records, int interval, List<SignalPoint> maList) {
        int size = records.size();
        List<TradeRecord> break3Records = new ArrayList<>();
        int i = 0;
        for (TradeRecord record : records) {
            SignalPoint point = new SignalPoint();
            point.rising = true;
            point.falling = record.dirty;
            // The i != 0 test lets through the dirty record that started this call; each later
            // dirty record adds one level of recursion.
            if (i != 0 && point.falling) {
                //从该记录起重新开始计算均线
                break3Records.clear();
                for (int j = i; j < size; j++) {
                    break3Records.add(records.get(j));
                }
                fillMovingAverage(break3Records, interval, maList);
                break;
            }
            // After a restart, the first interval - 1 points average whatever is available, and
            // all points are marked rising. With interval 3 and flags 8, 10 from the dirty record
            // on, the points hold 8 and 9.
            if (i < (interval - 1)) {
                float sum = 0.0f;
                for (int k = 0; k <= i; k++) {
                    sum += records.get(k).flag;
                }
                point.value = sum / (i + 1);
            } else {
                float sum = 0.0f;
                for (int k = i - (interval - 1); k <= i; k++) {
                    sum += records.get(k).flag;
                }
                point.value = sum / interval;
            }

            maList.add(point);
            i++;
        }
    }
}
