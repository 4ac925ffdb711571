/*
 * Plain holder for every indicator series of one chart, filled elsewhere and read by
 * IndicatorTextFormatter by index. The list fields start empty, while the series objects such as
 * macdData, kdjData, rsiData, bollingerData, ddxData and dmiData start null. The formatter turns a
 * null series or short list into zeros in most cases, so partial data still renders.
 */
package com.obnonia.wealth.hq.indicator;

import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.data.model.BollingerSeries;
import com.obnonia.wealth.hq.data.model.DdxSeries;
import com.obnonia.wealth.hq.data.model.DmiSeries;
import com.obnonia.wealth.hq.data.model.SignalPoint;

import java.util.ArrayList;
import java.util.List;

public class IndicatorData {
    public BollingerSeries bollingerData;
    public DdxSeries ddxData;
    /**
     * setLatestIndicatorText takes the last index from this list for every indicator type, so the
     * other series are read at turnovers.size() - 1.
     */
    public List<TradeRecord> turnovers = new ArrayList<>();

    public List<SignalPoint> ma5Items = new ArrayList<>();
    public List<SignalPoint> ma10Items = new ArrayList<>();
    public List<SignalPoint> ma20Items = new ArrayList<>();

    public MacdData macdData;
    public KdjResult kdjData;
    /**
     * Typed as BollData but holds RSI: upperItems gives RSI6 and lowerItems gives RSI12 at the
     * same index.
     */
    public BollData rsiData;
    public float ratio = 20;
    public List<Float> wr1Values = new ArrayList<>();
    public List<Float> wr2Values = new ArrayList<>();
    public List<Float> cciValues = new ArrayList<>();
    public List<Float> bias6Values = new ArrayList<>();
    public List<Float> bias12Values = new ArrayList<>();
    public List<Float> bias24Values = new ArrayList<>();
    public List<Float> bias6maValues = new ArrayList<>();
    public DmiSeries dmiData;
    public int maxValue;
    public int minValue;
    public long maxVolume;
    public long minVolume;
}
