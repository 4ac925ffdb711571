/*
 * A list-row view that shows one cell per ColumnTable row, each a NewHVItemView, split between a
 * frozen group and a scrolling group. The constructor inflates the layout, builds the cells
 * through initItems, binds the second-line view when a table config is given, and fills the cells
 * through setData. setData can be called again with another table and quote data to rebind the
 * same cells. The quick-menu flag comes from the config's other_config.
 */
package com.obnonia.wealth.tradenew.common.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.wealth.tradenew.widget.NewHVItemView;
import com.obnonia.wealth.tradenew.widget.TradeListAdapter;
import com.obnonia.wealth.tradenew.widget.TradeListNewItemSecondLineView;

import java.util.ArrayList;
import java.util.List;

public class HJTradeListContentViewModel extends LinearLayout{
    public static final String TAG = "HJTradeListContentViewModel";
    private Context context;
    private LinearLayout moveGroup;
    private LinearLayout frozenGroup;
    private List<NewHVItemView> hvItems = new ArrayList<NewHVItemView>();
    private TradeListNewItemSecondLineView secondLineView;
    private int columnCount;
    private ColumnTable tableData;
    private TradeListAdapter callback;
    private String protocolKey;
    private boolean quickMenu;
    public HJTradeListContentViewModel(Context context, TradeListAdapter callback, ColumnTable tableData, TableProtocolConfigBean configBean,int columnCount, String protocolKey) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.protocolKey = protocolKey;
        // A null or empty key becomes "", so the equals test in initItems never runs on null.
        if(TextUtils.isEmpty(protocolKey)){
            this.protocolKey ="";
        }
        this.tableData = tableData;
        this.columnCount = columnCount;

        LayoutInflater.from(context).inflate(R.layout.hj_ql_new_item_single_line_hvlist, this, true);
        initItems();
        // Without a config, quickMenu stays false, so setData never touches secondLineView, which
        // is left unbound.
        if (configBean==null){
            quickMenu = false;
        }else {
            quickMenu = configBean.getOther_config().isSupport_quickmenu();
            bindSecondLine(configBean);
        }
        setData(tableData,null,null,null);
    }



    public void bindSecondLine(TableProtocolConfigBean configBean){
        secondLineView = findViewById(R.id.secondView);
        secondLineView.bind(callback,configBean,tableData);
    }

    public void setData(ColumnTable data,List<TradeListNewItemSecondLineView.TradeListBargItem> bargItemList,Security security,StockGroup stockGroup) {
        this.tableData = data;
        // With the quick menu on, expandability follows the sort flag, and the bargain list, quote
        // and table are passed on only when that flag is set.
        if (quickMenu){
            if (tableData.isSortFlag()){
                secondLineView.setBargList(bargItemList);
                secondLineView.setQuoteInfo(stockGroup,security);
                secondLineView.setTradeBean(tableData);
            }
            secondLineView.setExpandable(tableData.isSortFlag());
        }
        // The strategy type comes from the first row's flag, so the table needs at least one row;
        // every cell gets the same type.
        int type = data.getRows().get(0).getFlagValue();

        for (int i = 0; i < hvItems.size(); i++) {
            NewHVItemView tmpItem = hvItems.get(i);
            if (tmpItem!=null){
                tmpItem.setStrategyType(i,type);
                // Cell i uses row i and column_config entry i, so the new table needs at least as
                // many rows, and the config at least as many column entries, as there are cells.
                tmpItem.setColumnConfig(tableData.getConfig().getColumn_config().get(i),data.getRows().get(i).getLevel());
                tmpItem.setData(data.getRows().get(i),tableData,tableData.getConfig().getColumn_config().get(i));
            }
        }
    }

    /**
     * 初始化item的视图 各IDview
     */
    public void initItems() {
        moveGroup = findViewById(R.id.ll_movegroup);
        frozenGroup = findViewById(R.id.ll_frozengroup);
        // Each cell's width is the usable width divided by columnCount. E.g. 1080 px wide at a
        // density where 20 dp is 60 px, with 4 columns, gives (1080 - 60) / 4 = 255 px. A
        // columnCount of 0 throws ArithmeticException.
        int width = 0;
        if(protocolKey.equals("holdstock_protocol_popwindow")){
            width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 50.0F)) / columnCount;
        }else {
            width = (context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(context, 20.0F)) / columnCount;
        }
        hvItems.clear();
        for (int i=0;i<tableData.getRows().size();i++) {
            NewHVItemView ni = new NewHVItemView(context);
            ni.setColumnConfig(tableData.getConfig().getColumn_config().get(i),tableData.getRows().get(i).getLevel());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first frozenCount cells go into the frozen group and the rest into the moving
            // group, in row order.
            if (i<tableData.getFrozenCount()){
                frozenGroup.addView(ni,params);
            }else {
                moveGroup.addView(ni, params);
            }
            hvItems.add(ni);
        }
    }



}
