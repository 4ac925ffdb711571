/*
 * Shows a stock's candle chart, volume chart and a switchable indicator chart, plus toolbar
 * buttons and value labels. It creates a KLineController in its constructors and forwards zoom,
 * move and indicator changes to it. The controller returns results through onChartData, which
 * stores the data, hands it to each pane and refreshes the date, MA/Boll, volume and indicator
 * texts. Touching a pane updates the shared curShowing and curKLinePos and moves the crosshair in
 * the other two panes; the text updaters read those fields to choose between the touched bar and
 * the latest bar. periodList and indicList must be filled (setPeriods, setIndicators,
 * setUpIndicator) before data arrives, because onChartData indexes both lists.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.NumberFormatter;
import com.obnonia.wealth.common.widget.LongClickImageView;
import com.obnonia.wealth.hq.activity.QLLandScapeActivity;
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

/*k线的线性布局*/
public class KLineLayout extends ZoomLinearLayout implements ChartDataCallback {
    /**
     * Hosts the candle pane (upView), the volume pane (downView) and the switchable indicator pane
     * (indicatorChart). It receives computed data from KLineController through ChartDataCallback and keeps
     * the crosshair and the value texts in step across all three panes.
     */
    private static final String TAG = "KLineLayout";
    /**
     * Kept from initViews for starting the landscape activity and for showing toasts in onMessage.
     */
    private Context context;
    /**
     * Created once per layout. Every data load, zoom, move and indicator change is routed through
     * it.
     */
    private KLineController controller = null;
    private KLineUpView upView;
    private TextView startDateView, endDateView;
    private LongClickImageView expandButton, zoomUpButton, zoomDownButton,
            moveLeftButton, moveRightButton, switchLandButton;
    /**
     * Toggled by the expand button. updateExpandState uses it to show or hide the zoom and move
     * buttons.
     */
    private boolean expanded = false;

    private KLineDownView downView, indicatorChart;
    private TextView maView, volView, volMaxView, indicView, indicMaxView;

    /**
     * Last period passed to updateMaText. It is handed to the MA/Boll text formatter and saved
     * under "kLinePeriod" before switching to landscape.
     */
    private byte klinePeriod = 1;//当前k线

    private IndicatorCallback klineListener = null;
    private IndicatorData klineData = null;//k数据

    private Security stockInfo = null;

    /**
     * True while the crosshair is visible on any pane. Each of the three CurShowListeners writes
     * it, and the switch-indicator tap is ignored while it is set.
     */
    private boolean curShowing = false;
    /**
     * Bar index under the crosshair. When the crosshair is hidden, updateMaText moves it to the
     * last bar.
     */
    private int curKLinePos;

    private List<Integer> periodList = new ArrayList<Integer>();
    /**
     * Position in periodList of the candle pane's overlay type. Type 12 gives MA and any other
     * gives Boll; setUpIndicator sets it.
     */
    private int periodIndex = 0;//当前K线指标

    private List<Integer> indicList = new ArrayList<Integer>();
    /**
     * Position in indicList of the indicator shown in the lower pane. Tapping that pane advances
     * it and wraps to 0.
     */
    private int indicIndex = 0;

    private IndexPresenter reqHandle = null;

    public KLineLayout(Context context) {
        super(context);
        initViews(context);
        initController();
    }

