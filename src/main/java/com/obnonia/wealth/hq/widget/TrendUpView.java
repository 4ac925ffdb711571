/*
 * Draws the intraday minute chart on the grid that TrendGridChart provides: a filled price line,
 * an average-price line, prices on the left and percent changes on the right. setTrendData stores
 * the points and redraws. setQuote must follow it, because it derives the five price levels and
 * their labels from those points and the quote, and it picks the line and fill colors. drawChart
 * paints the lines first and the labels over them, and both steps draw nothing until exactly five
 * levels exist. onCrosshairMove snaps the crosshair to a minute column and reports it to
 * curShowListener.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.bean.TrendPoint;
import com.obnonia.wealth.hq.helper.MarketTypeResolver;
import com.obnonia.wealth.hq.helper.RepoDateUtil;

import cn.feng.skin.manager.loader.SkinManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 分时页-分时
 */

public class TrendUpView extends TrendGridChart {
    private static final String TAG = "TrendUpView";
    /**
     * Number of minute columns across the full width; point x positions and touch indices both
     * divide by it. The default of 241 can be replaced through setMinuteCount.
     */
    private int minuteCount = 241;
    private StockGroup trendData;
    private Paint fillPaint;
    private Paint pricePaint;
    private Paint avgPaint;
    /**
     * Five integer price levels, top to bottom, filled by setQuote; the middle one is the
     * reference level taken from quote.volume.
     */
    private List<Integer> priceLevels;
    /**
     * Percent text for each level, in the same order as priceLevels; only the first and last
     * entries are drawn.
     */
    private List<String> axisLabels;
    private int highlightColor;
    private float fontSize;
    private Paint labelPaint;
    private Security quote;
    /**
     * Taken from quote.securityType; it also sets the 10^(4 - decimals) divisor that brings
     * average prices into price units.
     */
    private int decimals;//价格小数点位数
    /**
     * Set on each draw to the column just past the final point, without the one-pixel offset the
     * points get.
     */
    public float lastPointX;//最后一个点的X轴坐标

    public TrendUpView(Context context) {
        super(context);
        initChart();

    }

    public TrendUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    private void initChart() {
        // Five price levels (rowCount + 2) are drawn from top to bottom. drawAxisLabels,
        // drawTrendLines and getPercentText all expect exactly that many entries.
        rowCount = 3;
        colCount = 3;

        Resources res = getResources();
        highlightColor = SkinManager.getInstance().getColor(R.color.qlColorYellow);
        fontSize = res.getDimension(R.dimen.S_Font);
        labelPaint = new TextPaint();
        labelPaint.setTextSize(fontSize);
        labelPaint.setAntiAlias(true);

        //设置 数字字体
        AssetManager mgr = getResources().getAssets();
        Typeface tf = Typeface.createFromAsset(mgr, "fonts/digital.ttf");
        labelPaint.setTypeface(tf);

        pricePaint = new Paint();
        pricePaint.setAntiAlias(true);
        PathEffect pe = new CornerPathEffect(2);
        pricePaint.setPathEffect(pe);
        pricePaint.setStyle(Paint.Style.STROKE);
        pricePaint.setStrokeWidth(STROKE_WIDTH_LARGE);

        avgPaint = new Paint();
        avgPaint.setAntiAlias(true);
        avgPaint.setPathEffect(pe);
        avgPaint.setStyle(Paint.Style.STROKE);
        avgPaint.setStrokeWidth(STROKE_WIDTH);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(STROKE_WIDTH);

        setBtmRectVisiblity(true);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        // skipDraw suppresses exactly one frame: the flag is cleared here, so the next invalidate
        // draws normally.
        if (!skipDraw) {
            // Lines go first so that the labels are painted on top of the fill.
            drawTrendLines(canvas);
            drawAxisLabels(canvas);
        } else {
            skipDraw = false;
        }
    }

