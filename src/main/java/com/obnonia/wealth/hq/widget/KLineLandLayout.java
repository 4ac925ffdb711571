/*
 * Shows a landscape K-line chart, with an upper price view and a lower indicator view, and wires
 * both to a KLineController. setKLineItems hands the records and the upper view's K-line width to
 * the controller, which reports back through onChartData; that sets the date labels, gives both
 * views their drawing info and fills the MA/Bollinger and indicator texts. Crosshair movement in
 * either view is mirrored to the other view and stored in crosshairShown and curKLinePos, so the
 * texts show values at that candle. setIndicatorTypes must supply a non-empty list before data
 * arrives, because onChartData and updateIndicatorText index that list without a guard.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.LongClickImageView;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.bean.TradeRecordList;
import com.obnonia.wealth.hq.callback.ChartDataCallback;
import com.obnonia.wealth.hq.chart.IndexPresenter;
import com.obnonia.wealth.hq.chart.KLineController;
import com.obnonia.wealth.hq.helper.ToastUtil;
import com.obnonia.wealth.hq.indicator.IndicatorCallback;
import com.obnonia.wealth.hq.indicator.IndicatorData;
import com.obnonia.wealth.hq.indicator.IndicatorTextFormatter;
import com.obnonia.wealth.hq.indicator.ListIndexUtil;
import com.obnonia.wealth.hq.data.model.SignalPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 横屏下的K线图布局
 */
