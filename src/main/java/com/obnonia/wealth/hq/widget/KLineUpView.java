/*
 * Draws a stock's candles, an MA or Boll overlay and the price labels on the left, over the grid
 * provided by TrendGridChart. setDrawInfo stores the IndicatorData and the overlay type and then
 * invalidates; drawChart paints the bars, then the overlay lines, then the labels, so labels sit
 * on top. setStockData supplies the decimal places used by the labels. onCrosshairMove turns
 * touchX into a bar index, snaps touchX to that bar's centre and reports both to curShowListener.
 * Size changes update width and are reported through OnWidthChangedListener.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.indicator.IndicatorData;
import com.obnonia.wealth.hq.data.model.SignalPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Candle pane. Y maps as scale * (maxValue - value), so maxValue is the top edge and minValue the
 * bottom. Each bar occupies a slot of ratio + 10 px, with the 10 px gap on its left.
 */
public class KLineUpView extends TrendGridChart {
    private static final String TAG = "KLineUpView";
    /**
     * Set by setStockData. It supplies decimal places for the labels and is passed to setData in
     * setDrawInfo.
     */
    private Security stockInfo;
    private IndicatorData klineData;
    private Paint paint;
    private int ma5Color, indexYellowColor, ma20Color;
    private OnWidthChangedListener widthListener = null;
    /**
     * Overlay selector: 12 draws MA5, MA10 and MA20, 6 draws the Boll bands, and any other value
     * draws no overlay.
     */
    private int period = 12;
    /**
     * Default of 2, replaced by a positive securityType in setStockData.
     */
    private int decimalPlaces = 2;//小数位数
    public KLineUpView(Context context) {
        super(context);
        initChart();
    }