    private void drawAxisLabels(Canvas canvas) {
        // setQuote fills axisLabels in the same call that builds the five levels, so checking
        // priceLevels covers both lists.
        if (priceLevels == null || priceLevels.size() != rowCount + 2) {
            return;
        }
        int color = SkinManager.getInstance().getColor(R.color.qlColorTextmain);

        float x, y;
        // Only rows 0, 2 and 4 get a left price label, and only rows 0 and 4 get a right percent
        // label; rows 1 and 3 stay blank. With rowHeight 50, the middle label sits at y = 100 +
        // textHeight/2 - fontSize/4, near its grid line.
        for (int i = 0; i < rowCount + 2; i++) {
            //右侧百分比文本 X轴坐标
            x = width - measureTextWidth(labelPaint, axisLabels.get(i)) - 6;
            //右侧百分比 文本Y轴坐标
            y = rowHeight * i + getTextHeight(labelPaint) / 2f - fontSize / 4;
            //最上面一行
            if (i == 0) {
                //左边 价格 文本Y轴坐标
                y = rowHeight * i + getTextHeight(labelPaint);
                labelPaint.setColor(upColor);
                canvas.drawText(DecimalUtils.scaleIntToString(priceLevels.get(i), decimals, QuoteFormatter.getDecimalPlaces(quote)), 6, y, labelPaint);//绘制左边 价格
                //中间行
            } else if (i == 2) {

                labelPaint.setColor(color);
                canvas.drawText(DecimalUtils.scaleIntToString(priceLevels.get(i), decimals, QuoteFormatter.getDecimalPlaces(quote)), 6, y, labelPaint);//绘制左边 价格

                //最下面一行
            } else if (i == rowCount + 1) {
                // The bottom label is lifted half a text height above the last grid line so that
                // it stays inside the chart.
                y = rowHeight * i - getTextHeight(labelPaint) / 2f;
                labelPaint.setColor(downColor);
                canvas.drawText(DecimalUtils.scaleIntToString(priceLevels.get(i), decimals,  QuoteFormatter.getDecimalPlaces(quote)), 6, y, labelPaint);//绘制左边 价格
            }
            //绘制最上面和最下面的百分比

            if (i==0||i==rowCount+1){
                // The percent reuses the color just set for this row's price, so the top one is
                // upColor and the bottom one downColor.
                canvas.drawText("" + axisLabels.get(i), x, y, labelPaint);//绘制右边百分比
            }
        }
    }

    public void setMinuteCount(int mMinuteCount) {
        this.minuteCount = mMinuteCount;
    }

    /**
     * This only redraws, the new data included when it comes before the frame a reset leaves out.
     * priceLevels keep the old scale until setQuote runs again.
     */
    public void setTrendData(StockGroup smd) {
        this.trendData = smd;
        skipDraw = false;
        invalidate();
    }

