/*
 * Shows index quotes as labelled groups of three-column grids described in the app's quote ini
 * file. loadData registers with EventBus, creates and registers a BatchRequestHandler and fixes
 * the field codes, then reads the config after 500 ms. renderGroups builds one label and grid per
 * group, gathers every security into stockItems and sends one batch request. onRankLoaded copies
 * returned quote fields onto matching securities and refreshes the grids. isActive, set by
 * loadData and onVisible and cleared by onInvisible, decides whether a network reconnect resends
 * the request.
 */
package com.obnonia.wealth.hq.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.StringUtil;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.RxJava2.RxJavaUtils;
import com.obnonia.wealth.common.RxJava2.RxScheduler;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.widget.ExpandGridView;
import com.obnonia.wealth.hq.activity.QLStockListActivity;
import com.obnonia.wealth.hq.bean.DateRange;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockCode;
import com.obnonia.wealth.hq.bean.StockListPacket;
import com.obnonia.wealth.hq.callback.RankDataCallback;
import com.obnonia.wealth.hq.chart.BatchRequestHandler;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.helper.QuoteTextBinder;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.fendarel.RouterForJiaYin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class Index2Fragment extends BaseLazyFragment implements RankDataCallback {
    private static final String TAG = Index2Fragment.class.getSimpleName();
    @BindView(R.id.ll_group)
    LinearLayout llGroup;

    /**
     * Groups in ini order; replaced by renderGroups and walked by onRankLoaded to update the
     * grids.
     */
    private List<StockListPacket> groupList = new ArrayList();
    /**
     * One adapter per group that has at least one security, in groupList order; bindGridView
     * appends and renderGroups clears.
     */
    private List<BaseAdapter2> adapters = new ArrayList();
    private BatchRequestHandler presenter = null;
    /**
     * Market and code for every security of every group, in display order; this is the list
     * refreshPresenter sends.
     */
    private List<StockCode> stockItems = new ArrayList();
    /**
     * The four field codes requested for each security, filled in by loadData.
     */
    private List<Integer> indexCodes = new ArrayList();
    private boolean isActive = false;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The whole data list of the tapped grid is passed with the position, so the navigator
            // receives the full group.
            if(parent.getAdapter() instanceof BaseAdapter2) {
                BaseAdapter2 adapter = (BaseAdapter2)parent.getAdapter();
                StockNavigator.openExploreList(Index2Fragment.this.context, adapter.getData(), position);
            }

        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(NetReconnectEvent event) {
        DebugLog.logInfoWithTag(TAG, "网络重连");
        // A hidden fragment skips the resend; onVisible requests fresh data anyway when it comes
        // back.
        if (isActive) {
            refreshPresenter();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_index_gird;
    }

    @Override
    public void loadData() {
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        RouterForJiaYin.getInstance().recordEventToNwd("event_entry_tab_index");

        isActive = true;
        presenter = new BatchRequestHandler(this);
        presenter.register();
        // Cleared first so a repeated loadData does not duplicate the codes.
        indexCodes.clear();
        indexCodes.add(5);
        indexCodes.add(17);
        indexCodes.add(23);
        indexCodes.add(11);

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadConfigInBackground();
            }
        }, 500L);
    }

    @Override
    public void onVisible() {
        RouterForJiaYin.getInstance().recordEventToNwd("event_entry_tab_index");

        // The presenter is created here if onVisible comes first, but groups and index codes are
        // filled only by loadData and renderGroups.
        if (presenter == null) {
            presenter = new BatchRequestHandler(this);
        }
        isActive = true;
        presenter.register();
        refreshPresenter();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        RouterForJiaYin.getInstance().recordEventToNwd("event_exit_tab_index");

        // Unregistering stops results from arriving while the page is not visible.
        if (presenter != null) {
            presenter.unregister();
        }
        isActive = false;
    }

    @Override
    public void onRankLoaded(BatchResult result) {
        // A null or empty result leaves the grids as they are.
        if(result != null && result.items != null && result.items.size() != 0) {
            int i = 0;
            int adapterIndex = 0;

            // Adapters are looked up by group position, skipping groups with no securities, which
            // get no adapter. adapters holds one adapter per non-empty group, in groupList order.
            for(Iterator groupIterator = this.groupList.iterator(); groupIterator.hasNext(); ++i) {
                StockListPacket group = (StockListPacket)groupIterator.next();
                // Every returned security is compared with every security of the group, so a
                // security listed in two groups is updated in both.
                Iterator resultIterator = result.items.iterator();

                while(resultIterator.hasNext()) {
                    Security security = (Security)resultIterator.next();
                    Iterator stockIterator = group.stocks.iterator();

                    while(stockIterator.hasNext()) {
                        Security target = (Security)stockIterator.next();
                        // A match needs the same code and typeCode; TextUtils.equals treats two
                        // null codes as equal.
                        if(TextUtils.equals(target.code, security.code) && target.typeCode == security.typeCode) {
                            // Only these six fields are copied, so the name from the config is
                            // kept.
                            target.amplitude = security.amplitude;
                            target.pageSize = security.pageSize;
                            target.bidPrice = security.bidPrice;
                            target.securityType = security.securityType;
                            target.subType = security.subType;
                            target.volume = security.volume;
                        }
                    }
                }

                if(group.stocks.size() != 0) {
                    ((BaseAdapter2)this.adapters.get(adapterIndex++)).setData(group.stocks);
                }
            }
        }

    }

    private void bindGridView(ExpandGridView gridView, List<Security> stocks) {
        // A null or empty list leaves the grid without an adapter or click listener, and no entry
        // is added to adapters.
        if(stocks != null && stocks.size() != 0) {
            gridView.setNumColumns(3);
            BaseAdapter2<Security> adapter = new BaseAdapter2<Security>(this.context, new int[]{R.layout.ql_item_girdview_plate_info}) {
                @Override
                protected void convert(ViewHolder holder, Security data) {
                    // Missing names show as "--"; the price, change value and change rate texts
                    // are filled by QuoteTextBinder from the same Security.
                    holder.setText(R.id.tv_name, TextUtils.isEmpty(data.name) ? "--" : data.name);
                    TextView tvLastPrice = (TextView)holder.getView(R.id.tv_now);
                    QuoteTextBinder.setLastPrice(Index2Fragment.this.getContext(), tvLastPrice, data);
                    TextView tvChangeValue = (TextView)holder.getView(R.id.tv_zd);
                    QuoteTextBinder.setChangeValue(Index2Fragment.this.getContext(), tvChangeValue, data);
                    TextView tvChangeRate = (TextView)holder.getView(R.id.tv_fd);
                    QuoteTextBinder.setChangeRate(Index2Fragment.this.getContext(), tvChangeRate, data);
                }
            };
            gridView.setAdapter(adapter);
            // It receives the group's stocks list, the same list onRankLoaded later updates and
            // passes to setData again.
            adapter.setData(stocks);
            this.adapters.add(adapter);
            gridView.setOnItemClickListener(this.itemClickListener);
        }
    }

    /**
     * doInThread reads the config and doInUI renders it; the inner readGroups and showGroups only
     * forward to readIndexConfig and renderGroups.
     */
    public void loadConfigInBackground() {
        (new RxJavaUtils()).handleDataByThread(new RxScheduler<List<StockListPacket>>() {
            public List<StockListPacket> doInThread() {
                return this.readGroups();
            }

            public void doInUI(List<StockListPacket> stockListPackets) {
                this.showGroups(stockListPackets);
            }

            public List<StockListPacket> readGroups() {
                return Index2Fragment.this.readIndexConfig();
            }

            public void showGroups(List<StockListPacket> groups) {
                Index2Fragment.this.renderGroups(groups);
            }
        });
    }

    private List<StockListPacket> readIndexConfig() {
        // A new list is built here; renderGroups stores it in groupList on the UI thread, where
        // onRankLoaded iterates it.
        List<StockListPacket> groups = new ArrayList();
        IniFile local = QlMobileApp.getInstance().getHqIniFile();
        // num gives the group count and defaults to 0, which yields an empty list that
        // renderGroups ignores.
        int groupCount = local.getInt("指数宫格", "num", 0);
        String fieldPush = local.getValue("指数宫格", "field_push", "");
        // field_push is a comma list: for example "1,2,3" gives each group the payload {1, 2, 3}.
        // An entry containing spaces fails Byte.parseByte.
        String[] fields = fieldPush.isEmpty() ? new String[0] : fieldPush.split(",");
        int fieldCount = fields.length;

        for(int i = 0; i < groupCount; ++i) {
            StockListPacket group = new StockListPacket();
            // Group entries use keys c1 to cN, so i = 0 reads c1; fields 1, 2 and 3 of the line
            // give the board id, market and stock type.
            String info = local.getValue("指数宫格", "c" + (i+1), "");
            group.boardId = StringUtil.getField(info, 1, ',');
            // The cast keeps only the low eight bits, so a value of 300 becomes 44.
            group.market = (byte)StringUtil.getIntField(info, 2, ',');
            group.stockType = (byte)StringUtil.getIntField(info, 3, ',');
            group.payload = new byte[fieldCount];

            int count = 0;
            String[] values = fields;
            int valueCount = fields.length;

            for(int j = 0; j < valueCount; ++j) {
                String value = values[j];
                // A missing field_push gives no fields; every entry must parse as a byte in
                // -128..127, or NumberFormatException is thrown. Each group gets its own array
                // holding the same values.
                group.payload[count++] = Byte.parseByte(value);
            }

            // The board id also names the ini section that lists this group's securities, with its
            // own num and c1..cN keys.
            int stockCount = local.getInt(group.boardId, "num", 0);

            for(int k = 0; k < stockCount; ++k) {
                Security security = new Security();
                // The same info variable now holds a security line, with fields 1, 2 and 3 giving
                // name, typeCode and code.
                info = local.getValue(group.boardId, "c" + (k+1), "");
                security.name = StringUtil.getField(info, 1, ',');
                security.typeCode = (byte)StringUtil.getIntField(info, 2, ',');
                security.code = StringUtil.getField(info, 3, ',');
                group.stocks.add(security);
            }

            groups.add(group);
        }

        return groups;
    }

    private void renderGroups(List<StockListPacket> groups) {
        if(groups != null && groups.size() != 0) {
            // groupList, stockItems and adapters are reset together before rebuilding, which keeps
            // adapter order aligned with group order for onRankLoaded.
            this.groupList = groups;
            this.stockItems.clear();
            this.adapters.clear();
            this.llGroup.removeAllViews();

            View view;
            // The loop's update step adds each label view to llGroup after the body has filled it
            // in.
            for(Iterator groupIterator = groups.iterator(); groupIterator.hasNext(); this.llGroup.addView(view)) {
                StockListPacket group = (StockListPacket)groupIterator.next();
                // Inflated without a parent, so the root's layout attributes are not applied and
                // addView supplies default layout params.
                view = LayoutInflater.from(this.context).inflate(R.layout.ql_item_index_grid_label, (ViewGroup)null);
                ((TextView)view.findViewById(R.id.tv_label)).setText(group.boardId);
                view.findViewById(R.id.tv_more).setOnClickListener(new Index2Fragment.GroupMoreClickListener(group.market, group.stockType, group.boardId));
                this.bindGridView((ExpandGridView)view.findViewById(R.id.gridView), group.stocks);
                Iterator stockIterator = group.stocks.iterator();

                while(stockIterator.hasNext()) {
                    Security item = (Security)stockIterator.next();
                    StockCode stock = new StockCode();
                    // typeCode is sent as StockCode.market, the same value onRankLoaded compares
                    // against typeCode.
                    stock.market = item.typeCode;
                    stock.code = item.code;
                    this.stockItems.add(stock);
                }
            }

            // Sends the first batch request once the grids exist; nothing is sent if no presenter
            // has been created.
            this.refreshPresenter();
        }
    }

    private void refreshPresenter() {
        if(this.presenter != null) {
            // Sends every configured security together with indexCodes in one request; the replies
            // come back through onRankLoaded.
            this.presenter.sendBatchRequest(this.stockItems, this.indexCodes);
        }

    }

    /**
     * Opens QLStockListActivity for one group, passing a DateRange whose name is the board id and
     * whose startIndex and endIndex carry the group's market and stock type.
     */
    class GroupMoreClickListener implements View.OnClickListener{
        private byte market;
        private byte type;
        private String groupName;

        public GroupMoreClickListener(byte marketId, byte typeId, String name) {
            this.market = marketId;
            this.type = typeId;
            this.groupName = name;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Index2Fragment.this.context, QLStockListActivity.class);
            DateRange stockInfo = new DateRange();
            stockInfo.name = this.groupName;
            stockInfo.startIndex = this.market;
            stockInfo.endIndex = this.type;
            // The receiving activity has to read the extra under this same key.
            intent.putExtra("stockcfginfo", stockInfo);
            Index2Fragment.this.startActivity(intent);
        }
    }
}