    public KLineUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    private void initChart() {
        // Three rows and no columns, so the price labels fall on five levels: the top edge, three
        // row lines and the bottom edge.
        super.rowCount = 3;//设置行列数
        super.colCount = 0;
        ma5Color = cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.qlColorKlineMa5);
        indexYellowColor = cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.qlColorIndexYellow);
        ma20Color = cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.qlColorKlineMa20);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(STROKE_WIDTH);
        setBtmRectVisiblity(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DebugLog.logInfoWithTag(TAG, "onSizeChanged--->w:" + w + "oldw:" + oldw);
        DebugLog.logInfoWithTag(TAG, "onSizeChanged--->viewW:" + width);
        // Stored after the parent has handled the new size; getKLineWidth and the listener both
        // read it.
        width = w;//把当前的w值赋给width
        if (widthListener != null) {
            widthListener.onWidthChanged(width);
        }
    }

    @Override
    protected void drawChart(Canvas canvas) {
        drawKLine(canvas);
        drawIndicators(canvas);
        drawPriceLabels(canvas);//画左边上下坐标
    }

    /**
     * Builds five integer price levels from max down to min. For max 1200 and min 1000 the spread
     * is 200, the middle steps are 200*i/4 with integer division, and the labels are 1200, 1150,
     * 1100, 1050, 1000.
     */
    private void drawPriceLabels(Canvas canvas) {
        // A zero maxValue means no range is known yet, so no labels are drawn.
        if (klineData == null || klineData.maxValue == 0)
            return;
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimension(R.dimen.S_Font));//设置大小
        paint.setAntiAlias(true);
        paint.setColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.qlColorTextYestady));//字体颜色
        List<Integer> list = new ArrayList<Integer>();
        list.add(klineData.maxValue);//最大值
        int distance = klineData.maxValue - klineData.minValue;//总跨度
        for (int i = 1; i <= rowCount; i++) {//rowCount=3，行数写死了的，返回为3
            list.add(klineData.maxValue - distance * i / (rowCount + 1));
        }
        list.add(klineData.minValue);//添加最小值
        float y;
        // The top label's baseline is placed one text height down so it stays inside the view. The
        // bottom label sits on the last row line, and the middle labels are centred on their row
        // lines.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                y = getTextHeight(paint);
            } else if (i == rowCount + 1) {
                y = rowHeight * i;
            } else {
                y = rowHeight * i + getTextHeight(paint) / 2;
            }
            canvas.drawText(DecimalUtils.scaleIntToString(list.get(i), decimalPlaces, QuoteFormatter.getDecimalPlaces(stockInfo)),//根据每个整数值decimalPlaces和精度数位数
                    6, y, paint);
        }
    }

    public void setStockData(Security data) {
        // A positive securityType is used as the decimal place count; otherwise the previous count
        // is kept.
        decimalPlaces = data.securityType > 0 ? (int) data.securityType : decimalPlaces;
        stockInfo = data;//最新股票实例
    }

    //画K线
    private void drawKLine(Canvas canvas) {
        if (klineData == null || klineData.turnovers.size() == 0)
            return;
        DebugLog.logInfoWithTag(TAG, "drawKLine--->num：" + klineData.turnovers.size());
        // Pixels per price unit. For height 400, max 1200 and min 1000 the scale is 2, so a price
        // of 1100 maps to y = 200.
        float scale = height / (float) (klineData.maxValue - klineData.minValue);//传入当前高度与总高差跨度值
        // Holds the previous bar's colour, which decides the colour of an unchanged bar.
        int lastColor = redColor;
        for (int i = 0; i < klineData.turnovers.size(); i++) {
            final float top, btm;
            // When type is below flag, the bar is red and hollow, spanning from flag at the top to
            // type at the bottom. When type is above flag, it is green and filled, spanning from
            // type to flag.
            if (klineData.turnovers.get(i).type < klineData.turnovers.get(i).flag) {//收盘大开盘红色
                paint.setColor(redColor);
                paint.setStyle(Paint.Style.STROKE);
                lastColor = redColor;
                top = scale * (klineData.maxValue - klineData.turnovers.get(i).flag);
                btm = scale * (klineData.maxValue - klineData.turnovers.get(i).type);
            } else if (klineData.turnovers.get(i).type == klineData.turnovers.get(i).flag) {//收盘等于开盘
                // For an unchanged bar, compare flag with the previous bar. Higher is red, lower
                // is green, and equal repeats the previous colour. The first bar is red.
                boolean isRed;
                if (i > 0) {
                    final TradeRecord cur = klineData.turnovers.get(i);
                    final TradeRecord prev = klineData.turnovers.get(i - 1);
                    isRed = cur.flag == prev.flag ? (lastColor == redColor) : (cur.flag > prev.flag);
                } else {
                    isRed = true;
                }
                paint.setColor(isRed ? redColor : greenColor);
                paint.setStyle(isRed ? Paint.Style.STROKE : Paint.Style.FILL);
                lastColor = isRed ? redColor : greenColor;
                top = scale * (klineData.maxValue - klineData.turnovers.get(i).flag);//等于收盘
                btm = scale * (klineData.maxValue - klineData.turnovers.get(i).type);
            } else {//收盘小于开盘 绿色
                paint.setColor(greenColor);
                paint.setStyle(Paint.Style.FILL);
                top = scale * (klineData.maxValue - klineData.turnovers.get(i).type);
                btm = scale * (klineData.maxValue - klineData.turnovers.get(i).flag);
                lastColor = greenColor;
            }
            // For ratio 8, bar 0 spans 10 to 18 and bar 1 spans 28 to 36, each with a 10 px gap on
            // its left.
            float left = klineData.ratio * i + 10 * (i + 1);//设置当前位置
            float right = (klineData.ratio + 10) * (i + 1);//设置结束位置
            DebugLog.logInfoWithTag(TAG, "TOP:" + top + " BTM:" + btm);
            // Flat bars, and bodies 2 px tall or less, are drawn as a horizontal line at top so
            // they stay visible.
            if (klineData.turnovers.get(i).type == klineData.turnovers.get(i).flag || Math.abs(btm - top) <= 2) {//开盘等于收盘或者（收盘-开盘）小于2
                canvas.drawLine(left, top, right, top, paint);//画水平线k棒
            } else {
                canvas.drawRect(left, top, right, btm, paint);//画k棒
            }
            //竖直线（影线）
            canvas.drawLine(right - klineData.ratio / 2, scale * (klineData.maxValue - klineData.turnovers.get(i).direction),
                    right - klineData.ratio / 2, top, paint);//画影线  高线（最高值-收盘）
            canvas.drawLine(right - klineData.ratio / 2, btm, right - klineData.ratio / 2,//画影线  底线（最低值-开盘）
                    scale * (klineData.maxValue - klineData.turnovers.get(i).status), paint);
        }
    }

    //画指标
    private void drawIndicators(Canvas canvas) {
        if (klineData == null) {
            return;
        }
        if (period == 12) {
            drawMa5(canvas);
            drawMa10(canvas);
            drawMa20(canvas);
        } else if (period == 6) {
            if (klineData.bollingerData == null) {
                return;
            }
            // These pass colour resource ids; drawIndexLine resolves them through the skin
            // manager.
            drawIndexLine(canvas, klineData.bollingerData.middle, R.color.qlColorIndexOrange,//画boll
                    klineData.maxValue, klineData.minValue);
            drawIndexLine(canvas, klineData.bollingerData.upper, R.color.qlColorIndexGray,
                    klineData.maxValue, klineData.minValue);
            drawIndexLine(canvas, klineData.bollingerData.lower, R.color.qlColorIndexYellow,
                    klineData.maxValue, klineData.minValue);
        }
    }

    private void drawMa5(Canvas canvas) {//画均线
        if (klineData == null || klineData.ma5Items.size() == 0) {
            return;
        }
        drawPriceLine(canvas, klineData.ma5Items, ma5Color);
    }

    private void drawMa10(Canvas canvas) {
        if (klineData == null || klineData.ma10Items.size() == 0) {
            return;
        }
        drawPriceLine(canvas, klineData.ma10Items, indexYellowColor);
    }

    private void drawMa20(Canvas canvas) {
        if (klineData == null || klineData.ma20Items.size() == 0) {
            return;
        }
        drawPriceLine(canvas, klineData.ma20Items, ma20Color);
    }

    /**
     * Only points with rising set and a value inside [minValue, maxValue] are plotted. A point with
     * falling set starts a new segment, leaving a gap.
     */
    private void drawPriceLine(Canvas canvas, List<SignalPoint> data, int color) {//画线
        if (data == null || data.size() == 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setPathEffect(new CornerPathEffect(2));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setColor(color);

        Path path = new Path();
        // Uses the same pixel scale as the bars, so the lines line up with the candles.
        float scale = height / (float) (klineData.maxValue - klineData.minValue);//跨度
        boolean first = true;
        int index = 0;
        for (SignalPoint item : data) {
            // Bar centre: for ratio 8 and index 0, x is 8 + 10 - 4 = 14, the middle of 10 to 18.
            float x = klineData.ratio * (index + 1) + 10 * (index + 1) - klineData.ratio / 2;//k棒中心位置
            float y = scale * (klineData.maxValue - item.value);
            // index advances for every item, including skipped ones, so each point stays above its
            // own bar.
            index++;
            if (item.rising && item.value >= klineData.minValue && item.value <= klineData.maxValue) {//曲线
                if (!first) {
                    if (item.falling) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                } else {
                    // The first plotted point always starts the path, whatever its falling flag.
                    path.moveTo(x, y);
                    first = false;
                }
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Draws a Boll band from the last point back to the first. Values outside the price range are
     * not skipped; a point on or past the top or bottom edge is only moved 2 px inward.
     */
    private void drawIndexLine(Canvas canvas, List<Float> data, int colorRes, float klinemax, float klineMin) {
        if (data == null || data.size() == 0)
            return;
        Paint paint = new Paint();
        paint.setPathEffect(new CornerPathEffect(2));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(colorRes));

        Path path = new Path();
        float scale = height / (klinemax - klineMin);//当前高度与总高差跨度值
        int last = data.size() - 1;
        for (int i = last; i >= 0; i--) {
            float x = klineData.ratio * (i + 1) + 10 * (i + 1) - klineData.ratio / 2;//中间位置
            float y = scale * (klineData.maxValue - data.get(i));

            if (y <= 0) {//小于0
                y = y + 2;
            } else if (y >= height) {//大于height
                y = y - 2;
            }
            if (i == last) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Width handed to the controller as the space available for bars.
     */
    public int getKLineWidth() {
        return width - 2;
    }

    /**
     * setData runs only once a stock is known. When the crosshair is shown, it is snapped again to
     * the new bars before redrawing.
     */
    public void setDrawInfo(IndicatorData d, int period) {
        klineData = d;//设置图形数据
        this.period = period;
        if (stockInfo != null)
            setData(d, stockInfo);
        DebugLog.logInfoWithTag(TAG, "touchX:" + touchX + " size:" + klineData.turnovers.size());
        if (showLine) {
            onCrosshairMove();//设置十字线移动
        }
        invalidate();
    }

    /**
     * Snaps touchX to a bar centre and reports that bar's index. For example, ratio 8 and 50 bars
     * give xsum 900. touchX 100 gives ceil(5.55) = 6, so pos is 5 and touchX becomes 18*6 - 4 = 104.
     * A touch past the last slot or inside the first slot clamps to that end.
     */
    @Override
    protected void onCrosshairMove() {
        super.onCrosshairMove();
        if (klineData == null || klineData.turnovers.size() == 0) {
            return;
        }
        int count = klineData.turnovers.size();//图表数据的总条数
        float xsum = (klineData.ratio + 10) * count;//总跨度
        int pos;
        // A touch at or past the end of the last slot snaps to the last bar.
        if (touchX >= xsum) {//边界，左或右
            pos = count - 1;
            setScrollPosition(count);
        } else if (touchX <= klineData.ratio + 10) {
            pos = 0;
            setScrollPosition(1);
        } else {
            pos = (int) Math.ceil(touchX * count / xsum);
            pos = pos - 1;
            setScrollPosition(pos + 1);
        }
        if (curShowListener != null) {
            curShowListener.onCurShow(showLine, touchX, pos);
        }
    }

    public void setScrollPosition(int p) {
        // Centre of 1-based slot p. For ratio 8 and p 1, touchX becomes 18 - 4 = 14.
        this.touchX = (klineData.ratio + 10) * p - klineData.ratio / 2;
    }

    public void setOnWidthChangedListener(OnWidthChangedListener l) {
        widthListener = l;
    }

    /**
     * Implemented by whoever needs the new pane width; called from onSizeChanged with the new
     * width.
     */
    public interface OnWidthChangedListener {
        void onWidthChanged(int w);
    }
}
