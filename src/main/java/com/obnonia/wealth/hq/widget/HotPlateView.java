/*
 * A collapsible market section that shows six quote cells in a grid, set up from one section of
 * the quote config file. loadConfig must run before onResume, since it fills plateQuery and
 * plateRequest, which onResume and getHKRankBean read. On resume the view either registers an
 * HkRankPresenter or a SelfStockHandler and sends a request; results come back through
 * onHkRankUpdated or onQuoteLoaded and replace the grid's data. onPause unregisters both loaders.
 * Tapping the header toggles the grid, tapping the more icon opens a full list for the configured
 * market, and tapping a cell opens the explore list at that position.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.StringUtil;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.common.widget.ExpandGridView;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.BoardRequest;
import com.obnonia.wealth.hq.bean.DateRange;
import com.obnonia.wealth.hq.bean.QuoteFieldRequest;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.DataCallback;
import com.obnonia.wealth.hq.callback.HkRankCallback;
import com.obnonia.wealth.hq.chart.HkRankPresenter;
import com.obnonia.wealth.hq.chart.SelfStockHandler;
import com.obnonia.wealth.hq.helper.QuoteTextBinder;
import com.obnonia.wealth.hq.helper.SortTypeMapper;
import com.obnonia.wealth.hq.helper.StockNavigator;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * Implements both callback types so whichever loader onResume picks can report back to this same
 * view.
 */