    public KLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initController();
    }

    private void initViews(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        // Five-unit padding on the left, right and bottom, with none on top.
        int padding = (int) getResources().getDimension(R.dimen.SPACE_5);
        setPadding(padding, 0, padding, padding);
        setBackgroundColor(cn.feng.skin.manager.loader.SkinManager.getInstance().getColor(R.color.qlColorSecondBg));
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.ql_layout_kline, this, true);
        upView = (KLineUpView) findViewById(R.id.klineUpView);
        startDateView = (TextView) findViewById(R.id.tv_startDate);
        endDateView = (TextView) findViewById(R.id.tv_endDate);
        expandButton = (LongClickImageView) findViewById(R.id.iv_expand);
        zoomUpButton = (LongClickImageView) findViewById(R.id.iv_zoom_up);
        zoomDownButton = (LongClickImageView) findViewById(R.id.iv_zoom_down);
        moveLeftButton = (LongClickImageView) findViewById(R.id.iv_move_left);
        moveRightButton = (LongClickImageView) findViewById(R.id.iv_move_right);
        switchLandButton = (LongClickImageView) findViewById(R.id.iv_switch_land);
        downView = (KLineDownView) findViewById(R.id.kLineDownView);
        indicatorChart = (KLineDownView) findViewById(R.id.kLineDownView2);
        maView = (TextView) findViewById(R.id.tv_MA);
        volView = (TextView) findViewById(R.id.tv_vol);
        volMaxView = (TextView) findViewById(R.id.tv_volMax);
        indicView = (TextView) findViewById(R.id.tv_indic);
        indicMaxView = (TextView) findViewById(R.id.tv_indicMax);
        // Listeners are bound only after every view field above is assigned, because bindListeners
        // dereferences them.
        bindListeners();
    }

    private void initController() {
        controller = new KLineController(this);
    }

    /**
     * One listener serves all six buttons and dispatches on the view id.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_expand) {
                expanded = !expanded;
                updateExpandState(expanded);
            } else if (id == R.id.iv_zoom_up) {
                onZoomIn();
            } else if (id == R.id.iv_zoom_down) {
                onZoomOut();
            } else if (id == R.id.iv_move_left) {
                controller.moveLeft();
            } else if (id == R.id.iv_move_right) {
                controller.moveRight();
            } else if (id == R.id.iv_switch_land) {
                //横屏前先记下之前选择的k线周期
                QlMobileApp.getInstance().spUtils.putInt("kLinePeriod", klinePeriod);
                // Starts the landscape screen from this view's context and passes is_trend_entry
                // as false.
                Intent intent = new Intent(context, QLLandScapeActivity.class);
                intent.putExtra("is_trend_entry", false);
                context.startActivity(intent);
            }
        }
    };

    /**
     * Fires repeatedly while a button is held. It is attached only to zoom and move, so holding
     * them steps continuously; expand and landscape react to single clicks only.
     */
    private LongClickImageView.RepeatClickListener longClickListener = new LongClickImageView.RepeatClickListener() {
        @Override
        public void onRepeat(View view) {
            int id = view.getId();
            if (id == R.id.iv_zoom_up) {
                onZoomIn();
            } else if (id == R.id.iv_zoom_down) {
                onZoomOut();
            } else if (id == R.id.iv_move_left) {
                controller.moveLeft();
            } else if (id == R.id.iv_move_right) {
                controller.moveRight();
            }
        }
    };

    private void bindListeners() {
        expandButton.setOnClickListener(clickListener);
        zoomUpButton.setOnClickListener(clickListener);
        zoomDownButton.setOnClickListener(clickListener);
        moveLeftButton.setOnClickListener(clickListener);
        moveRightButton.setOnClickListener(clickListener);
        switchLandButton.setOnClickListener(clickListener);

        zoomUpButton.setLongClickRepeatListener(longClickListener);
        zoomDownButton.setLongClickRepeatListener(longClickListener);
        moveLeftButton.setLongClickRepeatListener(longClickListener);
        moveRightButton.setLongClickRepeatListener(longClickListener);

        // Each pane gets its own listener, so whichever pane is touched drives the crosshair in
        // the other two.
        upView.setOnCurShowListener(upCurShowListener);
        downView.setOnCurShowListener(volumeCurShowListener);
        indicatorChart.setOnCurShowListener(indicatorCurShowListener);
        indicatorChart.setClickSwitchEnabled(true);
        indicatorChart.setOnClickSwitchIndicListener(new KLineDownView.OnSwitchIndicListener() {
            @Override
            public void onSwitchIndicClick() {
                // A tap while inspecting a bar does nothing, so the indicator under the crosshair
                // does not change.
                if (curShowing) {
                    return;
                }
                // With three indicators, index 2 becomes 3, equals the size and wraps to 0.
                indicIndex++;
                if (indicIndex == indicList.size()) {
                    indicIndex = 0; //最后一个后面一个是第一个
                }
                int indicator = indicList.get(indicIndex);
                // The controller recomputes and redraws. The label is refreshed from the current
                // data, and the outside listener is told the new indicator id.
                controller.setIndicatorAndRefresh(indicator);
                updateIndicatorText();
                if (klineListener != null) {
                    klineListener.onIndexSelected(indicator);
                }
            }
        });
    }

    /**
     * Candle pane touched: it mirrors the crosshair x into the volume and indicator panes first,
     * then refreshes the texts.
     */
    private TrendGridChart.CurShowListener upCurShowListener = new TrendGridChart.CurShowListener() {
        @Override
        public void onCurShow(boolean show, float x, int n) {
            DebugLog.logInfoWithTag(TAG, "OnCurShowListener：" + show + " curKLinePos:" + n);
            curShowing = show;
            curKLinePos = n;
            if (downView != null) {
                downView.setCrosshair(show, x);
            }
            if (indicatorChart != null) {
                indicatorChart.setCrosshair(show, x);
            }
            notifyCurShowChanged();
        }
    };

    /**
     * Volume pane touched: it refreshes the texts first, then mirrors the crosshair into the
     * candle and indicator panes.
     */
    private TrendGridChart.CurShowListener volumeCurShowListener = new TrendGridChart.CurShowListener() {
        @Override
        public void onCurShow(boolean show, final float x, int n) {
            DebugLog.logInfoWithTag(TAG, "mCurShowListener2：" + show + " curKLinePos:" + n);
            curShowing = show;
            curKLinePos = n;
            notifyCurShowChanged();
            if (upView != null) {
                upView.setCrosshair(show, x);
            }
            if (indicatorChart != null) {
                indicatorChart.setCrosshair(show, x);
            }
        }
    };

    /**
     * Indicator pane touched: it refreshes the texts, then mirrors the crosshair into the candle
     * and volume panes.
     */
    private TrendGridChart.CurShowListener indicatorCurShowListener = new TrendGridChart.CurShowListener() {
        @Override
        public void onCurShow(boolean show, final float x, int n) {
            DebugLog.logInfoWithTag(TAG, "mCurShowListener3：" + show + " curKLinePos:" + n);
            curShowing = show;
            curKLinePos = n;
            notifyCurShowChanged();
            if (upView != null) {
                upView.setCrosshair(show, x);
            }
            if (downView != null) {
                downView.setCrosshair(show, x);
            }
        }
    };

    /**
     * Call this before setUpIndicator, which looks the period up in this list.
     */
    public void setPeriods(List<Integer> list) {
        // Copies the entries, so later changes to the caller's list do not affect this layout.
        periodList.clear();
        periodList.addAll(list);
    }

    public void setIndicators(List<Integer> list) {
        indicList.clear();
        indicList.addAll(list);
        // Resets the selection to the first entry and tells the controller. An empty list throws
        // IndexOutOfBoundsException at get(0).
        indicIndex = 0;
        controller.setIndicator(list.get(indicIndex));//设置选择的指标
    }

    public void setStockInfo(Security info) {
        this.stockInfo = info;
    }

    public void setKLineData(TradeRecordList l) {
        // A null or empty record list is ignored, and the previously drawn chart stays.
        if (l == null || l.records.size() == 0) {
            return;
        }
        // Passes the candle pane's drawable width (its width minus 2) along with the records and
        // the stock.
        controller.setData(l.records, upView.getKLineWidth(), stockInfo);//设置数据
    }

    public void updateMaText(byte klinePeriod) {
        // The period is saved even when no data has arrived yet, so the next onChartData uses it.
        this.klinePeriod = klinePeriod;//根据周期来设置文本数据
        if (klineData == null) {
            return;
        }
        // Type 12 shows the three MA values. Any other type shows the three bollingerData lines as
        // Boll text.
        if (periodList.get(periodIndex) == 12) {//当前K线指标类型，12为均线
            // Without the crosshair, the latest bar is shown. With 60 MA5 points, the index
            // becomes 59.
            if (!curShowing) {
                curKLinePos = klineData.ma5Items.size() - 1;
            }
            SignalPoint ma5Point = klineData.ma5Items.get(curKLinePos);
            SignalPoint ma10Point = klineData.ma10Items.get(curKLinePos);
            SignalPoint ma20Point = klineData.ma20Items.get(curKLinePos);
            IndicatorTextFormatter.setMaText(maView, stockInfo, this.klinePeriod, ma5Point, ma10Point, ma20Point);
        } else {
            // Boll text needs a non-empty middle band; otherwise the label keeps its old text.
            if (klineData == null || klineData.bollingerData == null || klineData.bollingerData.middle.size() == 0) {
                return;
            }
            if (!curShowing) {
                curKLinePos = klineData.bollingerData.middle.size() - 1;
            }
            float aValue = klineData.bollingerData.middle.get(curKLinePos);
            float bValue = klineData.bollingerData.upper.get(curKLinePos);
            float cValue = klineData.bollingerData.lower.get(curKLinePos);
            IndicatorTextFormatter.setBollText(maView, stockInfo, this.klinePeriod, aValue, bValue, cValue);
        }
    }

    public void setUpIndicator(int period) {
        // The period is located in periodList, which must already be filled by setPeriods; the raw
        // period is then sent to the controller.
        periodIndex = ListIndexUtil.indexOf(periodList, period);
        controller.setPeriod(period);
    }

    //设置指标（整型常量）
    public void setIndicator(int indicator) {
        // The label is refreshed from the data already held, before the controller recomputes for
        // the new indicator.
        indicIndex = ListIndexUtil.indexOf(indicList, indicator);
        updateIndicatorText();
        controller.setIndicatorAndRefresh(indicator);
    }

    /**
     * This is the normal data path. klineData must be assigned first, because
     * the text updates below return early while it is null.
     */
    @Override
    public void onChartData(IndicatorData data) {
        if (data == null) {
            return;
        }
        klineData = data;
        // The start and end date labels come from the ids of the first and last bars. With no bars
        // they keep their previous text.
        if (data.turnovers.size() > 0) {
            startDateView.setText(DateUtils.formatYyyyMmDd(data.turnovers.get(0).id));
            endDateView.setText(DateUtils.formatYyyyMmDd(data.turnovers.get(data.turnovers.size() - 1).id));
        }
        upView.setDrawInfo(data, periodList.get(periodIndex));//设置主视图，k图，均线、boll
        downView.setDrawInfo(data, 1);//副视视图，vol
        indicatorChart.setDrawInfo(data, indicList.get(indicIndex));//副视图，指标

        // Runs after klineData is assigned and the panes are updated, so the texts match what is
        // drawn.
        updateMaText(klinePeriod);//更新均线或boll
        if (stockInfo != null) {
            // maxVolume is what this label shows as the volume maximum.
            volMaxView.setText(NumberFormatter.formatWithDigits(data.maxVolume, stockInfo.multiplier, stockInfo.typeCode));
        } //设置vol中最大值
        updateIndicatorText();//更新指标
    }

    @Override
    public void onMessage(String msg) {
        ToastUtil.show(context, msg);
    }

    /**
     * With the crosshair shown, the indicator and volume texts describe bar curKLinePos. Otherwise
     * they show the latest indicator values and a plain volume title. Nothing is written until
     * both data and stock are known.
     */
    private void updateIndicatorText() {
        if (klineData == null || stockInfo == null)
            return;
        int indicType = indicList.get(indicIndex);
        if (curShowing) {
            int n = curKLinePos;
            IndicatorTextFormatter.setIndicatorTextAt(indicView, klineData, n, indicType, stockInfo);
            // The bar total is formatted only when curKLinePos is inside turnovers.
            if (klineData != null && klineData.turnovers != null
                    && klineData.turnovers.size() > curKLinePos
                    && stockInfo != null) {
                volView.setText("成交量:"
                        + NumberFormatter.formatWithDigits(klineData.turnovers.get(curKLinePos).total, stockInfo.multiplier, stockInfo.typeCode));
            }
        } else {
            IndicatorTextFormatter.setLatestIndicatorText(indicView, klineData, indicType, stockInfo);
            volView.setText("成交量");
        }
    }

    @Override
    public void onZoomIn() {
        controller.zoomIn();//放大
    }

    @Override
    public void onZoomOut() {
        controller.zoomOut();//缩小
    }

    @Override
    public void onEnterFullScreen() {
    }

    @Override
    public void onExitFullScreen() {
    }

    /**
     * Swaps the expand icon and shows or hides the four zoom and move buttons. GONE also frees
     * their space in the layout.
     */
    private void updateExpandState(boolean expanded) {
        expandButton.setImageResource(expanded ?
                R.drawable.btn_pack_up_default : R.drawable.btn_deploy_default);
        zoomUpButton.setVisibility(expanded ? VISIBLE : GONE);
        zoomDownButton.setVisibility(expanded ? VISIBLE : GONE);
        moveLeftButton.setVisibility(expanded ? VISIBLE : GONE);
        moveRightButton.setVisibility(expanded ? VISIBLE : GONE);
    }

    /**
     * Refreshes both texts, then builds a Security for the touched bar and passes it to the
     * outside listener. When the crosshair is hidden, a new empty Security is sent instead.
     */
    private void notifyCurShowChanged() {
        updateMaText(klinePeriod);
        updateIndicatorText();
        Security data = new Security();
        if (curShowing) {
            TradeRecord item = klineData.turnovers.get(curKLinePos);
            // Copies the TradeRecord fields of the touched bar into the matching Security fields
            // one by one, together with the stock's securityType and multiplier.
            data.securityType = stockInfo.securityType;
            data.multiplier = stockInfo.multiplier;
            data.volume = item.kindB;
            data.amplitude = item.flag;
            data.pageSize = item.kindC;
            data.bidPrice = item.extra;
            data.change = item.direction;
            data.changeRate = item.status;
            data.lastPrice = item.type;
            data.pageNo = 0;
            data.bidTotal = item.total;
            data.askTotal = item.amount;
            // Puts the touched bar's date into the candle pane's bottom label.
            upView.setBtmRectText(DateUtils.formatYyyyMmDd(item.id));
        }
        if (klineListener != null) {
            klineListener.onDataUpdated(curShowing, data);
        }
    }

    public void setOnKLineListener(IndicatorCallback l) {
        klineListener = l;
    }

    /**
     * Forwards the stock to the candle pane, which takes its decimal places for the price labels
     * from it. A null stock is ignored.
     */
    public void setPriceTime(Security data) {
        if (upView == null || data == null) {
            return;
        }
        upView.setStockData(data);
    }

    public void setReqHandle(IndexPresenter reqHandle) {
        this.reqHandle = reqHandle;
    }

}
