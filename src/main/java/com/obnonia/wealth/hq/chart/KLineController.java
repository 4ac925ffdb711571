/*
 * Cuts a window of bars out of the full K-line list and hands it to the ChartDataCallback,
 * together with the indicator values, the moving-average or Bollinger values and the price and
 * volume ranges. setData stores the list and the count that sizes the window. Each period change,
 * scroll, zoom and setIndicatorAndRefresh ends in refresh, which derives the bar count from
 * totalCount and chartData.ratio and the start from moveNum. The same IndicatorData instance is
 * refilled and passed to the view on every refresh. atLeftEdge is set by moveLeft or zoomOut at
 * their limits, and lets the next setData keep the first shown bar in place when new data arrives.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.callback.ChartDataCallback;
import com.obnonia.wealth.hq.helper.MovingAverageHelper;
import com.obnonia.wealth.hq.indicator.IndicatorCalculator;
import com.obnonia.wealth.hq.indicator.IndicatorData;
import com.obnonia.wealth.hq.indicator.calc.BiasMaCalculator;
import com.obnonia.wealth.hq.indicator.calc.BollingerCalculator;
import com.obnonia.wealth.hq.indicator.calc.CciCalculator;
import com.obnonia.wealth.hq.indicator.calc.DdxCalculator;
import com.obnonia.wealth.hq.indicator.calc.DmiCalculator;
import com.obnonia.wealth.hq.indicator.calc.WilliamsRCalculator;

import java.util.List;

/**
 * 功能描述：K线图表数据控制
 */
public class KLineController {
    private static final String LOG_TAG = "y";
    private ChartDataCallback view;
    private List<TradeRecord> kLines;
    private Security stockInfo;
    private int moveNum = 0; // 从最新K线向左移动的个数
    private int showCount; // 一屏显示的K线数
    /**
     * 12 draws the 5, 10 and 20 bar moving averages and 6 draws the Bollinger bands; any other
     * value draws neither.
     */
    private int period = 12;// 显示时间周期
    /**
     * Chooses which calculator computeIndicator runs; the default 11 fills ddxData.
     */
    private int indicatorType = 11;
    /**
     * Start index that setData saves while atLeftEdge is set; the next refresh uses it once.
     */
    private int lastStartPos = 0;
    /**
     * Size of the list that lastStartPos refers to; 0 means no start is saved.
     */
    private int lastSize = 0;
    /**
     * Set by moveLeft or zoomOut on the first press past their limit; setData reads it and refresh
     * clears it.
     */
    private boolean atLeftEdge = false;

    /**
     * 显示数据需要到控制器进行修改
     */
    private IndicatorData chartData;
    /**
     * Supplies the MACD, KDJ and RSI slices for indicator types 3, 4 and 5.
     */
    private IndicatorCalculator indicatorCalc;

    /**
     * Divided by 10 plus chartData.ratio to give showCount; 0 or less makes refresh do nothing.
     */
    private int totalCount;

    /**
     * 表格控制类
     */
    public KLineController(ChartDataCallback view) {
        this.view = view;
        chartData = new IndicatorData();
        indicatorCalc = new IndicatorCalculator();
    }

    /**
     * 设置K线数据
     */
    public void setData(List<TradeRecord> totalKLines, int kLineCount, Security stockInfo) {
        //1.如果已到达左边界，记录当前的起始位置，新数据到来后保持显示位置
        if (atLeftEdge && this.kLines != null) {
            lastSize = this.kLines.size();
            // This is the start that moveNum placement gives for the old list, using showCount and
            // moveNum from the last refresh; e.g. 200 bars, 50 shown and moveNum 150 give 0.
            lastStartPos = lastSize - showCount - moveNum;
        }

        //2.更新数据并刷新
        this.kLines = totalKLines;
        this.totalCount = kLineCount;
        this.stockInfo = stockInfo;
        refresh();
    }

