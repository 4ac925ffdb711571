/*
 * Shows a stock's money information: a plate list, a flows panel, a money trend chart with three
 * captions, a pledged panel, and a grid of quote cells whose labels and colors come from the quote
 * ini file. loadData reads the stock type passed to newInstance, picks which panels are visible,
 * creates and registers the alert presenter, builds the grid and subscribes to EventBus. Sticky
 * events then drive the updates. Price data fills the trend chart, an item selection refreshes the
 * flows, pledged panel and grid, and a stock change asks the presenter for plate data, which comes
 * back through onListUpdated. onVisible and onInvisible subscribe and unsubscribe both the bus and
 * the presenter.
 */
package com.obnonia.wealth.hq.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.StringUtil;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.widget.ExpandGridView;
import com.obnonia.wealth.hq.bean.NamedStock;
import com.obnonia.wealth.hq.bean.PageRequest;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ListDataCallback;
import com.obnonia.wealth.hq.chart.AlertPresenter;
import com.obnonia.wealth.hq.event.ItemSelection;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.event.PriceData;
import com.obnonia.wealth.hq.helper.MarketNameResolver;
import com.obnonia.wealth.hq.helper.QuoteFormatter;
import com.obnonia.wealth.hq.widget.BelongPlateView;
import com.obnonia.wealth.hq.widget.HqPledgedView;
import com.obnonia.wealth.hq.widget.MoneyChangeTrendView;
import com.obnonia.wealth.hq.widget.MoneyFlowsView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/****
 * 资金
 */
public class MoneyFragment extends BaseLazyFragment implements ListDataCallback {

    private static final String logTag = "MoneyFragment";

