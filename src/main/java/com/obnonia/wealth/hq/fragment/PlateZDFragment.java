/*
 * Shows the securities of one board, ranked in the direction given by the isupsort argument, and
 * links to a fuller list of that board. The board arrives as a sticky OrderItem event on EventBus.
 * onEvent stores its code in the shared request, and buildRequest fills the rest before
 * StockQueryHandler sends it. Results return through onQuoteUpdated, which fills the adapter and
 * reveals the footer that opens QLHKStockListActivity for the same board. Registration follows
 * visibility: loadData and onVisible register, while onInvisible and onDetach unregister through
 * unregisterBus.
 */
package com.obnonia.wealth.hq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.activity.QLHKStockListActivity;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.DateRange;
import com.obnonia.wealth.hq.bean.MainBoardRequest;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ResultCallback;
import com.obnonia.wealth.hq.chart.StockQueryHandler;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.helper.QuoteTextBinder;
import com.obnonia.wealth.hq.helper.SortTypeMapper;
import com.obnonia.wealth.hq.helper.StockNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 板块涨跌幅列表页
 */

public class PlateZDFragment extends BaseLazyFragment implements ResultCallback {

    private final static String TAG = PlateZDFragment.class.getSimpleName();

    @BindView(R.id.id_stickynavlayout_innerscrollview)
    ListView mListView = null;

    private BaseAdapter2<Security> listAdapter = null;
    private StockQueryHandler presenter = null;
    /**
     * Created lazily by onEvent or buildRequest and reused for every query, so the boardId set by
     * the latest event stays until the next one.
     */
    private MainBoardRequest request;
    /**
     * Only the footer uses this value, as the DateRange count; the query's sort comes from
     * SortTypeMapper.
     */
    private int sortType;
    /**
     * Events are ignored while this is false. loadData sets it before registering, so a sticky
     * event delivered at registration is not dropped.
     */
    private boolean isUserVisible = false;
    private boolean isUpSort = false;
    private View footerView;

    /**
     * The sort direction goes through the arguments Bundle so loadData can read it back; without
     * arguments, loadData keeps the default false.
     */
    public static PlateZDFragment newInstance(boolean isUpSort){
        PlateZDFragment rank = new PlateZDFragment();
        Bundle args = new Bundle();
        args.putBoolean("isupsort", isUpSort);
        rank.setArguments(args);
        return rank;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_platelist;
    }


    @Override
    public void loadData() {
        if (null != getArguments()){
            isUpSort = getArguments().getBoolean("isupsort");
        }
        //1为升序排列
        sortType = isUpSort?1:2;
        DebugLog.logInfoWithTag(TAG, "onFirstUserVisible--->isUpSort:" + isUpSort);
        isUserVisible = true;
        // initListView creates the handler before registration, so a sticky event delivered at
        // register finds presenter set.
        initListView();
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onVisible() {
        DebugLog.logInfoWithTag(TAG, "onUserVisible--->isUpSort:" + isUpSort);
        isUserVisible = true;
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // presenter is null until initListView has run, hence the check.
        if (null != presenter){
            presenter.register();
        }
    }

    private void initListView() {
        footerView = LayoutInflater.from(context).inflate(R.layout.ql_layout_plate_query_more, null);
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QLHKStockListActivity.class);
                DateRange dateRange = new DateRange();
                dateRange.name = "板块个股";
                dateRange.count = sortType;
                dateRange.type = 23;
                // boardId must be a decimal integer string, or Integer.parseInt throws
                // NumberFormatException; the footer is made visible only by onQuoteUpdated.
                dateRange.startIndex = Integer.parseInt(request.boardId);
                intent.putExtra("stockcfginfo", dateRange);
                startActivity(intent);
            }
        });
        // The footer is added before setAdapter and stays GONE until results arrive.
        mListView.addFooterView(footerView);

        listAdapter = new BaseAdapter2<Security>(context, new int[]{R.layout.ql_item_listview_plate_zdf}) {
            @Override
            protected void convert(ViewHolder holder, Security security) {

                // A null or empty name or code shows as --.
                String zqmc = TextUtils.isEmpty(security.name)?"--":security.name;
                holder.setText(R.id.tv_zqmc, zqmc);
                String zqdm = TextUtils.isEmpty(security.code)?"--":security.code;
                holder.setText(R.id.tv_zqdm, zqdm);

                TextView priceView = (TextView) holder.getView(R.id.tv_now);
                QuoteTextBinder.setLastPrice(PlateZDFragment.this.getContext(), priceView, security);
                TextView rateView = (TextView) holder.getView(R.id.tv_zf);
                QuoteTextBinder.setChangeRate(PlateZDFragment.this.getContext(), rateView, security);

            }
        };

        mListView.setAdapter(listAdapter);

        presenter = new StockQueryHandler(this);
        presenter.register();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(OrderItem event){
        if(event == null || !isUserVisible){
            return;
        }

        // Only types 9 and 21 trigger a query; other types are ignored.
        if(event.type == 9
                ||event.type == 21){
            DebugLog.logInfoWithTag(TAG, "StockChangeEvent--->isUpSort:" + isUpSort);
            if(request == null){
                request = new MainBoardRequest();
            }

            request.boardId = event.code;

            if (null != presenter){
                presenter.sendStockQuery(buildRequest());
            }

        }
    }

    public MainBoardRequest buildRequest() {
        if(request == null){
            request = new MainBoardRequest();
        }

        request.mainNo = 6;
        request.secondNo = 1;
        // The request is changed in place, so every call rewrites these fields on the same object
        // and returns it.
        request.sortType = SortTypeMapper.mapSortType(23,isUpSort);
        request.num = 30;  //30条数据
        //请求的字段编号
        request.fields = new byte[8];
        request.fields[0] = 5;
        request.fields[1] = 1;
        request.fields[2] = 19;
        request.fields[3] = 30;
        request.fields[4] = 10;
        request.fields[5] = 23;
        request.fields[6] = 9;
        request.fields[7] = 11;

        return request;
    }

    @Override
    public void onQuoteUpdated(BatchResult batchResult) {
        DebugLog.logInfoWithTag(TAG, "showHq124Info--->isUpSort:" + isUpSort);
        // An empty or missing batch leaves the current rows and the footer as they were.
        if (batchResult == null || batchResult.items.size() == 0) {
            return;
        }

        listAdapter.setData(batchResult.items);
        footerView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        DebugLog.logInfoWithTag(TAG, "onUserInvisible--->isUpSort:" + isUpSort);
        isUserVisible = false;
        unregisterBus();
    }

    @OnItemClick(R.id.id_stickynavlayout_innerscrollview)
    public void onItemClick(int position) {
        // The whole current list goes to StockNavigator along with the tapped position.
        StockNavigator.openExploreList(context, listAdapter.getData(), position);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DebugLog.logInfoWithTag(TAG, "---onDetach---");
        unregisterBus();
    }

    private void unregisterBus(){
        // Both checks let this run more than once, for instance from onInvisible and then
        // onDetach, without unregistering twice.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != presenter){
            presenter.unregister();
        }
    }

}