    private void drawTrendLines(Canvas canvas) {
        if (trendData == null || trendData.items == null
                || trendData.items.size() == 0
                || priceLevels == null || priceLevels.size() != rowCount + 2) {
            return;
        }
        // The top and bottom levels bound the vertical scale, so each point's y is a linear map of
        // its price between them.
        int maxPrice = priceLevels.get(0);
        int minPrice = priceLevels.get(4);
        float range = (float) maxPrice - minPrice;
        if (range == 0) {
            //最高和最低刻度相等,无分时
            DebugLog.logErrorWithTag(TAG, "价格相等,无分时");
            return;
        }
        Path pricePath = new Path(), avgPath = new Path(), fillPath = new Path();
        float _x, _y, _y2;
        int i = 0;
        int count = trendData.items.size();
        for (TrendPoint r : trendData.items) {
            float xScale = 0;
            if (minuteCount != 0) {
                // Each minute gets an equal slice of the width, shifted one pixel right; with
                // width 482 and minuteCount 241, point 10 lands at x = 21.
                xScale = width * i / minuteCount + 1;
            }
            _x = xScale;

            //留出2个像素空间，防止价格数据和顶部、底部格子线重合
             _y = 2 + (float) (height * (maxPrice - r.price)) / range;
            // A price at the bottom level maps to height + 2, which is outside the chart, so it is
            // pulled up by 4; with height 200 it ends at 198.
            if (_y >= height) {
                _y -= 4;
            }
            // Average prices carry four decimal places while prices carry decimals places, so the
            // average is divided by 10^(4 - decimals). With decimals 2, an avgPrice of 123456
            // becomes 1234.56; this line gets no 2-pixel offset.
            double r1=4-decimals;
            _y2 = (float) (height * (maxPrice - (r.avgPrice / Math.pow(10, r1))) / range);
            // The fill outline starts at the bottom edge under the first point, then traces one
            // pixel below the price line.
            if (i == 0) {
                pricePath.moveTo(_x, _y);
                avgPath.moveTo(_x, _y2);

                fillPath.moveTo(_x, height - 1);

                fillPath.lineTo(_x, _y + 1);
            } else if (i == count - 1) {
                pricePath.lineTo(_x, _y);
                avgPath.lineTo(_x, _y2);

                // At the last point the fill drops back to the bottom edge and closes, which
                // encloses the area under the price line.
                fillPath.lineTo(_x, height - 1);
                fillPath.close();
            } else {
                pricePath.lineTo(_x, _y);
                avgPath.lineTo(_x, _y2);

                fillPath.lineTo(_x, _y + 1);
            }
            i++;
        }
        if (minuteCount != 0) {
            // After the loop i equals the item count; 100 points with width 482 and minuteCount
            // 241 give 200.
            lastPointX = width * i / minuteCount;
        }



        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(pricePath, pricePaint);
        // The color is set on every draw because setQuote never sets a color on avgPaint.
        avgPaint.setColor(highlightColor);
        if (quote != null && (MarketTypeResolver.classifyQuote(quote) == 8
                || RepoDateUtil.isPledgeType(RepoDateUtil.getPledgeType(quote.code)))) {
            return;//质押回购的均线不显示
        }
        canvas.drawPath(avgPath, avgPaint);
    }

