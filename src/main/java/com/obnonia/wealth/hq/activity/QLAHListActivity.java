/*
 * Screen that shows a list of linked security pairs fed by a DepthPresenter. initViews sets up one
 * shared ColumnSpec. The list's listeners change its start, count and sort before calling
 * requestDepth, and the presenter reads the spec back through getColumnSpec. Each batch replaces
 * both the triples list and the list view's data. Tapping a row opens the explore list over either
 * the current or the previous security of every triple. The presenter is registered in onResume
 * and unregistered in onPause, and a reconnect event triggers a fresh request.
 */
package com.obnonia.wealth.hq.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.AHListView;
import com.obnonia.wealth.hq.bean.ColumnSpec;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.SecurityTriple;
import com.obnonia.wealth.hq.callback.QuoteProviderCallback;
import com.obnonia.wealth.hq.chart.DepthPresenter;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.helper.SortTypeMapper;
import com.obnonia.wealth.hq.helper.StockNavigator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * Implements the quote callback: getColumnSpec supplies the request spec, and onProviderQuote
 * receives each batch.
 */
public class QLAHListActivity extends BaseActivity implements QuoteProviderCallback {


    private static final String TAG = "QLAHListActivity";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.ah_listview)
    AHListView ahListview;
    /**
     * Rows of the latest batch. Row taps rebuild a security list from it in the same order, so the
     * tapped index points at the matching entry.
     */
    private List<SecurityTriple> triples;
    private DepthPresenter presenter;
    private ColumnSpec columnSpec;

    /**
     * Runs on the main thread. The presenter is null until the first onResume, so the check skips
     * reconnects that arrive earlier.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onEvent(NetReconnectEvent reconnectEvent) {
        //网络重连
        DebugLog.logInfoWithTag(TAG, "网络重连");
        if (presenter != null) {
            presenter.requestDepth();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_ah_list;
    }

    @Override
    protected void initViews() {
        setListeners();

        ivBack.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.VISIBLE);
        tvTitle.setText("AH联动");
        triples = new ArrayList<>();
        columnSpec = new ColumnSpec();
        // The first request asks for 30 rows; later pages overwrite num from the list view's
        // refresh callback.
        columnSpec.num = 30;
        // Starts with isDes false; the scale click handler replaces it with the tapped direction.
        columnSpec.secondNo = SortTypeMapper.mapSortByte(1, false);
    }


    private void setListeners() {
        ahListview.setTvScaleClickListener(new AHListView.OnTvScaleClickListener() {
            @Override
            public void onTvScaleClick(boolean isDes) {
                // A new sort order restarts from the first row.
                columnSpec.startPos = 0;
                columnSpec.secondNo = SortTypeMapper.mapSortByte(1, isDes);
                presenter.requestDepth();
            }
        });
        ahListview.setOnRefreshListener(new AHListView.OnRefreshListener() {
            @Override
            public void onRefresh(int start, int requestNum) {
                DebugLog.logInfoWithTag(TAG, "onLoadMore:start" + start + ":requestNum:" + requestNum);
                // Both values are narrowed to short, so values above 32767 wrap to negative
                // numbers.
                columnSpec.startPos = (short) start;
                columnSpec.num = (short) requestNum;
                presenter.requestDepth();
            }
        });

        ahListview.setTrunClickListener(new AHListView.OnTrunClickListener() {
            @Override
            public void onFirstClick(int currentItem) {
                List<Security> securityList = new ArrayList<>();
                // Guards a tap that arrives before initViews has created the list.
                if (triples == null) {
                    return;
                }
                for (SecurityTriple securityTriple : triples) {
                    securityList.add(securityTriple.current);
                }


                // currentItem becomes the start index into the list of current securities, which
                // is built in triple order.
                StockNavigator.openExploreList(context, securityList, currentItem);
            }

            @Override
            public void onSecondClick(int previousItem) {
                List<Security> securityList = new ArrayList<>();
                if (triples == null) {
                    return;
                }
                for (SecurityTriple securityTriple : triples) {
                    // Same as onFirstClick, but collects each triple's previous security.
                    securityList.add(securityTriple.previous);
                }
                StockNavigator.openExploreList(context, securityList, previousItem);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created once and reused across resumes; registration happens before each request.
        if (presenter == null) {
            presenter = new DepthPresenter(this);
        }
        presenter.register();
        presenter.requestDepth();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.unregister();
        }
    }


    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.iv_search)
    public void searchCode() {
        Intent intent = new Intent(context, QLSearchCodeActivity.class);
        startActivity(intent);
    }


    @Override
    public void onProviderQuote(BatchResult batchResult) {

        // Each batch replaces the stored rows rather than appending, so the triples match what
        // setData shows.
        triples.clear();
        triples.addAll(batchResult.groups);
        ahListview.setData(batchResult);

    }

    @Override
    public ColumnSpec getColumnSpec() {

        // Creates a spec if called before initViews. mainNo, sortType and pushFlag are reapplied
        // on every call, while startPos, num and secondNo keep the values the listeners last set.
        if (columnSpec == null) {
            columnSpec = new ColumnSpec();
        }
        columnSpec.mainNo = 88;
        columnSpec.sortType = 1;
        columnSpec.pushFlag = 38;

        return columnSpec;
    }
}