public class HotPlateView extends LinearLayout implements DataCallback, HkRankCallback {
    private static final String TAG = HotPlateView.class.getSimpleName();
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.rl_group)
    RelativeLayout rlGroup;
    @BindView(R.id.iv_expand)
    ImageView ivExpand;
    @BindView(R.id.gridView)
    ExpandGridView gridView;
    /**
     * Created lazily in onResume the first time the rank path is chosen, so it stays null until
     * then.
     */
    private HkRankPresenter rankLoader;
    /**
     * Built by loadConfig; besides driving the request, its mainNo and secondNo act as a filter on
     * incoming quote batches.
     */
    private QuoteFieldRequest plateQuery;
    /**
     * Holds config values for navigation and routing: startIndex is the market, endIndex the stock
     * type, type the raw sort code and count the plate flag.
     */
    private DateRange plateRequest;
    private BaseAdapter2<Security> adapter;
    private Context context;
    private boolean expanded = true;
    private SelfStockHandler plateLoader = null;
    /**
     * Built once on first request from the rank presenter and reused afterwards.
     */
    private BoardRequest hkRankBean;
    /**
     * Flips expanded, redraws the arrow for the current skin, then shows or hides the grid to
     * match.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (expanded) {
                expanded = false;
            } else {
                expanded = true;
            }
            updateExpandIcon(cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin());
            gridView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            // Passes the adapter's current list, so a tap before data arrives hands over the empty
            // placeholder entries.
            StockNavigator.openExploreList(context, adapter.getData(), pos);
        }
    };

    public HotPlateView(Context context) {
        super(context);
        init(context);
    }

    public HotPlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Created up front so onPause and stopPlateLoad have a loader to unregister even before
        // the first resume.
        plateLoader = new SelfStockHandler(this);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ql_view_hot_plate, this, true);
        // Has to follow the inflate, because the bound views are looked up inside the inflated
        // layout.
        ButterKnife.bind(this);
        ivMore.setVisibility(expanded ? View.VISIBLE : View.GONE);
        ivMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.openStockListByMarket(HotPlateView.this.context, plateRequest);
            }
        });
        rlGroup.setOnClickListener(headerClickListener);
        adapter = new BaseAdapter2<Security>(getContext(), new int[]{R.layout.ql_item_girdview_plate_info}) {

            @Override
            protected void convert(ViewHolder viewHolder, Security quote) {
                viewHolder.setText(R.id.tv_name, TextUtils.isEmpty(quote.name) ? "--" : quote.name);
                TextView tvPrice = (TextView) viewHolder.getView(R.id.tv_now);
                // Quotes with typeCode 9 or 21 hide the price cell; change and change rate are
                // still bound for them.
                tvPrice.setVisibility(quote.typeCode == 9 || quote.typeCode == 21 ? View.GONE : View.VISIBLE);
                QuoteTextBinder.setLastPrice(HotPlateView.this.getContext(), tvPrice, quote);
                TextView tvChange = (TextView) viewHolder.getView(R.id.tv_zd);
                QuoteTextBinder.setChangeValue(HotPlateView.this.getContext(), tvChange, quote);
                TextView tvChangeRate = (TextView) viewHolder.getView(R.id.tv_fd);
                QuoteTextBinder.setChangeRate(HotPlateView.this.getContext(), tvChangeRate, quote);
            }
        };
        // Six blank entries fill the grid before any data, showing "--" names; six is also the
        // batch size onQuoteLoaded accepts and the num asked for in getHKRankBean.
        List<Security> plates = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            plates.add(new Security());
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        adapter.setData(plates);
    }

    /**
     * Reads the keys len, c1, main_no, second_no and field_push from the given section. c1 is
     * comma-separated: field 1 name, 2 market, 3 stock type, 4 sort code, 5 plate flag. For
     * example c1 "Hot,5,-24,3,1" gives name "Hot", market 5, stock type -24 (rank path in
     * onResume), and plate true, so count is 1. Values cast to byte wrap, so a market of 300
     * becomes 44 in plateQuery.
     */
    public void loadConfig(String section) {
        IniFile iniFile = QlMobileApp.getInstance().getHqIniFile();
        int num = iniFile.getInt(section, "len", 0);
        String field_prop = iniFile.getValue(section, "c1", "");

        int market = StringUtil.getIntField(field_prop, 2, ',');
        plateQuery = new QuoteFieldRequest();
        plateQuery.mainNo = (byte) iniFile.getInt(section, "main_no", 0);
        plateQuery.secondNo = (byte) iniFile.getInt(section, "second_no", 0);
        plateQuery.name = StringUtil.getField(field_prop, 1, ',');
        plateQuery.market = (byte) market;
        plateQuery.stockType = (byte) StringUtil.getIntField(field_prop, 3, ',');
        // Any non-zero field 5 counts as a plate. It changes both the mapped sort type and
        // plateRequest.count.
        boolean isPlate = StringUtil.getIntField(field_prop, 5, ',') == 0 ? false : true;
        plateQuery.sortType = (byte) SortTypeMapper.mapSortType(StringUtil.getIntField(field_prop, 4, ','), isPlate);
        // field_push must be comma-separated numbers within -128..127, or Byte.parseByte throws
        // NumberFormatException; a missing field_push gives no fields.
        String field_push_value = iniFile.getValue(section, "field_push", "");
        // The empty check matters because splitting an empty string yields one empty element,
        // which would not parse as a byte.
        String field_pushs[] = field_push_value.isEmpty() ? new String[0] : field_push_value.split(",");
        byte field_push[] = new byte[field_pushs.length];
        int i = 0;
        for (String s : field_pushs) {
            field_push[i++] = Byte.parseByte(s);
        }
        plateQuery.filed = field_push;
        plateQuery.num = (short) num;
        plateRequest = new DateRange();
        plateRequest.name = plateQuery.name;
        plateRequest.startIndex = market;
        plateRequest.endIndex = plateQuery.stockType;
        // Keeps the raw sort code from c1, unlike plateQuery.sortType, which holds the mapped
        // value.
        plateRequest.type = (byte) StringUtil.getIntField(field_prop, 4, ',');
        plateRequest.count = isPlate ? 1 : 2;

    }

    /**
     * The skin flag is read once and drives both the arrow and the more icon.
     */
    private void updateSkin() {
        boolean night = cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin();
        updateExpandIcon(night);
        ivMore.setImageResource(night ? R.mipmap.see_more_white : R.mipmap.see_more_black);
    }

    /**
     * When expanded the arrow points down; when collapsed it points right.
     */
    private void updateExpandIcon(boolean night) {
        int expandUp = night ? R.mipmap.redarrow_down_white : R.mipmap.redarrow_down_black;
        int expandDown = night ? R.mipmap.redarrow_right_white : R.mipmap.redarrow_right_black;
        ivExpand.setImageResource(expanded ? expandUp : expandDown);
    }

    public void stopPlateLoad() {
        if (plateLoader != null) {
            plateLoader.unregister();
        }
    }

    public void stopRankLoad() {
        if (rankLoader != null) {
            rankLoader.unregister();
        }
    }

    @Override
    public void onQuoteLoaded(BatchResult data) {
        // Only a batch of exactly six items replaces the cells; any other size leaves the current
        // cells as they are.
        if (adapter != null && data != null && data.items != null && data.items.size() == 6) {
            // A batch whose sortField and sortOrder differ from this view's main_no and second_no
            // belongs to another request and is dropped. Every batch is also dropped while
            // loadConfig has not run.
            if (plateQuery == null || plateQuery.mainNo != data.sortField || plateQuery.secondNo != data.sortOrder) {
                return;
            }

            DebugLog.logInfoWithTag(TAG, "PLATE--->" + data.totalCount + "  size:" + data.items.size());
            adapter.setData(data.items);
        }
    }

    /**
     * Unregisters both loaders; onResume registers again before sending a new request.
     */
    public void onPause() {
        if (plateLoader != null) {
            plateLoader.unregister();
        }
        if (rankLoader != null) {
            rankLoader.unregister();
        }
    }

    /**
     * The skin refresh runs even offline; without a network no request goes out and the grid keeps
     * what it last showed.
     */
    public void onResume() {
        updateSkin();
        boolean isNet = DeviceUtils.isNetworkAvailable(context);
        if (!isNet) {
            return;
        }
        // A stock type of -24 from c1 routes to HkRankPresenter, any other value to
        // SelfStockHandler; in both paths the loader is registered before the new request.
        if (plateRequest.endIndex == -24) {
            DebugLog.logInfoWithTag(TAG, "开始请求[145,24]");
            if (rankLoader == null) {
                rankLoader = new HkRankPresenter(this);
            }
            rankLoader.register();
            rankLoader.requestHkRank();
        } else {
            DebugLog.logInfoWithTag(TAG, "开始请求[145,117]");
            if (plateLoader == null) {
                plateLoader = new SelfStockHandler(this);
            }
            plateLoader.register();
            plateLoader.sendStockList(plateQuery);
        }
    }

    @Override
    public BoardRequest getHKRankBean() {
        if (hkRankBean == null) {
            hkRankBean = new BoardRequest();
            hkRankBean.boardId = String.valueOf(plateRequest.startIndex);
            hkRankBean.sortType = plateQuery.sortType;
            hkRankBean.fields = plateQuery.filed;
            hkRankBean.columnCount = 24;
            hkRankBean.num = 6;
        }
        return hkRankBean;
    }

    @Override
    public void onHkRankUpdated(BatchResult data) {
        if (adapter == null || data == null || data.items == null || data.items.size() == 0) {
            return;
        }

        // Only a result whose totalCount is 24 is shown; unlike onQuoteLoaded, the item count is
        // not checked against six.
        if (data.totalCount == 24) {
            DebugLog.logInfoWithTag(TAG, "PLATE--->" + data.totalCount + "  size:" + data.items.size());
            adapter.setData(data.items);
        }
    }

}