    /**
     * 请求分时数据后，根据行情计算纵轴价格刻度、百分比和线条颜色
     */
    public void setQuote(Security quote) {
        // Does nothing until setTrendData has supplied points, since every level comes from them.
        // Nothing here invalidates, so new levels show only on the next draw.
        if (quote == null || trendData == null) {
            return;
        }
        this.quote = quote;
        priceLevels = new ArrayList<>();
        decimals = quote.securityType;
        // For pledge types the average bounds stay 0, so the upper bound starts from quote.change
        // alone and the lower bound from quote.changeRate.
        int avgPriceMax = 0, avgPriceMin = 0, i = 0;
        double r1=4-decimals;
        //计算当日所有均价的最大最小
        if (!RepoDateUtil.isPledgeType(RepoDateUtil.getPledgeType(quote.code))) {
            for (TrendPoint r : trendData.items) {
                avgPriceMax = Math.max(avgPriceMax, r.avgPrice);
                // The first average seeds the minimum, while avgPriceMax starts from 0.
                if (i == 0) {
                    avgPriceMin = r.avgPrice;
                }
                avgPriceMin = Math.min(avgPriceMin, r.avgPrice);
                i++;
            }
            // Scaled into price units by the same divisor that drawTrendLines applies to each
            // average.
            avgPriceMax = (int) (avgPriceMax / Math.pow(10, r1));
            avgPriceMin = (int) (avgPriceMin / Math.pow(10, r1));
        }
        int highestPrice = Math.max(avgPriceMax, quote.change);
        // A zero average minimum is read as having no averages, so quote.changeRate alone starts
        // the lower bound.
        int lowestPrice = avgPriceMin == 0 ? quote.changeRate : Math.min(avgPriceMin, quote.changeRate);
        // Every minute price widens the bounds so that the whole line fits the scale.
        for (TrendPoint r : trendData.items) {
            highestPrice = Math.max(highestPrice, r.price);
            lowestPrice = Math.min(lowestPrice, r.price);
        }

        int preClose = quote.volume;
        int tempMax = highestPrice - preClose;//高于pcp的最大值与pcp的差值
        int tempMin = preClose - lowestPrice;
        // The levels are made symmetric around preClose using the larger distance, which keeps the
        // reference level on the middle row. With preClose 1000, highest 1060 and lowest 980,
        // tempMax 60 wins and the levels are 1060, 1030, 1000, 970, 940.
        if (tempMax >= tempMin) {
            int mid = DecimalUtils.divideIntRounded(tempMax, 2);//分割为上下两份
            priceLevels.add(highestPrice);
            priceLevels.add(preClose + mid);
            priceLevels.add(preClose);
            priceLevels.add(preClose - mid);
            priceLevels.add(preClose - tempMax);
        } else {
            int mid = DecimalUtils.divideIntRounded(tempMin, 2);//分割为上下两份
            priceLevels.add(preClose + tempMin);
            priceLevels.add(preClose + mid);
            priceLevels.add(preClose);
            priceLevels.add(preClose - mid);
            priceLevels.add(lowestPrice);
        }

        // The middle label is fixed because level 2 always equals preClose; for the levels above,
        // the others read 6.00%, 3.00%, -3.00% and -6.00%.
        axisLabels = new ArrayList<>();
        axisLabels.add(getPercentText(0));
        axisLabels.add(getPercentText(1));
        axisLabels.add("0.00%");
        axisLabels.add(getPercentText(3));
        axisLabels.add(getPercentText(4));

        // Colors follow quote.amplitude against quote.volume, the same value used as preClose:
        // above gives the up colors, below the down colors and equal the gray ones.
        if (quote.amplitude > quote.volume) {
            pricePaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTrendPriceUp));
            fillPaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTrendUpBg));
        } else if (quote.amplitude < quote.volume) {
            pricePaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTrendPriceDown));
            fillPaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTrendDownBg));
        } else if (quote.amplitude == quote.volume) {
            pricePaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTrendPriceGray));
            fillPaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTrendNormalBg));
        }
    }

    /**
     * Gives one level's change from the middle level as a percent of it; 1015 against 1000 gives
     * 1.50%, and 985 gives -1.50%.
     */
    private String getPercentText(int line) {
        if (priceLevels == null || priceLevels.size() != 5) {
            // The empty text covers calls made before all five levels exist.
            return "";
        }
        int value = priceLevels.get(line);
        int preClose = priceLevels.get(2);//前收
        BigDecimal num1 = new BigDecimal(value - preClose);
        BigDecimal num2 = new BigDecimal(preClose);
        try {
            //四舍五入  保留2位小数
            BigDecimal result = num1.multiply(new BigDecimal(100)).divide(num2, 2, BigDecimal.ROUND_HALF_UP);
            return result.toString() + "%";
        } catch (Exception e) {
            //前收 为0 可以出现异常
            return "0.0%";
        }
    }

    @Override
    protected void onCrosshairMove() {
        super.onCrosshairMove();
        getCurrentTrend();
    }

    /**
     * Maps touchX to a minute index, clamps it to the points that exist, snaps touchX onto that
     * column and reports both values. With width 482, minuteCount 241 and touchX 101, the index is
     * 50 and touchX becomes 100.
     */
    public void getCurrentTrend() {
        if (trendData == null || trendData.items.size() <= 0) {
            return;
        }
        int currentIndex = (int) (touchX * minuteCount / width);
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        // A touch to the right of the last received minute selects the last point, so the
        // crosshair stops where the line ends.
        if (currentIndex > trendData.items.size() - 1) {
            currentIndex = trendData.items.size() - 1;
        }

        touchX = (width * currentIndex) / minuteCount;
        DebugLog.logInfoWithTag(TAG, "当前按下" + minuteCount + "分钟的 第几分钟" + currentIndex);
        if (curShowListener != null) {
            curShowListener.onCurShow(showLine, touchX, currentIndex);
        }
    }


}
