/*
 * Shows the broker queues of one security as two side-by-side columns, bid rows on the left and
 * ask rows on the right, each row listing its queued values with the names looked up for them.
 * loadData builds the state, subscribes to sticky ItemSelection events that carry the quote, and
 * starts the two handlers, which call back into onManageListLoaded; onVisible and onInvisible
 * restart and stop both feeds. Every update goes through matchListData, which turns brokerData
 * into rows on an io thread and into views on the main thread. Pushed updates are throttled to one
 * rebuild per three seconds, and a finished view is dropped while the user is scrolling.
 */
package com.obnonia.wealth.hq.fragment;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.bean.jsonbean.ManageBean;
import com.obnonia.wealth.hq.callback.IndexCallback;
import com.obnonia.wealth.hq.callback.RefreshCallback;
import com.obnonia.wealth.hq.chart.Crc32UpdateHandler;
import com.obnonia.wealth.hq.chart.ManageListHandler;
import com.obnonia.wealth.hq.event.ItemSelection;
import com.obnonia.wealth.hq.widget.MyScrollView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:港股经纪商队列信息
 */
public class HKBrokerInfoFragment extends BaseLazyFragment implements IndexCallback, RefreshCallback {

    private static final String tag = HKBrokerInfoFragment.class.getSimpleName();

    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.id_stickynavlayout_innerscrollview)
    MyScrollView mScrollView;

    /**
     * Inclusive number ranges with names, read from the app's spUtils store by loadManageNames;
     * getManageName returns the name of the first range that holds a value, so list order decides
     * overlapping ranges.
     */
    private List<ManageBean> manageBeans = null;

    /**
     * Both handlers are built in initData with this fragment as callback; requestData and
     * releaseData register and unregister them together.
     */
    private Crc32UpdateHandler dataLoader;
    private ManageListHandler pushLoader;

    private LinearLayout bidItemView; //买队列view
    private LinearLayout askItemView; //卖队列view

    /**
     * Latest quote delivered by onEvent; buildMatchedList reads its step lists, tickPrices,
     * tickTimes, volume and securityType. It is replaced on every event and never modified here.
     */
    private Security brokerData; //队列数据
    /**
     * Start time of the last matchListData call, the base of the three-second push throttle in
     * onEvent.
     */
    private long lastRequestTime;

    /**
     * Written by the scroll listener and read by showView; while true a rebuilt view is thrown
     * away rather than replacing the one the user is dragging. A non-push event clears it.
     */
    private boolean scrolling = false;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_hk_brokerinfo;
    }

    @Override
    public void loadData() {

        initData();

        // EventBus rejects registering the same subscriber twice, so registration is guarded here
        // and in onVisible. After initData, so the sticky quote it delivers is not reset.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        requestData();

        // requestUpdateCheck is called only here, on the first load, not again on each onVisible.
        dataLoader.requestUpdateCheck();
    }

    @Override
    public void onIndexChanged(int index) {

    }

    //启动队列刷新
    private void requestData() {
        // Dereferences both handlers without a null check, so it must only run after initData;
        // onVisible relies on loadData having run first.
        dataLoader.register();
        pushLoader.register();
    }

    //停止队列刷新
    private void releaseData() {
        // The null checks let onInvisible run before loadData has created the handlers.
        if (dataLoader != null) {
            dataLoader.unregister();
        }

        if (pushLoader != null) {
            pushLoader.unregister();
        }

    }

    @Override
    public void onVisible() {
        // Registering again makes EventBus redeliver the latest sticky ItemSelection, so the queue
        // is rebuilt from the newest quote each time the page becomes visible.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 启动队列刷新
        requestData();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Unsubscribed while hidden, so no rebuilds run for a page that cannot be seen; the sticky
        // event is picked up again on return.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        releaseData();
    }

    @Override
    public void onManageListLoaded() {
        DebugLog.logInfoWithTag(tag, "showHq07Info");
        // Names are reloaded before rebuilding so the current brokerData is shown with the new
        // name list.
        loadManageNames();
        matchListData();
    }

    private void initData() {
        // Until onEvent supplies a quote, this placeholder is what buildMatchedList reads.
        brokerData = new Security();
        manageBeans = new ArrayList<>();

        dataLoader = new Crc32UpdateHandler(this);
        pushLoader = new ManageListHandler(this);

        initScrollListener();
        // Names are loaded before the first event arrives so the first rebuild can already label
        // the cells.
        loadManageNames();

    }

    private void initScrollListener() {
        mScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // A move of more than 10 units between two callbacks counts as scrolling and a
                // slower one clears the flag, e.g. oldt 100 to t 85 sets it and 85 to 80 clears
                // it; reaching the top always clears it.
                scrolling = Math.abs(oldt - t) > 10;
                if (t == 0) {
                    scrolling = false;
                }
            }
        });
    }

    //用户滑动队列时不刷新界面
    private void matchListData() {
        DebugLog.logInfoWithTag(tag, "matchListData()");

        // Stamped before the work starts, so the throttle in onEvent measures from the start of
        // the last rebuild, not its end.
        lastRequestTime = System.currentTimeMillis();

        // Row building runs on an io thread; the map placed after observeOn runs on the main
        // thread, where inflating and adding views must happen.
        Observable.create(new ObservableOnSubscribe<List<List<BrokerRow>>>() {
            @Override
            public void subscribe(ObservableEmitter<List<List<BrokerRow>>> e) throws Exception {
                List<List<BrokerRow>> result = buildMatchedList();
                e.onNext(result);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io()) // 耗时操作在子线程
                .observeOn(AndroidSchedulers.mainThread()) // 更新UI在主线程
                .map(new Function<List<List<BrokerRow>>, View>() {
                    @Override
                    public View apply(List<List<BrokerRow>> lists) throws Exception {
                        return buildBrokerView(lists);
                    }
                })
                .subscribe(new Consumer<View>() {
                    @Override
                    public void accept(View view) throws Exception {
                        showView(view);
                    }

                    public void showView(View view) {
                        // While scrolling the new view is discarded, not queued; the next event
                        // rebuilds from the brokerData current at that time.
                        if (!scrolling) {
                            mScrollView.removeAllViews();
                            mScrollView.addView(view);
                        }
                    }

                });
    }

    /**
     * Returns [bidRows, askRows], or an empty list when there is no quote or either step list is
     * null, which buildBrokerView turns into a container with two empty panels.
     */
    private List<List<BrokerRow>> buildMatchedList() {
        List<List<BrokerRow>> result = new ArrayList<>();

        if (brokerData == null
                || brokerData.bidSteps == null || brokerData.askSteps == null) {
            return result;
        }

        List<BrokerRow> bidList = new ArrayList<BrokerRow>();
        List<BrokerRow> askList = new ArrayList<BrokerRow>();
        int count = 0;

        for (List<Short> value : brokerData.bidSteps) {
            BrokerRow row = new BrokerRow();
            // count is 1-based: it is the row number in the label and, minus one, the index into
            // tickPrices.
            row.label = "买" + ++count;
            // 买卖档最多显示 9 档
            if (value.size() > 1 && count < 10) {
                // tickPrices needs an entry for every priced step, up to 9; the returned entry's
                // name becomes the price text and its quantity the text color.
                StockEntry changeInfo = QuoteFormatter.createChangeInfoDetailed(context, brokerData.tickPrices[count - 1], brokerData.volume, brokerData.securityType, brokerData.securityType);
                row.price = changeInfo.name;
                row.color = changeInfo.quantity;
            } else {
                if (count >= 10) {
                    continue;
                }
            }

            for (short v : value) {
                BrokerCell cell = new BrokerCell();
                // Each cell shows the raw value as text plus the name whose range contains it, or
                // an empty name when none does.
                cell.volume = String.valueOf(v);
                cell.manageName = getManageName(v);
                row.cells.add(cell);
            }

            bidList.add(row);
        }

        count = 0;
        // Same rules as the bid loop, with the price taken from tickTimes.
        for (List<Short> value : brokerData.askSteps) {
            BrokerRow row = new BrokerRow();
            row.label = "卖" + ++count;
            if (value.size() > 1 && count < 10) {
                StockEntry changeInfo = QuoteFormatter.createChangeInfoDetailed(context, brokerData.tickTimes[count - 1], brokerData.volume, brokerData.securityType, brokerData.securityType);
                row.price = changeInfo.name;
                row.color = changeInfo.quantity;
            } else {
                if (count >= 10) {
                    continue;
                }
            }
            for (short v : value) {
                BrokerCell cell = new BrokerCell();
                cell.volume = String.valueOf(v);
                cell.manageName = getManageName(v);
                row.cells.add(cell);
            }

            askList.add(row);
        }

        // Bid rows must come first: buildBrokerView puts index 0 in the left panel and index 1 in
        // the right.
        result.add(bidList);
        result.add(askList);

        return result;
    }

    private View buildBrokerView(List<List<BrokerRow>> lists) {
        LinearLayout brokerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ql_item_hkborker_content, null);
        // One params object is shared by both panels: zero width with weight 1 splits the row
        // evenly, inside 5 dp margins on each side.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        itemParams.setMargins(DensityUtils.dpToPx(context, 5), 0, DensityUtils.dpToPx(context, 5), 0);

        //买队列父布局
        LinearLayout leftPanel = new LinearLayout(context);
        leftPanel.setOrientation(LinearLayout.VERTICAL);
        leftPanel.setLayoutParams(itemParams);

        //卖队列父布局
        LinearLayout rightPanel = new LinearLayout(context);
        rightPanel.setOrientation(LinearLayout.VERTICAL);
        rightPanel.setLayoutParams(itemParams);

        //买卖队列分割竖线
        RelativeLayout partingLine = new RelativeLayout(context);
        // One pixel wide and full height: the vertical rule between the two panels.
        RelativeLayout.LayoutParams partingLayoutParams = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.MATCH_PARENT);
        partingLine.setLayoutParams(partingLayoutParams);
        partingLine.setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorDivider));

        // A null list yields the bare container without panels or divider.
        if (lists == null) {
            return brokerView;
        }

        int divideColor = SkinManager.getInstance().getColor(R.color.qlColorDivider);
        //加入买队列每行数据
        if (lists.size() > 0) {
            leftPanel.removeAllViews();

            // 买队列数据行索引
            int bidIndex = 0;
            for (BrokerRow bidRow : lists.get(0)) {
                bidItemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ql_item_recyclerview_hkbroker, null);

                fillItemView(bidItemView, bidRow);

                leftPanel.addView(bidItemView);

                //最后一项数据不画分割横线
                if (bidIndex == lists.get(0).size() - 1) {
                    bidIndex++;
                    continue;
                }

                RelativeLayout bidDivideLine = new RelativeLayout(context);
                RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                bidDivideLine.setLayoutParams(dividerLayoutParams);
                bidDivideLine.setBackgroundColor(divideColor);
                leftPanel.addView(bidDivideLine);

                bidIndex++;
            }
        }

        //加入卖队列每行数据
        if (lists.size() > 1) {
            rightPanel.removeAllViews();

            // 卖队列数据行索引
            int askIndex = 0;
            for (BrokerRow askRow : lists.get(1)) {
                askItemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ql_item_recyclerview_hkbroker, null);

                fillItemView(askItemView, askRow);

                rightPanel.addView(askItemView);

                //最后一项数据不画分割横线
                if (askIndex == lists.get(1).size() - 1) {
                    askIndex++;
                    continue;
                }

                RelativeLayout askDivideLine = new RelativeLayout(context);
                RelativeLayout.LayoutParams askDividerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                askDivideLine.setLayoutParams(askDividerLayoutParams);
                askDivideLine.setBackgroundColor(divideColor);
                rightPanel.addView(askDivideLine);

                askIndex++;
            }
        }

        // The order of addition sets the left-to-right position: bids, divider, asks.
        brokerView.addView(leftPanel);
        brokerView.addView(partingLine);
        brokerView.addView(rightPanel);

        return brokerView;
    }

    private void fillItemView(LinearLayout itemView, BrokerRow rowData) {
        // The row layout must contain tv_label, tv_price and ll_group for these lookups and the
        // calls below.
        TextView labelText = itemView.findViewById(R.id.tv_label);
        TextView priceText = itemView.findViewById(R.id.tv_price);

        labelText.setText(TextUtils.isEmpty(rowData.label) ? "" : rowData.label);
        // Rows without a price (steps with zero or one value) hide the price view; their color is
        // still set and is 0 by default.
        priceText.setVisibility(TextUtils.isEmpty(rowData.price) ? View.GONE : View.VISIBLE);
        priceText.setText(TextUtils.isEmpty(rowData.price) ? "" : rowData.price);
        priceText.setTextColor(rowData.color);

        LinearLayout groupPanel = itemView.findViewById(R.id.ll_group);
        groupPanel.removeAllViews();

        int textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        for (BrokerCell cell : rowData.cells) {
            LinearLayout cellPanel = new LinearLayout(context);
            cellPanel.setOrientation(LinearLayout.HORIZONTAL);

            TextView volumeText = new TextView(context);
            // Each cell is a horizontal pair: a fixed 40 dp value column followed by the name with
            // 5 dp left padding.
            LinearLayout.LayoutParams volumeLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 40), LinearLayout.LayoutParams.MATCH_PARENT);
            volumeText.setLayoutParams(volumeLayoutParams);
            volumeText.setTextColor(textColor);
            // getDimension returns pixels, hence COMPLEX_UNIT_PX, so the size is not scaled a
            // second time.
            volumeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.M_Font));

            TextView nameText = new TextView(context);
            nameText.setPadding(DensityUtils.dpToPx(context, 5), 0, 0, 0);
            nameText.setTextColor(textColor);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.M_Font));

            cellPanel.addView(volumeText);
            cellPanel.addView(nameText);

            volumeText.setText(TextUtils.isEmpty(cell.volume) ? "" : cell.volume);
            nameText.setText(TextUtils.isEmpty(cell.manageName) ? "" : cell.manageName);

            groupPanel.addView(cellPanel);
        }
    }

    /**
     * Linear scan with inclusive bounds: with ranges 100-199 and 150-250, v 160 gets the first
     * range's name. An empty list or no match gives an empty string, so cells never receive a null
     * name.
     */
    private String getManageName(short v) {
        if (manageBeans == null || manageBeans.size() == 0) {
            return "";
        }

        for (ManageBean manageBean : manageBeans) {
            if (manageBean.startNum <= v && manageBean.endNum >= v) {
                return manageBean.manageName;
            }
        }

        return "";
    }

    //获取经纪商队列里所有经纪商编号以及对应的经纪商名字
    private void loadManageNames() {
        // Reads the list cached under hk_mamage_name; when it is missing or empty, the stored
        // hq_06_crc32 string is blanked.
        manageBeans = QlMobileApp.getInstance().spUtils.getList("hk_mamage_name", ManageBean.class);
        if (manageBeans == null || manageBeans.size() == 0) {
            QlMobileApp.getInstance().spUtils.putString("hq_06_crc32", "");
        }
    }

    //收到队列数据
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ItemSelection event) {
        // A null event or item leaves the current quote and view untouched.
        if (event == null || event.item == null) {
            return;
        }

        brokerData = event.item;

        DebugLog.logInfoWithTag(tag, "HKBroker hq10 isPush:" + event.checked);

        // A non-push event is treated as a fresh load, so the scroll flag is cleared to make sure
        // its view gets shown.
        if (!event.checked) { //非推送数据
            scrolling = false;
        }

        //若3秒内收到新的推送则不强制请求刷新
        if (event.checked) {
            //每隔3秒强制刷新一次
            if (System.currentTimeMillis() - lastRequestTime > 3 * 1000) {
                matchListData();
            }
        } else {
            matchListData();
        }

    }

    /**
     * One display row: a label such as 买3, price text and color from QuoteFormatter, and the cells
     * of that step.
     */
    private class BrokerRow {
        String label;
        String price;
        int color;
        List<BrokerCell> cells = new ArrayList<BrokerCell>();
    }

    private class BrokerCell {
        String volume;
        String manageName;
    }

}