    /**
     * 刷新表格显示
     */
    public void refresh() {
        // With no bars or a non-positive totalCount, chartData and the view are left untouched.
        if (kLines == null || kLines.size() == 0 || totalCount <= 0) {
            return;
        }

        int totalKlineCount = kLines.size();
        // Example: totalCount 600 and ratio 2 give 600 / 12 = 50 bars; a larger ratio shows fewer
        // bars.
        showCount = (int) (totalCount / (10 + chartData.ratio));
        DebugLog.logInfoWithTag(LOG_TAG, "一屏展示的K线数：" + showCount);

        // The offset setData saved at the left edge serves once, and only the bars it was saved
        // for: the list it was taken from, in which its bar still begins the screen. The flag and
        // the size are cleared here, so every other refresh places the window by moveNum.
        int startPos = totalKlineCount - lastSize + lastStartPos;
        // Example: a saved lastStartPos of 0 from a 200-bar list, with a new list of 300 bars,
        // gives startPos 300 - 200 + 0 = 100. It is kept only if bar 100 has the id of the bar
        // that began the previous screen. moveNum is not changed on this path.
        boolean keepStart = atLeftEdge && lastSize > 0 && startPos >= 0 && startPos < totalKlineCount
                && !chartData.turnovers.isEmpty() && kLines.get(startPos).id == chartData.turnovers.get(0).id;
        atLeftEdge = false;
        lastSize = 0;
        if (!keepStart) {
            // 如果可显示的项目大于现存的，则从0开始显示
            if (showCount > totalKlineCount) {
                moveNum = 0;
                showCount = totalKlineCount;
            }
            // Example: 200 bars, showCount 50 and moveNum 10 give 140, so bars 140 to 189 are
            // shown and the newest 10 lie to the right.
            startPos = totalKlineCount - showCount - moveNum;
            DebugLog.logInfoWithTag(LOG_TAG, "mTotalKLines.size():" + totalKlineCount
                    + "startPos:" + startPos
                    + " mshowKLineNum:" + showCount
                    + " moveNum:" + moveNum);
        }

        // 起始位置无效时不刷新
        if (startPos < 0) {
            return;
        }
        // 准备指标数据
        computeIndicator(startPos);

        // 准备K线数据
        chartData.turnovers.clear();
        // The end-of-list break can only trigger on the saved-start path; with moveNum placement,
        // startPos + showCount equals size - moveNum and never passes the end.
        for (int i = startPos; i < showCount + startPos; i++) {
            if (i > totalKlineCount - 1) {
                break;
            }
            chartData.turnovers.add(kLines.get(i));
        }
        DebugLog.logInfoWithTag(LOG_TAG, "一屏展示的K线数：" + showCount);
        // computeMaxMin seeds from the first bar, so an empty window must stop here.
        if (chartData.turnovers.size() == 0) {
            return;
        }

        // For any other period the ma and bollinger fields keep the values from earlier refreshes.
        if (period == 12) {
            chartData.ma5Items = MovingAverageHelper.computeMa(kLines, 5, startPos, showCount);
            chartData.ma10Items = MovingAverageHelper.computeMa(kLines, 10, startPos, showCount);
            chartData.ma20Items = MovingAverageHelper.computeMa(kLines, 20, startPos, showCount);
        } else if (period == 6) {
            chartData.bollingerData = BollingerCalculator.computeBollinger(startPos, showCount, kLines);
        }

        // Ranges are computed after the Bollinger bands so that the bands can widen them.
        computeMaxMin();
        // 通知ui层去更新画面
        view.onChartData(chartData);
    }

    /**
     * 设置显示时间周期
     */
    public void setPeriod(int period) {
        this.period = period;
        // Unlike setIndicator, this redraws at once.
        refresh();
    }

    /**
     * 设置指标
     */
    public void setIndicator(int indicatorType) {
        // Takes effect only at the next refresh; setIndicatorAndRefresh applies it at once.
        this.indicatorType = indicatorType;
    }


    public void setIndicatorAndRefresh(int indicatorType) {
        this.indicatorType = indicatorType;
        refresh();
    }

    /**
     * 计算当前指标在显示区间内的数据
     */
    public void computeIndicator(int startPos) {
        // Types without a case compute nothing and leave every indicator field as it was. The list
        // fields are cleared and refilled in place, so the list objects inside chartData stay the
        // same.
        switch (indicatorType) {
            case 3:
                chartData.macdData = indicatorCalc.macdSlice(startPos, showCount, kLines);
                break;
            case 4:
                chartData.kdjData = indicatorCalc.kdjSlice(startPos, showCount, kLines);
                break;
            case 5:
                chartData.rsiData = indicatorCalc.rsiSlice(startPos, showCount, kLines);
                break;
            case 7:
                chartData.wr1Values.clear();
                chartData.wr1Values.addAll(WilliamsRCalculator.computeWilliamsR(startPos, showCount, kLines, 10, stockInfo));
                chartData.wr2Values.clear();
                chartData.wr2Values.addAll(WilliamsRCalculator.computeWilliamsR(startPos, showCount, kLines, 6, stockInfo));
                break;
            case 8:
                chartData.bias6Values.clear();
                chartData.bias6Values.addAll(BiasMaCalculator.computeBias(startPos, showCount, kLines, 6, stockInfo));
                chartData.bias12Values.clear();
                chartData.bias12Values.addAll(BiasMaCalculator.computeBias(startPos, showCount, kLines, 12, stockInfo));
                chartData.bias24Values.clear();
                chartData.bias24Values.addAll(BiasMaCalculator.computeBias(startPos, showCount, kLines, 24, stockInfo));
                chartData.bias6maValues.clear();
                chartData.bias6maValues.addAll(BiasMaCalculator.computeMa6(startPos, showCount, kLines, stockInfo));
                break;
            case 9:
                chartData.cciValues.clear();
                chartData.cciValues.addAll(CciCalculator.computeCci(startPos, showCount, kLines, 14, stockInfo));
                break;
            case 10:
                chartData.dmiData = DmiCalculator.computeDmi(startPos, showCount, kLines, stockInfo);
                break;
            case 11:
                chartData.ddxData = DdxCalculator.computeDdx(startPos, showCount, kLines, stockInfo);
                break;
            default:
                break;
        }
    }