    @BindView(R.id.id_stickynavlayout_innerscrollview)
    ScrollView mScroller;
    @BindView(R.id.belongPlateView)
    BelongPlateView mBelongPlateView;
    @BindView(R.id.moneyFlowsView)
    MoneyFlowsView moneyFlowsView;
    @BindView(R.id.tv_money_change_label)
    TextView tvMoneyChangetLabel;
    @BindView(R.id.mcTrendView)
    MoneyChangeTrendView mcTrendView;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.tv_time1)
    TextView tvTime1;
    @BindView(R.id.tv_time2)
    TextView tvTime2;
    @BindView(R.id.tv_time3)
    TextView tvTime3;
    @BindView(R.id.gridView)
    ExpandGridView mGridView;
    @BindView(R.id.hpv_pledged_view)
    HqPledgedView mPledgedView;


    private BaseAdapter2<NamedStock> adapter = null;
    private AlertPresenter presenter;
    /**
     * Cell text colors read from the ini file, looked up by grid position when a selection
     * arrives.
     */
    private List<Integer> colorIds = new ArrayList<>();
    private List<NamedStock> itemList = new ArrayList<>();
    private int stockType = 4;
    /**
     * Remembers the code and market of the last stock sent to the presenter, so a repeated
     * OrderItem for the same code is ignored.
     */
    private PageRequest stockInfo = new PageRequest();
    /**
     * True until the first plate list arrives, so only that first update scrolls the page back to
     * the top.
     */
    private boolean firstLoad = true;


    /**
     * Stores stockType in the arguments under stock_type, which loadData reads back; the fragment
     * should therefore be created through this method.
     */
    public static MoneyFragment newInstance(int stockType) {
        MoneyFragment fragment = new MoneyFragment();
        Bundle args = new Bundle();
        args.putInt("stock_type", stockType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_money;
    }

    @Override
    public void loadData() {

        stockType = getArguments().getInt("stock_type");

        // When app.qsdm is 212, the plate, flows and trend panels stay hidden whatever
        // stockType is.
        if(app.qsdm == 212){
            mBelongPlateView.setVisibility(View.GONE);
        } else {
            mBelongPlateView.setVisibility(stockType == 4 || stockType == 5 ? View.VISIBLE : View.GONE);
        }

        if(app.qsdm == 212){
            moneyFlowsView.setVisibility(View.GONE);
        }else {
            moneyFlowsView.setVisibility(stockType == 4 || stockType  == 1 ||
                    stockType  == 5 ? View.VISIBLE : View.GONE);
        }
        moneyFlowsView.setMode(stockType);

        // Unlike the panels above, the pledged panel depends on stockType alone and shows only for
        // type 11.
        mPledgedView.setVisibility(stockType == 11 ? View.VISIBLE : View.GONE);
        int state = View.GONE;
        if(app.qsdm != 212){
            //大盘资金走势图
            state = stockType == 1 ? View.VISIBLE: View.GONE;
        }

        mcTrendView.setVisibility(state);
        tvMoneyChangetLabel.setVisibility(state);
        rlTime.setVisibility(state);

        // Subscribing to EventBus only after the presenter and grid exist means sticky events
        // replayed on registration find both already set up.
        presenter = new AlertPresenter(this);

        presenter.register();
        initDishGrid();

        // Guarded because onVisible may already have subscribed, and EventBus throws when the same
        // subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onVisible() {
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        if(presenter != null){
            presenter.register();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Unsubscribing while hidden stops updates. When the fragment becomes visible again,
        // re-registering replays the latest sticky event of each type, so the views catch up.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

        if(presenter!= null){
            presenter.unregister();
        }
    }

    private void initDishGrid(){
        // Each cell shows the ini label plus a value whose text and color come from the
        // NamedStock's stock field; an empty name shows as four dashes.
        adapter = new BaseAdapter2<NamedStock>(getContext(), new int[]{R.layout.ql_item_gridview_dish}) {
            @Override
            protected void convert(ViewHolder holder, NamedStock data) {

                holder.setText(R.id.tv_label, data.text);
                TextView textView = (TextView) holder.getView(R.id.tv_value);
                textView.setText(TextUtils.isEmpty(data.stock.name)?"----" : data.stock.name);
                textView.setTextColor(data.stock.quantity);
            }
        };

        mGridView.setAdapter(adapter);
        IniFile stkIniFile = QlMobileApp.getInstance().getHqIniFile();

        itemList.clear();

        String dishName = MarketNameResolver.getMarketName(stockType);

        // The market name for stockType selects the ini section, and num gives the cell count.
        // When num is absent it defaults to 0, which leaves the grid empty.
        int size = stkIniFile.getInt(dishName, "num", 0);

        for (int i = 0; i< size; i++){

            // Keys are one-based, so with num 3 the loop reads c1, c2 and c3. Field 1 of each
            // comma-separated value is the label and field 2 is the color.
            String val = stkIniFile.getValue(dishName, "c"+ (i+1) , "");
            String dishStock = StringUtil.getField(val,1,',');

            int color = StringUtil.getIntField(val, 2, ',');


            NamedStock stock = new NamedStock();
            //先默认显示每个标签名字
            stock.text = dishStock;
            // Only the label is set now; the value appears once an ItemSelection fills in each
            // cell's stock.
            itemList.add(stock);
            colorIds.add(color);

        }
        adapter.setData(itemList);
    }


    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEvent(PriceData data){
        mcTrendView.setData(data);
        // The three captions under the trend chart take the event's name, code and remark.
        tvTime1.setText(data.name);
        tvTime2.setText(data.code);
        tvTime3.setText(data.remark);
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEvent(final ItemSelection selection) {
        // Events without an item are ignored, since every update below reads selection.item.
        if (null == selection || null == selection.item) {
            return;
        }
        int i = 0;

        DebugLog.logInfoWithTag(logTag, "stock dish----------------hq10----ispush:" + selection.checked);
        // Flows data is pushed for types 4, 11, 1 and 5, whether or not the flows panel is
        // visible.
        if(stockType  == 4 || stockType  == 11 ||
                stockType  == 1 || stockType  == 5){
            moneyFlowsView.setFlowData(selection.item);

        }

        // The pledged panel is updated only while it is shown, which loadData limits to type 11.
        if(mPledgedView.getVisibility() == View.VISIBLE ){
            mPledgedView.setStockCode(selection.item.code);
            mPledgedView.updateInfo(selection.item);
        }

        // i walks itemList in order, so the n-th cell is formatted with the n-th entry of
        // colorIds.
        for(NamedStock stock: itemList){
            stock.stock = QuoteFormatter.buildItemView(getContext(),selection.item , colorIds.get(i));
            i++;
        }
        adapter.setData(itemList);
    }

    //跟换股票
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEvent(OrderItem item){
        // The code check drops a re-posted event for the stock already requested. stockInfo
        // changes only in the branch below, so while the plate view is hidden no request is made
        // and nothing is remembered.
        if(item == null || TextUtils.equals(stockInfo.code, item.code)){
            return;
        }
        DebugLog.logInfoWithTag(logTag, "StockChangeEvent");
        if(mBelongPlateView.getVisibility() == View.VISIBLE){
            stockInfo.code = item.code;
            stockInfo.market = item.type;
            // Creates the presenter if the event arrives before one has been made.
            if(presenter == null){
                presenter = new AlertPresenter(this);
            }
            presenter.requestAlert(stockInfo);
        }
    }

    @Override
    public void onListUpdated(List<Security> data) {
        DebugLog.logInfoWithTag(logTag, "showHq37Info--->size:" + data.size());

        // Plate data is shown for types 4, 11 and 5; for any other type the list is only logged.
        if((stockType == 4 || stockType == 11) ||
                stockType == 5){

            mBelongPlateView.setData(data);

            if(firstLoad) {
                // The scroll is posted rather than run at once, so it runs after the current work
                // on this thread, including setData's change to the plate view.
                Handler mHandler = new Handler();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mScroller.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                // Later updates leave the user's scroll position alone.
                firstLoad = false;
            }
        }
    }
}
