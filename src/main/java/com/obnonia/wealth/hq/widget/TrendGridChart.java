/*
 * Abstract base View for the intraday chart panes. On each draw it takes the current size, then
 * draws the border and dashed grid, the subclass's drawChart, an optional reference line and the
 * crosshair, in that order. Touch handling is split three ways. A horizontal move of more than 50
 * pixels posts a FlagHolder on EventBus. A long press shows the crosshair and lets it follow the
 * finger. A tap either calls onIndicatorSwitch or toggles the crosshair. Subclasses share the
 * crosshair state through protected fields and react through onCrosshairMove and
 * onIndicatorSwitch.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.event.FlagHolder;
import com.obnonia.wealth.hq.indicator.IndicatorData;

import org.greenrobot.eventbus.EventBus;

import cn.feng.skin.manager.loader.SkinManager;

public abstract class TrendGridChart extends View {
    private static final String TAG = "TrendGridChart";
    /**
     * Receives the showLine flag, the snapped x and the data index from a subclass's
     * onCrosshairMove. When a tap hides the crosshair it receives false, -1, -1.
     */
    public interface CurShowListener {
        void onCurShow(boolean showLine, float touchX, int index);
    }
    protected static final Float STROKE_WIDTH_LARGE = 3.0f;
    protected static final Float STROKE_WIDTH = 2f;
    /**
     * Dashes of 8 pixels on and 8 off, starting 1 pixel into the pattern.
     */
    private static final PathEffect DASH_EFFECT = new DashPathEffect(new float[]{8, 8, 8, 8}, 1);
    protected float colWidth;
    protected float rowHeight;
    /**
     * Set from getWidth and getHeight at the start of each onDraw, so subclasses see the size of
     * the last frame. They are 0 before the first draw.
     */
    protected int width,height;
    protected int rowCount = 3;//横向虚线条数（把Y轴分成N+1个区域）
    protected int colCount = 3;//纵向虚线条数（把X轴分成N+1个区域）
    protected int upColor;                                    //上涨色
    protected int downColor;                                    //下跌色
    protected int textColor;                                    //文字色

    protected int redColor;
    protected int greenColor;
    protected int grayColor;

    private int dividerColor;                                    //网格分隔线色
    /**
     * -1 marks that there is no crosshair x; drawCrosshair then returns without drawing.
     */
    protected float touchX = -1;                                        //十字线X坐标
    protected float touchY = -1;                                        //十字线Y坐标
    protected boolean showLine = false;                         //显示十字线

    /**
     * resetCrosshair sets this. The subclass's drawChart clears it after skipping one frame.
     */
    protected boolean skipDraw = false; //false时，表示需要绘制，true时，不绘制

    private String btmRectText;
    private Paint gridPaint;
    private Paint borderPaint;
    private Paint textPaint;
    private int precision;
    private IndicatorData dataInfo;
    private Security stockInfo;

    /**
     * Set by the long-click listener so that ACTION_MOVE drags the crosshair. ACTION_UP and
     * ACTION_CANCEL clear it.
     */
    private boolean longPressed = false;

    /**
     * When true after onIndicatorSwitch, a tap that had no crosshair ends there instead of showing
     * one.
     */
    protected boolean switchingIndic = false;
    protected CurShowListener curShowListener = null;

    //底部矩形，默认不展示
    protected boolean btmRectVisible = false;

    //是否已经处理滑动事件
    private boolean swipeHandled = false;


    public TrendGridChart(Context context) {
        super(context);
        initChart();
    }

    public TrendGridChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    /**
     * Skin colours are read once here. refreshSkin re-reads only the background and divider
     * colours.
     */
    private void initChart() {
        setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorContent));
        dividerColor = SkinManager.getInstance().getColor(R.color.qlColorDivider);
        upColor = SkinManager.getInstance().getColor(R.color.qlColorUp);
        downColor = SkinManager.getInstance().getColor(R.color.qlColorDown);
        textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        redColor = SkinManager.getInstance().getColor(R.color.qlColorColumnRed);
        greenColor = SkinManager.getInstance().getColor(R.color.qlColorColumnGreen);
        grayColor = SkinManager.getInstance().getColor(R.color.qlColorColumnGray);

        initPaints();
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A gesture that already counted as a swipe does not turn into a crosshair.
                if (swipeHandled) {
                    return false;
                }

                longPressed = true;

                DebugLog.logInfoWithTag(TAG,  "OnLongClick--->isShowLine:" + showLine + "downX:" + touchX);

                // Shows the crosshair at the x recorded on ACTION_DOWN. onCrosshairMove lets the
                // subclass snap it before the redraw.
                showLine = true;
                onCrosshairMove();
                invalidate();
                return false;
            }
        });
    }

    /**
     * Re-applies the skin's background and divider colours, then redraws.
     */
    public void refreshSkin() {
        setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorContent));
        dividerColor = SkinManager.getInstance().getColor(R.color.qlColorDivider);
        if (gridPaint != null) {
            gridPaint.setColor(dividerColor);
        }
        if (textPaint != null) {
            textPaint.setColor(textColor);
        }
        invalidate();
    }

    private void initPaints() {
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(dividerColor);
        gridPaint.setStrokeWidth(2);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorBorder));
        borderPaint.setStrokeWidth(2);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(dividerColor);
        gridPaint.setStrokeWidth(2);

        textPaint = new Paint();
        textPaint.setStrokeWidth(getResources().getDimension(R.dimen.SPACE_1));
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        // The digit typeface is loaded from assets each time a chart is constructed.
        Typeface digitTypeFace = Typeface.createFromAsset(getResources().getAssets(), "fonts/digital.ttf");
        textPaint.setTypeface(digitTypeFace);
        textPaint.setTextSize(getResources().getDimension(R.dimen.sub_text_12));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        height = getHeight();
        // Integer division: a width of 400 with colCount 3 gives columns of 100. A height of 201
        // with rowCount 1 gives rows of 100.
        colWidth = width / (colCount + 1);
        rowHeight = height / (rowCount + 1);
        drawGrid(canvas);
        // The grid goes under the data, and the reference line and crosshair are drawn over it.
        drawChart(canvas);
        drawReferenceLine(canvas);
        drawCrosshair(canvas);
    }

    public void setBtmRectVisiblity(boolean visiblity) {
        this.btmRectVisible = visiblity;
    }

    protected void drawGrid(Canvas canvas) {
        drawBorder(canvas);
        drawVerticalGrid(canvas);
        drawHorizontalGrid(canvas);
    }

    protected abstract void drawChart(Canvas canvas);
    /**
     * 绘制边框
     */
    private void drawBorder(Canvas canvas) {
        // top left right bottom
        canvas.drawLine(0, 0, width, 0, borderPaint);
        canvas.drawLine(0, 0, 0, height, borderPaint);
        canvas.drawLine(width, 0, width, height, borderPaint);
        canvas.drawLine(0, height, width, height, borderPaint);
    }

    /**
     * 绘制纵向虚线
     */
    private void drawVerticalGrid(Canvas canvas) {
        //在X轴中添加N条垂直的线
        for (int i = 1; i <= colCount; i++) {
            // The dash effect is cleared after the loop so the paint is left solid.
            gridPaint.setPathEffect(DASH_EFFECT);
            float startX = colWidth * i;
            canvas.drawLine(startX, 0, colWidth * i, height, gridPaint);
        }
        gridPaint.setPathEffect(null);
    }

    /**
     * 绘制十字线
     */
    protected void drawCrosshair(Canvas canvas) {
        // Hidden, or no x recorded since the last reset.
        if (!showLine || touchX == -1) {
            return;
        }

        //  绘制垂直线
        float btmRectTop = height;
        //线中的文字
        if (btmRectVisible && !TextUtils.isEmpty(btmRectText)) {
            // Bottom text box, centred under the crosshair, showing the text given to
            // setBtmRectText.
            Rect btmRect = new Rect();
            textPaint.getTextBounds(btmRectText, 0, btmRectText.length(), btmRect);
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            float rectWidth = measureTextWidth(textPaint, btmRectText);
            float offsetWidth = rectWidth / 2;

            // Clamped inside the pane. With width 400 and a text width of 60, touchX 390 gives
            // 360, which moves to 338. touchX 10 gives -20, which moves to 2.
            float btmRectLeft = touchX - offsetWidth;
            if (btmRectLeft > width - rectWidth) {
                btmRectLeft = width - rectWidth - 2;
            } else if (btmRectLeft < 2) {
                btmRectLeft = 2;
            }

            float btmRectRight = btmRectLeft + rectWidth;
            // The vertical line below stops at this top edge so it does not cross the text.
            btmRectTop = height - (fm.descent - fm.ascent);
            float btmTxtTop = height - 2;
            float btmRectBtm = height - 2;
            //先画一个矩形
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorMainBg));
            canvas.drawRect(btmRectLeft - 2, btmRectTop, btmRectRight, btmRectBtm, textPaint);
            textPaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorSecondText));
            canvas.drawText(btmRectText, btmRectLeft, btmTxtTop - 2, textPaint);
            //再画一下矩形的边框
            textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(btmRectLeft - 2, btmRectTop, btmRectRight, btmRectBtm, textPaint);
        }

        textPaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
        canvas.drawLine(touchX, 0, touchX, btmRectTop, textPaint);

        //绘制水平线
        float rightRectLeft = width;
        float leftRectRight = 0;
        String rightRectTxt = "";

        // Value box; shown only when btmRectVisible is set and setData has supplied the range.
        if (btmRectVisible && dataInfo != null) {
            float y = touchY;
            if (touchY < 0) {
                y = 0;
            } else if (y > height) {
                y = height;
            }

            // Maps y linearly onto the data range. With height 200, y 50, min 10 and max 20, the
            // value is 10 + 150 / 200 * 10 = 17.5. It is scaled by 10 to the power of precision.
            rightRectTxt = DecimalUtils.scaleDoubleToString(dataInfo.minValue + (height - y)/ height * (dataInfo.maxValue - dataInfo.minValue),
                    (int) Math.pow(10, precision), QuoteFormatter.getDecimalPlaces(stockInfo));

            Rect rightRect = new Rect();
            textPaint.getTextBounds(rightRectTxt, 0, rightRectTxt.length(), rightRect);
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            // Here rectHeight holds the measured text width and rectWidth holds the line height.
            float rectHeight = measureTextWidth(textPaint, rightRectTxt);
            float rectWidth = fm.descent - fm.ascent;

            // When the finger is in the right half the box goes at the left edge, otherwise at the
            // right edge, keeping it away from the vertical line.
            if (touchX > width / 2) {
                leftRectRight = 2;
            } else {
                leftRectRight = width - rectHeight - 2;
            }

            // Centred on touchY and clamped between 2 and the bottom edge.
            float rightRectTop = touchY - rectWidth / 2;
            if (rightRectTop > height - rectWidth) {
                rightRectTop = height - rectWidth;
            } else if (rightRectTop < 2) {
                rightRectTop = 2;
            }

            rightRectLeft = leftRectRight + rectHeight;
            float rightRectBtm = rightRectTop + rectWidth - 2;

            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorMainBg));
            canvas.drawRect(leftRectRight, rightRectTop, rightRectLeft, rightRectBtm, textPaint);
            textPaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorSecondText));
            canvas.drawText(rightRectTxt, leftRectRight, rightRectBtm - 2, textPaint);
            //再画一下矩形的边框
            textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(leftRectRight, rightRectTop, rightRectLeft, rightRectBtm, textPaint);
        }

        // touchY stays -1 until the first touch, so no horizontal line is drawn before that.
        if (touchY != -1) {
            if (touchY > (height - 1)) {
                touchY = (float) (height - 1);
            } else if (touchY < 1) {
                touchY = 1;
            }
            /*绘制十字横线：主要是这里的逻辑需要复杂一些*/
            textPaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
            textPaint.setPathEffect(DASH_EFFECT);
            if(btmRectVisible && !TextUtils.isEmpty(rightRectTxt)) {
                //避开文字矩形画线
                float startX = touchX > width / 2 ? rightRectLeft : 0;
                float endX = touchX > width / 2 ? width: leftRectRight;
                canvas.drawLine(startX, touchY, endX, touchY, textPaint);
            } else {
                //全屏画线
                canvas.drawLine(0, touchY, width, touchY, textPaint);
            }
            textPaint.setPathEffect(null);
        }
    }

    /**
     * Hides the crosshair, forgets its x and makes the next frame skip the subclass's data.
     */
    protected void resetCrosshair() {
        showLine = false;
        touchX = -1;
        skipDraw = true;
        invalidate();
    }

    /**
     * Clears the crosshair when the layout empties the chart.
     */
    public void reset() {
        resetCrosshair();
    }

    /**
     * Redraws with the data already set.
     */
    public void refresh() {
        invalidate();
    }

    /**
     * 绘制横向虚线
     */
    private void drawHorizontalGrid(Canvas canvas) {
        for (int i = 1; i <= rowCount; i++) {
            gridPaint.setPathEffect(DASH_EFFECT);
            float startY = rowHeight * i;
            canvas.drawLine(0, startY, width, rowHeight * i, gridPaint);
        }
        gridPaint.setPathEffect(null);
    }


    private void drawReferenceLine(Canvas canvas) {
        // Draws a single dashed line at the second row line, and only for a TrendUpView. With
        // rowCount 3 and height 400 it sits at y 200.
        for (int i = 1; i <= rowCount; i++) {
            if (i == 2) {
                if (this instanceof TrendUpView) {
                    borderPaint.setPathEffect(DASH_EFFECT);
                    borderPaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorReferenceLine));
                    float startY = rowHeight * i;
                    canvas.drawLine(0, startY, width, rowHeight * i, borderPaint);
                    break;
                }
            }
        }
        // borderPaint is shared with the border drawing, so its colour and solid stroke
        // are restored here.
        borderPaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorBorder));
        borderPaint.setPathEffect(null);
    }

    public float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    /**
     * ascent is negative, so this yields the full line height.
     */
    public float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Records the start point that swipe distances and the long-press crosshair use.
            case MotionEvent.ACTION_DOWN:
                swipeHandled = false;
                touchX = event.getX();
                touchY = event.getY();
                DebugLog.logInfoWithTag(TAG,  "ACTION_DOWN--->isLongClick:" + longPressed + " isShowLine:" + showLine + " downX:" + touchX);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!showLine) {
                    float moveX = event.getX();
                    // Each further 50 pixels counts again because touchX moves to the new x. For
                    // example, DOWN at 300 and a move to 240 is a left swipe that posts false.
                    if (touchX - moveX > 50) {
                        DebugLog.logInfoWithTag(TAG, "向左滑动");
                        touchX = moveX;
                        swipeHandled = true;
                        EventBus.getDefault().post(new FlagHolder(false));
                    } else if (moveX - touchX > 50) {
                        DebugLog.logInfoWithTag(TAG, "向右滑动");
                        swipeHandled = true;
                        touchX = moveX;
                        EventBus.getDefault().post(new FlagHolder(true));
                    }
                }

                // Keeps the parent from scrolling while the crosshair follows the finger.
                if (longPressed) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchX = event.getX();
                    touchY = event.getY();
                    onCrosshairMove();
                    invalidate();
                    DebugLog.logInfoWithTag(TAG, "ACTION_MOVE--->isShowLine:" + showLine + " downX:" + touchX);
                }
                break;
            case MotionEvent.ACTION_UP:

                //如果上面抬手前，向左右滑动了，那么直接返回即可
                if (swipeHandled) {
                    break;
                }

                DebugLog.logInfoWithTag(TAG,  "ACTION_UP--->isLongClick:" + longPressed);
                // Ends a long-press drag. The crosshair stays visible and the parent may intercept
                // touches again.
                if (longPressed) {
                    longPressed = false;
                    //按下时请求父类不要拦截触摸事件，这里我们再允许其拦截
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onTouchEvent(event);
                }

                // A tap without a crosshair goes to the subclass first, which may switch
                // indicators.
                if (!showLine) {
                    onIndicatorSwitch();
                }

                DebugLog.logInfoWithTag(TAG,  "ACTION_UP--->isSwitchIndic:" + switchingIndic);

                if (switchingIndic && !showLine) {
                    break;
                }

                // Otherwise a tap toggles the crosshair.
                showLine = !showLine;

                DebugLog.logInfoWithTag(TAG,  "ACTION_UP--->isShowLine:" + showLine);

                // Showing lets the subclass position the crosshair. Hiding tells the listener with
                // false, -1, -1.
                if (showLine && !switchingIndic) {
                    onCrosshairMove();
                } else {
                    if (curShowListener != null) {
                        curShowListener.onCurShow(false, -1, -1);
                    }
                }
                invalidate();
                DebugLog.logInfoWithTag(TAG,  "ACTION_UP--->isShowLine:" + showLine + " downX:" + touchX);
                break;
            case MotionEvent.ACTION_CANCEL:
                // An interrupted gesture ends long-press dragging.
                longPressed = false;
                break;
        }
        // Passing events to View.onTouchEvent lets the view detect the long press that triggers
        // the listener set in initChart.
        return super.onTouchEvent(event);
    }


    /**
     * 十字线移动
     */
    protected void onCrosshairMove() {
    }

    /**
     * 指标切换 ACTION_UP 中触发
     */
    protected void onIndicatorSwitch() {
        // The base implementation clears the flag, so a tap toggles the crosshair unless a
        // subclass sets the flag again.
        switchingIndic = false;
    }

    protected void setBtmRectText(String text) {
        this.btmRectText = text;
    }

    /**
     * security must not be null; its securityType becomes the power of ten used to scale the value
     * box.
     */
    protected void setData(IndicatorData data, Security security) {
        this.dataInfo = data;
        this.precision = security.securityType;
        stockInfo = security;
    }

    /**
     * Lets a caller show or hide the crosshair at a given x and redraw at once.
     */
    protected void setCrosshair(boolean showLine, float touchX) {
        this.showLine = showLine;
        this.touchX = touchX;
        invalidate();
    }

    public void setOnCurShowListener(TrendGridChart.CurShowListener listener) {
        this.curShowListener = listener;
    }

}