    // 计算最大、最小值
    private void computeMaxMin() {
        // The first record seeds the scan. maxValue ends as the largest direction and minValue as
        // the smallest status, logged as the max and min. maxVolume ends as the largest volume,
        // and minVolume is reset to 0.
        TradeRecord item = chartData.turnovers.get(0);
        chartData.maxValue = item.direction;
        chartData.minValue = item.status;
        chartData.maxVolume = item.total;
        chartData.minVolume = 0;
        for (TradeRecord tmp : chartData.turnovers) {
            chartData.maxValue = Math.max(chartData.maxValue, tmp.direction);
            chartData.minValue = Math.min(chartData.minValue, tmp.status);
            chartData.maxVolume = Math.max(chartData.maxVolume, tmp.total);
        }

        if (period == 6 && chartData.bollingerData != null) {
            for (Float f : chartData.bollingerData.upper) {
                // ceil and floor round the range outward to whole numbers. For example, a max of
                // 10 with an upper band of 10.3 becomes 11, and a min of 8 with a lower band of
                // 7.6 becomes 7.
                chartData.maxValue = (int) Math.ceil(Math.max(chartData.maxValue, f));
                chartData.minValue = (int) Math.floor(Math.min(chartData.minValue, f));
            }
            for (Float f : chartData.bollingerData.middle) {
                chartData.maxValue = (int) Math.ceil(Math.max(chartData.maxValue, f));
                chartData.minValue = (int) Math.floor(Math.min(chartData.minValue, f));

            }
            for (Float f : chartData.bollingerData.lower) {
                chartData.maxValue = (int) Math.ceil(Math.max(chartData.maxValue, f));
                chartData.minValue = (int) Math.floor(Math.min(chartData.minValue, f));
            }
        }
        DebugLog.logInfoWithTag(LOG_TAG, "最大值：" + chartData.maxValue + " 最小值：" + chartData.minValue);
    }

    /**
     * 向左移动两根K线
     */
    public int moveLeft() {
        // Returns -1 when there is no data and 0 on the first press at the left limit, which sets
        // atLeftEdge. It returns 1 after a move or on a later press at the limit.
        if (kLines == null || kLines.size() == 0) {
            return -1;
        }
        // num is the largest moveNum, the one that puts the window start at bar 0, and it uses
        // showCount from the last refresh. Example: 100 bars with 50 shown and moveNum 49 gives 49
        // + 2 = 51, clamped to 50.
        int num = kLines.size() - showCount;
        if (moveNum < num) {

            moveNum += 2;
            if (moveNum > num) {
                moveNum = num;
            }
            refresh();
        } else {

            view.onMessage("已移动到最左边");
            /**
             * 如果已经要从左边再向左移动，则设atLeftEdge为true
             */
            if (!atLeftEdge) {
                atLeftEdge = true;
            } else {
                return 1;
            }
            return 0;
        }
        return 1;
    }

    /**
     * 向右移动两根K线
     */
    public void moveRight() {
        // Moves two bars toward the newest, clamped at 0; e.g. a moveNum of 1 becomes 0.
        if (moveNum > 0) {
            moveNum = moveNum - 2;
            if (moveNum < 0) {
                moveNum = 0;
            }
            refresh();
        } else {
            view.onMessage("已经达到最新K线");
        }
    }

    public void zoomIn() {
        // ratio grows by 2 while it is at most 40, so 40 becomes 42 and the next press is refused.
        // With totalCount 600 that shows 600 / 52 = 11 bars.
        if (chartData.ratio <= 40) {
            chartData.ratio += 2.0f;
            refresh();
        } else {
            view.onMessage("不能再放大了");
        }
    }

    /**
     * 缩小K线
     */
    public boolean zoomOut() {
        // A ratio of exactly 2 drops to 1, not 0, and other values of at least 2 drop by 2. For
        // example, 4 becomes 2 and then 1, and at 1 the press is refused.
        if (chartData.ratio >= 2) {
            if(chartData.ratio == 2.0f){
                chartData.ratio =1;
            }else{
                chartData.ratio -= 2.0f;
            }

            refresh();
            return true ;
        } else {
            view.onMessage("不能再缩小了");
            // At the limit, the first press sets atLeftEdge and returns false; later presses
            // return true until a refresh clears the flag.
            if (!atLeftEdge) {
                atLeftEdge = true;
                return false;
            }else{
                return true ;
            }
        }
    }
}
