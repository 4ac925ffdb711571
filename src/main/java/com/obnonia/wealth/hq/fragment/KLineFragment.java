/*
 * Drives a stock chart screen: it binds three alternative header views plus the period and
 * indicator controls, requests bar data through an IndexPresenter, and feeds results into
 * KLineLayout. Sticky EventBus events supply the selected quote (ItemSelection) and the code and
 * market to chart (OrderItem). Tab taps, minute popup choices, OrderItem events and network
 * reconnects all end in requestKLineData, which builds a TradeOrder from stockCode, market and
 * periodType. Bar lists arrive in onFlagChanged; for day bars of supported markets a
 * HistoryRequest goes out instead of drawing, and onCqInfoLoaded adjusts older bars' prices before
 * drawing. loadData must run before onVisible, which dereferences both requesters.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.cache.KLineCache;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.TabSelector;
import com.obnonia.wealth.common.util.TextViewDrawables;
import com.obnonia.wealth.common.util.TipManager;
import com.obnonia.wealth.common.widget.TipDialog;
import com.obnonia.wealth.hq.activity.QLLandScapeActivity;
import com.obnonia.wealth.hq.bean.HistoryRequest;
import com.obnonia.wealth.hq.bean.HoldingDetail;
import com.obnonia.wealth.hq.bean.HoldingList;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TradeOrder;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.bean.TradeRecordList;
import com.obnonia.wealth.hq.event.ItemSelection;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.chart.IndexPresenter;
import com.obnonia.wealth.hq.chart.DataRequestHandler;
import com.obnonia.wealth.hq.helper.MarketTypeResolver;
import com.obnonia.wealth.hq.helper.PermissionUtils;
import com.obnonia.wealth.hq.helper.QuoteFormatter;
import com.obnonia.wealth.hq.indicator.IndicatorCallback;
import com.obnonia.wealth.hq.indicator.ListIndexUtil;
import com.obnonia.wealth.hq.callback.FlagDataCallback;
import com.obnonia.wealth.hq.callback.StatusCallback;
import com.obnonia.wealth.hq.widget.DishPopupWindow;
import com.obnonia.wealth.hq.widget.KLineLayout;
import com.obnonia.wealth.hq.widget.KlinePopupWindow;
import com.obnonia.wealth.hq.widget.StockHeadView;
import com.obnonia.wealth.hq.widget.StockPledgedHeadView;
import com.obnonia.wealth.hq.widget.StockUSHeadView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class KLineFragment extends BaseLazyFragment implements StatusCallback, FlagDataCallback {

    private static final String TAG = "KLineFragment";

    /**
     * One of three alternative header views; updateStockTypeViews leaves exactly one of them
     * visible, and header updates only reach the visible one.
     */
    @BindView(R.id.mStockHeadView)
    StockHeadView mStockHeadView;

    @BindView(R.id.mStockPledgedView)
    StockPledgedHeadView mStockPledgedView;

    @BindView(R.id.mStockUSHeadView)
    StockUSHeadView mStockUSHeadView;

    @BindView(R.id.mKLineLayout)
    KLineLayout mKLineLayout;

    @BindView(R.id.tv_kline_day)
    TextView tvKlineDay;

    @BindView(R.id.tv_kline_week)
    TextView tvKlineWeek;

    @BindView(R.id.tv_kline_month)
    TextView tvKlineMonth;

    @BindView(R.id.tv_kline_minute)
    TextView tvKlineMinute;

    @BindView(R.id.tv_up_indic_name)
    TextView tvUpIndicName;

    @BindView(R.id.tv_indic_name)
    TextView tvIndicName;

    @BindView(R.id.divider)
    View divider;

    @BindView(R.id.divider_line)
    View dividerLine;

    @BindView(R.id.ll_btm_period)
    LinearLayout llBtmPeroid;

    @BindView(R.id.ll_btm)
    LinearLayout llBtm;

    /**
     * Created lazily by loadData or requestKLineData, whichever runs first, and shared with
     * KLineLayout as its request handle.
     */
    private IndexPresenter dataRequester = null;
    /**
     * Latest full bar list from onFlagChanged(false); realtime records append to or replace its
     * last element. Stays null until the first list arrives, so earlier realtime records are
     * ignored.
     */
    private TradeRecordList hq32Data;

    /**
     * Covers only the day, week and month tabs; minute periods go through the popup in
     * switchMinutePeriod.
     */
    private TabSelector periodSwitcher;

    // 1 日, 2 周, 3 月, 5/7/6/4 为 60/30/15/5 分钟
    private byte periodType = 1;
    /**
     * Position in minuteLabels, kept so reopening the popup preselects and re-requests the last
     * minute period.
     */
    private int minutePeriodIndex = 0;
    private int upIndicIndex = 0;
    /**
     * Position in both indicNames and indicValues; reset to 0 whenever updateIndicatorList
     * rebuilds them.
     */
    private int indicIndex = 0;

    /**
     * Set from each ItemSelection event; read by the day tab and the header popup.
     */
    private Security stockInfo;
    private String stockCode;

    /**
     * Market code from OrderItem, narrowed to a byte when placed into requests.
     */
    private int market;
    private List<String> minuteLabels;
    /**
     * Upper-indicator values, parallel to upIndicNames: the name at index i is shown while the
     * value at index i goes to KLineLayout.
     */
    private List<Integer> periodValues;
    private List<String> upIndicNames;
    /**
     * Lower-indicator values, parallel to indicNames; both are rebuilt together so indices line
     * up.
     */
    private List<Integer> indicValues;
    private List<String> indicNames;
    /**
     * True while the chart reports an inspected bar; ItemSelection events then leave the header
     * alone so the bar's data stays shown.
     */
    private boolean klineInfoShown = false;

    /**
     * Field-by-field copy of the latest quote; supplies identity fields for inspected bars and the
     * quote used by KLineCache appends.
     */
    private Security klineInfo = new Security();
    private TipDialog tipPopup;
    /**
     * Sends the HistoryRequest issued from onFlagChanged when minuteSelected is set.
     */
    private DataRequestHandler quoteRequester = null;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetReconnectEvent event) {
        // After a reconnect, reload the current code, market and period.
        DebugLog.logInfoWithTag(TAG, "网络重连");
        requestKLineData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_kline;
    }

    /**
     * When true, onFlagChanged follows a bar list with a HistoryRequest instead of drawing it.
     * Only the day tab or a day-period OrderItem sets it, and only when PermissionUtils approves
     * the market type; any other tab or minute choice clears it.
     */
    private boolean minuteSelected = false;

    /**
     * 第一次可见时初始化
     */
    @Override
    public void loadData() {
        // Registering below delivers sticky OrderItem and ItemSelection events at once, which can
        // already call requestKLineData and create dataRequester.
        DebugLog.logInfoWithTag(TAG, "onFirstUserVisible");
        // EventBus throws on a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Reuse the presenter if a sticky event already created it during registration.
        if (dataRequester == null)
            dataRequester = new IndexPresenter(this);
        dataRequester.register();

        if (mKLineLayout != null)
            mKLineLayout.setReqHandle(dataRequester);

        quoteRequester = new DataRequestHandler(this);
        quoteRequester.register();

        // Order matters: index 0 is day, 1 week, 2 month, matching the switch in periodListener.
        List<TextView> periodTextViews = new ArrayList<>();
        periodTextViews.add(tvKlineDay);
        periodTextViews.add(tvKlineWeek);
        periodTextViews.add(tvKlineMonth);
        periodSwitcher = new TabSelector(periodTextViews);
        periodSwitcher.setSelectedIndex(0);
        periodSwitcher.setOnTabSelectedListener(periodListener);

        TextViewDrawables.setDrawables(context, tvKlineMinute, 0, 0, R.mipmap.expand_down, 0);
        // Order matches the cases of selectMinutePeriod, so index 0 is the 60-minute period.
        minuteLabels = new ArrayList<>();
        minuteLabels.add("60分");
        minuteLabels.add("30分");
        minuteLabels.add("15分");
        minuteLabels.add("5分");

        // periodValues and upIndicNames are built in step; when app.qsdm is 212 each holds a
        // single entry.
        periodValues = new ArrayList<>();
        periodValues.add(12);
        if (app.qsdm != 212) {
            periodValues.add(6);
        }

        upIndicNames = new ArrayList<>();
        upIndicNames.add("MA");
        if (app.qsdm != 212) {
            upIndicNames.add("BOLL");
        }

        tvUpIndicName.setText(upIndicNames.get(0));
        TextViewDrawables.setDrawables(context, tvUpIndicName, 0, 0, R.mipmap.expand_down, 0);
        mKLineLayout.setPeriods(periodValues);

        mKLineLayout.setOnKLineListener(indicListener);

        // Background drawable follows the current skin: the light variant for the white skin,
        // otherwise the dark one.
        llBtmPeroid.setBackgroundResource(cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin()?R.drawable.shape_kline_control_bg:R.drawable.shape_kline_control_bg_black);
        showKLineTip();
    }

    /**
     * Shows the indicator tip over the chart only when TipManager says so. The dialog cannot be
     * cancelled, so only the confirm view closes it; confirming saves the tip under the key
     * shouldShowTip checks.
     */
    private void showKLineTip() {
        final String tip = TipManager.getTip("tip_kline_index");
        if (TipManager.shouldShowTip(context, "tip_kline_index", tip)) {
            tipPopup = new TipDialog
                    .TipBuilder(context)
                    .setLayoutId(R.layout.ql_view_tip_kline_index)
                    .setConfirmViewId(R.id.iv_confirm)
                    .setTag("tip_kline_index")
                    .setTargetView(mKLineLayout)
                    .setCancelable(false)
                    .setCallback(new TipDialog.TipCallback() {
                        @Override
                        public void onConfirm() {
                            tipPopup.dismiss();
                            TipManager.saveTip(context, "tip_kline_index", tip);
                        }
                    })
                    .build();
            tipPopup.show();
        }
    }

    /**
     * 适当的时候可以刷新数据
     */
    @Override
    public void onVisible() {
        // Re-registers after onInvisible; both requesters must already exist from loadData.
        DebugLog.logInfoWithTag(TAG, "onUserVisible");
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        dataRequester.register();
        quoteRequester.register();
    }

    @Override
    public void onInvisible() {
        // Unregistering while hidden stops events and responses from updating views that are off
        // screen. The null checks cover a call before loadData.
        super.onInvisible();
        DebugLog.logInfoWithTag(TAG, "onUserInvisible");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (dataRequester != null)
            dataRequester.unregister();

        if (quoteRequester != null)
            quoteRequester.unregister();
    }


    /**
     * Each tab resets the minute button to its generic label. Only the day tab may set
     * minuteSelected, so week and month lists are drawn directly. The MA legend is updated before
     * the request so it matches the new period.
     */
    private TabSelector.OnTabSelectedListener periodListener = new TabSelector.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int index) {
            minuteSelected = false;
            tvKlineMinute.setSelected(false);
            tvKlineMinute.setText("分钟");
            switch (index) {
                case 0:
                    minuteSelected = PermissionUtils.isSupportedMarketType(stockInfo.typeCode, stockInfo.subType);
                    periodType = 1;
                    break;
                case 1:
                    periodType = 2;
                    break;
                case 2:
                    periodType = 3;
                    break;
            }

            mKLineLayout.updateMaText(periodType);

            requestKLineData();
        }
    };

    @OnClick({R.id.mStockHeadView, R.id.mStockUSHeadView, R.id.mStockPledgedView})
    public void showStockInfo() {
        // Toggles a quote detail popup anchored at the divider line, with its layout type taken
        // from classifyQuote.
        new DishPopupWindow(context, MarketTypeResolver.classifyQuote(stockInfo)).toggle(dividerLine);
    }

    @OnClick(R.id.tv_kline_minute)
    public void switchMinutePeriod() {
        // Tapping the minute button clears the tabs and immediately re-requests the last minute
        // period, then opens the popup to pick another. Unlike the indicator popups, a pick here
        // does not dismiss it.
        TextViewDrawables.setDrawables(context, tvKlineMinute, 0, 0, R.mipmap.expand_up, 0);
        tvKlineMinute.setSelected(true);
        periodSwitcher.clearSelection();
        selectMinutePeriod(minutePeriodIndex);
        final KlinePopupWindow popup = new KlinePopupWindow(context, minuteLabels);
        popup.showAtView(llBtm);
        popup.selectPeriod(minutePeriodIndex);
        popup.setOnPeriodSelectedListener(new KlinePopupWindow.PeriodSelectListener() {
            @Override
            public void onPeriodSelected(int index) {
                minutePeriodIndex = index;
                selectMinutePeriod(index);
            }
        });

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The arrow icon follows whether the popup still shows when the dismiss callback
                // runs.
                TextViewDrawables.setDrawables(context, tvKlineMinute, 0, 0,
                        popup.isShowing() ? R.mipmap.expand_up : R.mipmap.expand_down, 0);
            }
        });
    }

    @OnClick(R.id.ll_up_indic)
    public void switchUpIndic() {
        TextViewDrawables.setDrawables(context, tvUpIndicName, 0, 0, R.mipmap.expand_up, 0);

        // A pick updates the label, passes the periodValues entry at the same index to KLineLayout
        // as the upper indicator, and closes the popup.
        final KlinePopupWindow popup = new KlinePopupWindow(context, upIndicNames);
        popup.selectPeriod(upIndicIndex);
        popup.showAtView(divider);
        popup.setOnPeriodSelectedListener(new KlinePopupWindow.PeriodSelectListener() {
            @Override
            public void onPeriodSelected(int index) {
                upIndicIndex = index;
                tvUpIndicName.setText(upIndicNames.get(index));
                mKLineLayout.setUpIndicator(periodValues.get(index));
                if (popup != null)
                    popup.dismiss();
            }
        });

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TextViewDrawables.setDrawables(context, tvUpIndicName, 0, 0,
                        popup.isShowing() ? R.mipmap.expand_up : R.mipmap.expand_down, 0);
            }
        });
    }

    @OnClick(R.id.ll_indic)
    public void switchIndic() {
        TextViewDrawables.setDrawables(context, tvIndicName, 0, 0, R.mipmap.expand_up, 0);

        // Same flow as the upper indicator, using indicNames for labels and indicValues for the
        // values sent to KLineLayout.
        final KlinePopupWindow popup = new KlinePopupWindow(context, indicNames);
        popup.selectPeriod(indicIndex);
        popup.showAtView(divider);
        popup.setOnPeriodSelectedListener(new KlinePopupWindow.PeriodSelectListener() {
            @Override
            public void onPeriodSelected(int index) {
                indicIndex = index;
                tvIndicName.setText(indicNames.get(index));
                mKLineLayout.setIndicator(indicValues.get(index));
                if (popup != null)
                    popup.dismiss();
            }
        });

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TextViewDrawables.setDrawables(context, tvIndicName, 0, 0,
                        popup.isShowing() ? R.mipmap.expand_up : R.mipmap.expand_down, 0);
            }
        });
    }

    private IndicatorCallback indicListener = new IndicatorCallback() {
        @Override
        public void onIndexSelected(int index) {
            // The chart reports an indicator value, not a position; indexOf maps it back into
            // indicValues so the label under the chart matches what it draws.
            indicIndex = ListIndexUtil.indexOf(indicValues, index);
            tvIndicName.setText(indicNames.get(indicIndex));
            DebugLog.logInfoWithTag(TAG, "currIndicIndex:" + indicIndex);
        }

        @Override
        public void onDataUpdated(boolean isShow, Security security) {
            DebugLog.logInfoWithTag(TAG, "onShowKLineInfo--->isShow:" + isShow + " now:" + klineInfo.amplitude);
            klineInfoShown = isShow;
            if (isShow) {
                security.expireTime = klineInfo.expireTime;
                security.typeCode = klineInfo.typeCode;
                security.subType = klineInfo.subType;
                security.code = klineInfo.code;
                updateHeadViewsWithFlag(security, isShow);
            } else {
                updateHeadViews(klineInfo);
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ItemSelection event) {
        // Sticky events may arrive without an item; those are ignored.
        if (event == null || event.item == null) {
            return;
        }

        this.stockInfo = event.item;
        DebugLog.logInfoWithTag(TAG, "kline onEvent--->now:" + event.item.amplitude);
        // Copies fields into klineInfo instead of keeping a reference, so onDataUpdated can write
        // identity fields onto other Security objects from it.
        klineInfo.code = event.item.code;
        klineInfo.amplitude = event.item.amplitude;
        klineInfo.change = event.item.change;
        klineInfo.bidTotal = event.item.bidTotal;
        klineInfo.askTotal = event.item.askTotal;
        klineInfo.securityType = event.item.securityType;
        klineInfo.multiplier = event.item.multiplier;
        klineInfo.changeRate = event.item.changeRate;
        klineInfo.pageSize = event.item.pageSize;
        klineInfo.bidPrice = event.item.bidPrice;
        klineInfo.lastPrice = event.item.lastPrice;
        klineInfo.pageNo = event.item.pageNo;
        klineInfo.volume = event.item.volume;
        klineInfo.expireTime = event.item.expireTime;
        klineInfo.typeCode = event.item.typeCode;
        klineInfo.subType = event.item.subType;
        mKLineLayout.setPriceTime(klineInfo);
        updateStockTypeViews(stockInfo);
        // Skip the header while a bar is inspected; onDataUpdated restores it from klineInfo
        // afterwards.
        if (!klineInfoShown) {
            updateHeadViews(event.item);
        }
        DebugLog.logInfoWithTag(TAG, "kline-hq10--->cur now:" + klineInfo.amplitude);
        mKLineLayout.setStockInfo(event.item);

    }

    /**
     * Only the US header takes a different setter; each header is updated only when visible.
     */
    private void updateHeadViews(Security security) {
        if (mStockHeadView.getVisibility() == View.VISIBLE)
            mStockHeadView.setData(security);

        if (mStockPledgedView.getVisibility() == View.VISIBLE)
            mStockPledgedView.setData(security);

        if (mStockUSHeadView.getVisibility() == View.VISIBLE)
            mStockUSHeadView.updateQuote(security);

    }

    /**
     * Same as updateHeadViews, except the US header also gets the inspection flag.
     */
    private void updateHeadViewsWithFlag(Security security, boolean isShow) {
        if (mStockHeadView.getVisibility() == View.VISIBLE)
            mStockHeadView.setData(security);

        if (mStockPledgedView.getVisibility() == View.VISIBLE)
            mStockPledgedView.setData(security);

        if (mStockUSHeadView.getVisibility() == View.VISIBLE)
            mStockUSHeadView.updateQuote(security, isShow);

    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(OrderItem event) {
        DebugLog.logInfoWithTag(TAG, "kline StockChangeEvent--->zqdm:" + event.code + " market:" + (int) event.type);
        stockCode = event.code;
        market = event.type;
        // minuteSelected is recomputed only for the day period, from the event's type and
        // rowCount.
        if (1 == periodType) {
            minuteSelected = PermissionUtils.isSupportedMarketType(event.type, event.rowCount);
        }
        // The Security built here only decides header visibility; indicators are rebuilt before
        // the request so the chart and labels agree on the new list.
        updateStockTypeViews(new Security(event.name, event.type, event.code, event.rowCount));
        updateIndicatorList(event);
        requestKLineData();
    }

    /**
     * 个股信息展示调整
     *
     * @param stockInfo
     */
    private void updateStockTypeViews(Security stockInfo) {
        // Type 8 shows only the US header, 11 only the pledged header, and any other value only
        // the standard header.
        int quoteType = MarketTypeResolver.classifyQuote(stockInfo);
        mStockHeadView.setVisibility(quoteType == 8 ? View.GONE : View.VISIBLE);
        mStockUSHeadView.setVisibility(quoteType == 8 ? View.VISIBLE : View.GONE);

        if (quoteType == 11) {
            mStockHeadView.setVisibility(View.GONE);
            mStockUSHeadView.setVisibility(View.GONE);
        }
        mStockPledgedView.setVisibility(quoteType == 11 ? View.VISIBLE : View.GONE);
    }

    private void updateIndicatorList(OrderItem event) {
        indicIndex = 0;
        indicValues = new ArrayList<>();
        // When this is true, an extra entry is inserted at position 0 with value 11 and the label
        // 主力. For example, a non-212 build gives eight entries, or seven without it; a 212 build
        // always gives three, values 3, 4 and 5.
        boolean showMainForce = event.rowCount != 1
                && market != 4 && market != 9 && market != 21 && market != 10
                && market != 16 && market != 18 && market != 19;

        if (app.qsdm == 212) {
            indicValues.add(3);
            indicValues.add(4);
            indicValues.add(5);
        } else {
            if (showMainForce) {
                indicValues.add(11);
            }
            indicValues.add(3);
            indicValues.add(4);
            indicValues.add(5);
            indicValues.add(7);
            indicValues.add(8);
            indicValues.add(9);
            indicValues.add(10);
        }

        // Labels follow the same conditions as indicValues so that position i names value i.
        indicNames = new ArrayList<>();
        if (app.qsdm == 212) {
            indicNames.add("MACD");
            indicNames.add("KDJ");
            indicNames.add("RSI");
        } else {
            if (showMainForce) {
                indicNames.add("主力");
            }
            indicNames.add("MACD");
            indicNames.add("KDJ");
            indicNames.add("RSI");
            indicNames.add("WR");
            indicNames.add("BIAS");
            indicNames.add("CCI");
            indicNames.add("DMI");
        }

        tvIndicName.setText(indicNames.get(0));
        TextViewDrawables.setDrawables(context, tvIndicName, 0, 0, R.mipmap.expand_down, 0);
        mKLineLayout.setIndicators(indicValues);
    }

    @Override
    public void onFlagChanged(boolean showFlag, TradeRecordList data) {
        // A flagged call carries one realtime record and is applied only when exactly one record
        // arrives and an earlier list exists. A record with the same id as the last bar replaces
        // it; otherwise it is appended.
        if (showFlag) {
            if (data != null && data.records.size() == 1 && hq32Data != null && hq32Data.records.size() > 0) {
                KLineCache.getInstance().appendRealtime(data, klineInfo);
                TradeRecord record = data.records.get(0);
                TradeRecord preRecord = hq32Data.records.get(hq32Data.records.size() - 1);
                if (record.id == preRecord.id) {
                    hq32Data.records.remove(hq32Data.records.size() - 1);
                }
                // kindB is the previous close (carried over when the bar is replaced, otherwise the
                // previous bar's flag), and kindC is the difference from it. For example, kindB 1000
                // and flag 1050 give kindC 50, and extra is formatted from 500000 divided by 1000.
                record.kindB = record.id == preRecord.id ? preRecord.kindB : preRecord.flag;
                record.kindC = record.flag - record.kindB;
                record.extra = DecimalUtils.divideIntRounded(record.kindC * 10000, record.kindB);
                hq32Data.records.add(record);

                mKLineLayout.setKLineData(hq32Data);
            }
        } else {
            // Unflagged calls replace the whole list.
            DebugLog.logInfoWithTag(TAG, "showHq32Info  size:" + data.records.size());
            hq32Data = data;

            // For the day period with the US header visible, that header gets the trade date and
            // is refreshed from stockInfo.
            if (periodType == 1 && mStockUSHeadView.getVisibility() == View.VISIBLE) {
                mStockUSHeadView.setTradeDate(data);
                updateHeadViews(stockInfo);
            }

            // The HistoryRequest starts at the first bar's id so it covers the whole list; drawing
            // is left to the response path.
            if (minuteSelected && hq32Data.records.size() > 0) {
                HistoryRequest request = new HistoryRequest();
                request.market = (byte) market;
                request.code = stockCode;
                request.startDate = hq32Data.records.get(0).id;
                quoteRequester.sendDataRequest(request);
            } else {
                mKLineLayout.setKLineData(hq32Data);
            }
        }
    }

    /**
     * Request for the current code, market and period; adjustEndDate on TradeOrder finishes it.
     */
    public TradeOrder buildKLineRequest() {
        TradeOrder stockReqInfo = new TradeOrder();
        stockReqInfo.code = stockCode;
        stockReqInfo.type = (byte) market;
        stockReqInfo.stockType = periodType;
        stockReqInfo.adjustEndDate();
        return stockReqInfo;
    }

    private void selectMinutePeriod(int index) {
        // Minute periods never take the history step, so their bar lists are drawn directly.
        minuteSelected = false;
        switch (index) {
            case 0:
                periodType = 5;
                break;
            case 1:
                periodType = 7;
                break;
            case 2:
                periodType = 6;
                break;
            case 3:
                periodType = 4;
                break;
        }
        tvKlineMinute.setText(minuteLabels.get(index));
        mKLineLayout.updateMaText(periodType);
        requestKLineData();
    }


    /**
     * Can run from sticky events during loadData's registration, before loadData creates the
     * presenter, so it creates one itself. KLineCache may rewrite the request before it is sent.
     */
    private void requestKLineData() {
        if (dataRequester == null) {
            dataRequester = new IndexPresenter(this);
            if (mKLineLayout != null)
                mKLineLayout.setReqHandle(dataRequester);
        }
        TradeOrder tradeOrder = buildKLineRequest();
        tradeOrder = KLineCache.getInstance().adjustRequest(tradeOrder);
        dataRequester.requestIndex(tradeOrder);
    }

    @Override
    public void onCqInfoLoaded(HoldingList result) {
        // With no holding details, the bars are drawn unadjusted.
        if (result == null || result.holdings.size() == 0) {
            mKLineLayout.setKLineData(hq32Data);
            return;
        }
        DebugLog.logInfoWithTag(TAG, "show16Result--->size:" + result.holdings.size());
        List<HoldingDetail> details = new ArrayList<>();
        for (HoldingDetail detail : result.holdings) {
            DebugLog.logInfoWithTag(TAG, "show16Result--->1 date:" + detail.type);
            // copyByType filters each detail for the current market; null results are dropped, and
            // if none remain the bars are drawn unadjusted.
            HoldingDetail copy = HoldingDetail.copyByType(detail, market);
            if (copy != null) {
                DebugLog.logInfoWithTag(TAG, "show16Result--->1 date:" + copy.type + " add to array.");
                DebugLog.logInfoWithTag(TAG, "show16Result--->2 SplitConsolidation:" + copy.amount);
                details.add(copy);
            }
        }

        if (details.size() == 0) {
            mKLineLayout.setKLineData(hq32Data);
            return;
        }

        // Only the filtered copies are applied.
        result.holdings = details;
        applyKLineBars(result);
        mKLineLayout.setKLineData(hq32Data);
    }

    /**
     * For each detail, every bar whose id is below the detail's type has its four price fields
     * adjusted; bars at or above it are untouched. With several details, earlier bars can be
     * adjusted more than once.
     */
    private void applyKLineBars(HoldingList result) {
        for (HoldingDetail detail : result.holdings) {
            for (TradeRecord record : hq32Data.records) {
                if (record.id >= detail.type) {
                    continue;
                }

                record.direction = QLLandScapeActivity.adjustPrice(record.direction, detail, market, klineInfo.securityType);
                record.status = QLLandScapeActivity.adjustPrice(record.status, detail, market, klineInfo.securityType);
                record.type = QLLandScapeActivity.adjustPrice(record.type, detail, market, klineInfo.securityType);
                record.flag = QLLandScapeActivity.adjustPrice(record.flag, detail, market, klineInfo.securityType);
            }
        }

        // Change rates are recomputed because the adjusted prices change them.
        QuoteFormatter.computeChangeRates(hq32Data.records);
    }

    @Override
    public void onError() {
        // On failure, whatever list is currently held is drawn, which may be the previous one.
        mKLineLayout.setKLineData(hq32Data);
    }
}