public class KLineLandLayout extends ZoomLinearLayout
        implements ChartDataCallback
{
    /**
     * Log tag passed to every DebugLog call in this class.
     */
    private static final String TAG = KLineLandLayout.class.getSimpleName();
    private Context context;

    // K线视图
    private KLineUpView upView;

    // 横屏缩放控制按钮
    private LongClickImageView expandButton;     // 缩放控制按钮
    private LongClickImageView zoomUpButton;     // 放大
    private LongClickImageView zoomDownButton;   // 缩小
    private LongClickImageView moveLeftButton;   // 平移
    private LongClickImageView moveRightButton;  // 平移

    // K线时间表
    private TextView startDateTextView;
    private TextView endDateTextView;

    // K线数据
    private List<TradeRecord> klineItems;
    /**
     * Index into the dataBundle lists: the last item while no crosshair is shown, otherwise the
     * candle under the crosshair as reported by either view.
     */
    private int curKLinePos;

    /**
     * Created once in initData, so the zoom, pan and data calls below always have a controller.
     */
    private KLineController presenter = null;

    private boolean expanded = false;        // 缩放控制按钮是否处于展开状态
    /**
     * Kept so onChartData and notifyKLineChanged can reapply the last period passed to setPeriod.
     */
    private byte period = 1;

    private IndicatorCallback kLineListener = null;

    // K线指标数据
    private IndicatorData dataBundle = null;
    /**
     * Copied from the Security in setKLineConfig and copied back into the snapshot built by
     * notifyKLineChanged.
     */
    private byte adjustType = 0;
    private int subType = 1;
    private KLineDownView downView;
    private TextView maTextView;        // 上面布林或均线
    private TextView indicatorTextView;    // 指标

    /**
     * While true, indicator switching by tap is ignored and texts show values at curKLinePos
     * rather than the latest values.
     */
    private boolean crosshairShown = false;        // 十字星状态

    /**
     * Indicator types cycled by tapping the lower view; indicatorIndex must stay a valid index
     * into this list.
     */
    private List<Integer> indicatorTypes = new ArrayList<>();
    private TextView indicMaxTextView;

    private int indicatorIndex = 0;

    /**
     * Replaced in initData by a list holding 12 and 6; the entry at periodIndex picks MA text (12)
     * or Bollinger text (anything else).
     */
    private List<Integer> periodTypes = new ArrayList<>();

    private int periodIndex = 0;
    private Security stockInfo = null;
    /**
     * Only stored here; nothing in this class reads it back.
     */
    private IndexPresenter reqHandle = null;

    public KLineLandLayout(Context context)
    {
        super(context);
        // Both constructors run the same view lookup first, then the controller and period setup.
        initView(context);
        initData();
    }

    public KLineLandLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
        initData();
    }

    private void initView(Context context)
    {
        this.context = context;
        setOrientation(VERTICAL);
        // One SPACE_5 dimension pads left, right and bottom; the top has no padding.
        int verticalPadding = (int) getResources().getDimension(R.dimen.SPACE_5);
        setPadding(verticalPadding, 0, verticalPadding, verticalPadding);
        // Attaching to this layout makes the inflated children its own, so the findViewById calls
        // below resolve.
        LayoutInflater.from(context).inflate(R.layout.ql_layout_kline_land, this, true);

        upView = findViewById(R.id.klineUpView);
        expandButton = findViewById(R.id.iv_expand);
        zoomUpButton = findViewById(R.id.iv_zoom_up);
        zoomDownButton = findViewById(R.id.iv_zoom_down);
        moveLeftButton = findViewById(R.id.iv_move_left);
        moveRightButton = findViewById(R.id.iv_move_right);

        startDateTextView = findViewById(R.id.tv_startDate);
        endDateTextView = findViewById(R.id.tv_endDate);

        downView = findViewById(R.id.kLineDownView);
        maTextView = findViewById(R.id.tv_MA);
        indicatorTextView = findViewById(R.id.tv_indic);
        indicMaxTextView = findViewById(R.id.tv_indicMax);

        // Listeners are bound only after every view has been looked up.
        bindListeners();
    }

    private void initData()
    {
        // The presenter reports results back through this layout's ChartDataCallback methods.
        presenter = new KLineController(this);

        // Overwrites the list from the field initializer.
        periodTypes = new ArrayList<>();
        periodTypes.add(12);
        periodTypes.add(6);
    }

    public void setIndicatorTypes(List<Integer> data)
    {
        // Reset first so the index stays valid for the new list, whatever its length.
        indicatorIndex = 0;
        indicatorTypes.clear();
        indicatorTypes.addAll(data);
    }


    private void bindListeners()
    {
        upView.setOnCurShowListener(upCurShowListener);
        upView.setOnWidthChangedListener(upWidthListener);
        expandButton.setOnClickListener(clickListener);
        zoomUpButton.setOnClickListener(clickListener);
        zoomDownButton.setOnClickListener(clickListener);
        moveLeftButton.setOnClickListener(clickListener);
        moveRightButton.setOnClickListener(clickListener);

        // 长按连续触发
        zoomUpButton.setLongClickRepeatListener(longClickListener);
        zoomDownButton.setLongClickRepeatListener(longClickListener);
        moveLeftButton.setLongClickRepeatListener(longClickListener);
        moveRightButton.setLongClickRepeatListener(longClickListener);

        downView.setOnCurShowListener(downCurShowListener);
        downView.setClickSwitchEnabled(true);
        downView.setOnClickSwitchIndicListener(new KLineDownView.OnSwitchIndicListener()
        {
            @Override
            public void onSwitchIndicClick()
            {
                // Tapping is ignored while the crosshair is up, so the indicator under the
                // crosshair stays fixed.
                if (crosshairShown)
                {
                    return;
                }

                // Wraps around: with three types, index 2 goes to 3 and is reset to 0.
                indicatorIndex++;
                if (indicatorIndex == indicatorTypes.size())
                {
                    indicatorIndex = 0;
                }
                int type = indicatorTypes.get(indicatorIndex);
                presenter.setIndicatorAndRefresh(type);
                updateIndicatorText();
                if (kLineListener != null)
                {
                    kLineListener.onIndexSelected(type);
                }
            }
        });
    }

    // 刷新指标
    private void refreshIndicator()
    {
        updateIndicatorText();
    }

    public void setKLineConfig(Security stockBean)
    {
        stockInfo = stockBean;
        // A null bean clears stockInfo, which makes updateIndicatorText return early, but
        // adjustType and subType keep their old values.
        if (stockInfo == null)
        {
            return;
        }

        adjustType = stockBean.securityType;
        subType = stockBean.multiplier;
    }

    // 数据接口
    public void setKLineItems(TradeRecordList klineItems)
    {
        // Null or empty input is ignored; the previous records and chart stay in place.
        if (klineItems == null || klineItems.records.size() == 0)
        {
            return;
        }

        // Kept so upWidthListener can resend the same records when the chart width changes.
        this.klineItems = klineItems.records;

        presenter.setData(klineItems.records, upView.getKLineWidth(), stockInfo);
    }

    public void setPeriod(byte period)
    {
        try
        {
            // Stored before the dataBundle check so a later onChartData call reapplies it.
            this.period = period;

            if (dataBundle == null)
            {
                return;
            }

            if (periodTypes.get(periodIndex) == 12)
            {
                if (!crosshairShown)
                {
                    // With no crosshair the newest MA5 entry is shown; the MA10 and MA20 lists are
                    // read at the same index.
                    curKLinePos = dataBundle.ma5Items.size() - 1;
                }
                SignalPoint ma5 = dataBundle.ma5Items.get(curKLinePos);
                SignalPoint ma10 = dataBundle.ma10Items.get(curKLinePos);
                SignalPoint ma20 = dataBundle.ma20Items.get(curKLinePos);

                IndicatorTextFormatter.setMaText(maTextView, stockInfo, period, ma5, ma10, ma20);
            }
            else
            {
                if (!crosshairShown)
                {
                    // An empty middle list gives -1 here.
                    curKLinePos = dataBundle.bollingerData.middle.size() - 1;
                }
                // curKLinePos becomes -1 when middle is empty, so this returns before reading any
                // list.
                if (curKLinePos == -1)
                {
                    return;
                }

                float mid = dataBundle.bollingerData.middle.get(curKLinePos);
                float top = dataBundle.bollingerData.upper.get(curKLinePos);
                float bot = dataBundle.bollingerData.lower.get(curKLinePos);

                IndicatorTextFormatter.setBollText(maTextView, stockInfo, period, mid, top, bot);
            }
        }
        catch (Exception e)
        {
            // Any failure, such as an index past a list's end, is only logged; the MA text keeps
            // its previous content.
            DebugLog.logErrorWithTag(TAG, e.toString());
        }
    }

    public void setPeriodType(int type)
    {
        // The index picks MA or Bollinger text in setPeriod, and the type is also passed on to the
        // controller.
        periodIndex = ListIndexUtil.indexOf(periodTypes, type);
        presenter.setPeriod(type);
    }

    public void setIndicatorType(int type)
    {
        // The index is updated before the text refresh, so the text already uses the new type.
        indicatorIndex = ListIndexUtil.indexOf(indicatorTypes, type);
        updateIndicatorText();
        presenter.setIndicatorAndRefresh(type);
    }

    @Override
    public void onChartData(IndicatorData data)
    {

        // Null data or data with no turnovers is ignored, and the previous dataBundle stays in
        // use.
        if (data == null || data.turnovers.size() == 0)
        {
            return;
        }

        this.dataBundle = data;

        // K线起止日期
        startDateTextView.setText(DateUtils.formatYyyyMmDd(data.turnovers.get(0).id));
        // The labels come from the id of the first and last turnover, formatted by DateUtils.
        endDateTextView.setText(DateUtils.formatYyyyMmDd(data.turnovers.get(data.turnovers.size() - 1).id));

        // Each view gets the same data with its own selected type: the period type above, the
        // indicator type below.
        upView.setDrawInfo(data, periodTypes.get(periodIndex));
        downView.setDrawInfo(data, indicatorTypes.get(indicatorIndex));

        // When the crosshair is shown, its position is kept so the texts stay on that candle after
        // new data arrives.
        if (!crosshairShown)
        {
            curKLinePos = this.dataBundle.turnovers.size() - 1;
            updateIndicatorText();
        }

        // Refreshes the MA or Bollinger text for the new data using the stored period.
        setPeriod(period);

    }

    @Override
    public void onMessage(String str)
    {
        // Messages from the controller are shown as a toast.
        ToastUtil.show(context, str);
    }

    // 更新指标
    private void updateIndicatorText()
    {
        if (dataBundle == null || stockInfo == null)
        {
            return;
        }

        // This read is outside the try blocks, so an empty indicatorTypes list throws here.
        int indicatorType = indicatorTypes.get(indicatorIndex);

        if (crosshairShown)
        {
            try
            {
                // Values at the crosshair candle.
                int pos = curKLinePos;
                IndicatorTextFormatter.setIndicatorTextAt(
                        indicatorTextView, dataBundle, pos, indicatorType, stockInfo);
            }
            catch (Exception e)
            {
                DebugLog.logErrorWithTag(TAG, e.toString());
            }
        }
        else
        {
            try
            {
                // Values chosen by IndicatorTextFormatter for this type when no crosshair is
                // shown.
                IndicatorTextFormatter.setIndicatorTextOfType(
                        indicatorTextView, indicatorType, dataBundle, stockInfo);
            }
            catch (Exception e)
            {
                DebugLog.logErrorWithTag(TAG, e.toString());
            }
        }
    }

    // 上下视图共享数据

    private TrendGridChart.CurShowListener upCurShowListener = new TrendGridChart.CurShowListener()
    {
        @Override
        public void onCurShow(boolean show, float pos, int curPos)
        {
            DebugLog.logInfoWithTag(TAG, "OnCurShowListener：" + show + " curKLinePos:" + curPos);
            crosshairShown = show;
            curKLinePos = curPos;

            if (downView != null)
            {
                downView.setCrosshair(show, pos);
            }
            notifyKLineChanged();
        }
    };

    private TrendGridChart.CurShowListener downCurShowListener = new TrendGridChart.CurShowListener()
    {
        @Override
        public void onCurShow(boolean show, float pos, int curPos)
        {
            DebugLog.logInfoWithTag(TAG, "OnCurShowListener：" + show + " curKLinePos:" + curPos);
            crosshairShown = show;
            curKLinePos = curPos;

            if (upView != null)
            {
                upView.setCrosshair(show, pos);
            }
            notifyKLineChanged();
        }
    };

    private KLineUpView.OnWidthChangedListener upWidthListener = new KLineUpView.OnWidthChangedListener()
    {
        @Override
        public void onWidthChanged(int width)
        {
            DebugLog.logInfoWithTag(TAG, "onChanged--->width:" + upView.getKLineWidth());
            // Width changes are ignored until records have arrived; after that the same records
            // are resent with the new width.
            if (presenter == null || klineItems == null || klineItems.size() == 0)
            {
                return;
            }
            presenter.setData(klineItems, width, stockInfo);
        }
    };

    private void notifyKLineChanged()
    {
        // The MA/Bollinger text is only refreshed here while the crosshair is shown; the indicator
        // text is refreshed either way.
        if (crosshairShown)
        {
            setPeriod(period);
        }
        refreshIndicator();

        // A new Security is built on every call; with the crosshair hidden the listener gets it
        // without any fields set here.
        Security stock = new Security();
        TradeRecord itemBean;
        if (crosshairShown)
        {
            // Reads the turnover at the crosshair index and copies its fields into the snapshot.
            itemBean = dataBundle.turnovers.get(curKLinePos);
            stock.securityType = adjustType;
            stock.multiplier = subType;
            stock.amplitude = itemBean.flag;
            stock.bidPrice = itemBean.extra;
            stock.lastPrice = itemBean.type;
            stock.volume = itemBean.kindB;
            stock.change = itemBean.direction;
            stock.changeRate = itemBean.status;
            stock.pageSize = itemBean.kindC;
            // pageNo is set to 0 on every snapshot.
            stock.pageNo = 0;
            stock.askTotal = itemBean.amount;
            stock.bidTotal = itemBean.total;

            // The upper view's bottom label shows the crosshair candle's date.
            upView.setBtmRectText(DateUtils.formatYyyyMmDd(itemBean.id));
        }

        if (kLineListener != null)
        {
            kLineListener.onDataUpdated(crosshairShown, stock);
        }
    }

    public void setOnKLineListener(IndicatorCallback listener)
    {
        kLineListener = listener;
    }

    // 点击事件
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // One listener serves all five buttons, dispatching on view id.
            int id = v.getId();
            if (id == R.id.iv_expand)
            {
                // The expand button toggles the stored state and shows or hides the other four
                // buttons.
                expanded = !expanded;
                setExpanded(expanded);
            }
            else if (id == R.id.iv_zoom_up)
            {
                onZoomIn();
            }
            else if (id == R.id.iv_zoom_down)
            {
                onZoomOut();
            }
            else if (id == R.id.iv_move_left)
            {
                onEnterFullScreen();
            }
            else if (id == R.id.iv_move_right)
            {
                onExitFullScreen();
            }
        }
    };

    /**
     * Holding a button repeats the same action as a tap; the expand button has no repeat listener.
     */
    private LongClickImageView.RepeatClickListener longClickListener = new LongClickImageView.RepeatClickListener()
    {
        @Override
        public void onRepeat(View v)
        {
            int id = v.getId();
            if (id == R.id.iv_zoom_up)
            {
                onZoomIn();
            }
            else if (id == R.id.iv_zoom_down)
            {
                onZoomOut();
            }
            else if (id == R.id.iv_move_left)
            {
                onEnterFullScreen();
            }
            else if (id == R.id.iv_move_right)
            {
                onExitFullScreen();
            }
        }
    };

    /**
     * The expand icon and the visibility of all four action buttons follow the same flag.
     */
    private void setExpanded(boolean expanded)
    {
        // 缩放按钮状态
        expandButton.setImageResource(expanded ?
                R.drawable.btn_pack_up_default : R.drawable.btn_deploy_default);

        // 缩放按钮图标显示状态
        zoomUpButton.setVisibility(expanded ? VISIBLE : GONE);
        zoomDownButton.setVisibility(expanded ? VISIBLE : GONE);
        moveLeftButton.setVisibility(expanded ? VISIBLE : GONE);
        moveRightButton.setVisibility(expanded ? VISIBLE : GONE);

    }

    public void setStockData(Security stockBean)
    {
        // Null guard; on null input the upper view keeps its previous stock data.
        if (upView == null || stockBean == null)
        {
            return;
        }
        upView.setStockData(stockBean);
    }

    public void setReqHandle(IndexPresenter reqHandle)
    {
        this.reqHandle = reqHandle;
    }

    @Override
    public void onZoomIn()
    {
        // Zooming is done by the controller; both the tap and long-press listeners come here.
        presenter.zoomIn();
    }

    @Override
    public void onZoomOut()
    {
        presenter.zoomOut();
    }

    @Override
    public void onEnterFullScreen()
    {
        // The move-left button routes here, and this pans the chart through presenter.moveLeft.
        presenter.moveLeft();
    }

    @Override
    public void onExitFullScreen()
    {
        // The move-right button routes here, and this pans the chart through presenter.moveRight.
        presenter.moveRight();
    }
}
