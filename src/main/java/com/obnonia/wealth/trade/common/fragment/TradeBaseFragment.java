/*
 * Base for trade home screens that build three views from a QueryConfig: a two-column grid of
 * category name and value pairs, an icon grid of sections, and a list of function options.
 * Subclasses run initData, initListener and initView first, and must set tradeConfig there,
 * because every adapter step is skipped while it is still null. Section taps reach the presenter
 * only in a StockTradeFragment, and option taps open StockFuncBaseActivity or RzrqFuncBaseActivity
 * with the option's value and label. setViewData later fills the category values from one record
 * of a FieldTable and redraws the category grid.
 */
package com.obnonia.wealth.trade.common.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.ExpandGridView;
import com.obnonia.wealth.trade.common.bean.QueryConfig;
import com.obnonia.wealth.trade.common.handler.TradeFragmentController;
import com.obnonia.wealth.trade.common.widget.MyListView;
import com.obnonia.wealth.trade.rzrqtrade.activity.RzrqFuncBaseActivity;
import com.obnonia.wealth.trade.rzrqtrade.fragment.RZRQTradeFragment;
import com.obnonia.wealth.trade.stocktrade.common.activity.StockFuncBaseActivity;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 交易父类
 */
public abstract  class TradeBaseFragment extends BaseFragment{

    private final static String TAG = TradeBaseFragment.class.getSimpleName();
    /**
     * Must be assigned by a subclass before the logout button, a section tap in a
     * StockTradeFragment, or restoreQuickOrderPosition is used.
     */
    protected TradeFragmentController<? extends TradeBaseFragment> presenter = null;
    protected QueryConfig tradeConfig; //交易配置
    @BindView(R.id.gridView)
    ExpandGridView mRvField;
    @BindView(R.id.recyclerView)
    ExpandGridView mRvGrid;
    @BindView(R.id.listView)
    MyListView mRvList;
    @BindView(R.id.btn_unLogin)
    Button mBtnUnlogin;

    private BaseAdapter2<QueryConfig.Category> fieldAdapter = null;
    private BaseAdapter2<QueryConfig.Section> gridAdapter = null;
    private BaseAdapter2<QueryConfig.Option> listAdapter = null;

    @Override
    protected void initViews() {
        // The three hooks run before tradeConfig is checked, so a subclass must load the config in
        // one of them.
        initData();
        initListener();
        initView();

        // Without a config no adapter is created, the lists stay empty and fieldAdapter stays
        // null, so setViewData must not be called.
        if (tradeConfig == null)
            return;
//      初始化头部信息配置，包括通用信息的字段、标题
        fieldAdapter = new BaseAdapter2<QueryConfig.Category>(getContext(),new int[]{R.layout.ql_item_trade_filed}) {
            @Override
            protected void convert(ViewHolder holder, QueryConfig.Category item) {
                holder.setText(R.id.tv_filed, item.name);
                holder.setText(R.id.tv_value, item.description);
            }
        };
        mRvField.setAdapter(fieldAdapter);
        mRvField.setNumColumns(2);
        fieldAdapter.addAll(tradeConfig.categories);

//      初始化分仓
        if (tradeConfig.sections.size() > 0) {
            // The section grid is built only when there is at least one section, and its column
            // count equals the section count, so all sections sit in one row; for example, four
            // sections give four columns.
            gridAdapter = new BaseAdapter2<QueryConfig.Section>(getContext(),new int[]{R.layout.ql_item_trade_grid}) {
                @Override
                protected void convert(ViewHolder holder, QueryConfig.Section item) {
                    holder.setText(R.id.tv_type, item.title);
                    // The icon is chosen by the row position, not by anything in the section.
                    holder.setImageResource(R.id.iv_image, getIconRes(holder.getPosition()));
                }
            };
           mRvGrid.setAdapter(gridAdapter);
           mRvGrid.setNumColumns(tradeConfig.sections.size());
            gridAdapter.addAll(tradeConfig.sections);
        }

//      初始化功能
        listAdapter = new BaseAdapter2<QueryConfig.Option>(getContext(), new int[]{R.layout.ql_item_trade_list}) {
            @Override
            protected void convert(ViewHolder holder, QueryConfig.Option item) {
                holder.setText(R.id.tv_list_name, item.label);
            }
        };
        mRvList.setAdapter(listAdapter);
        listAdapter.addAll(tradeConfig.options);

        // The grid listener is attached even when no grid adapter was set.
        mRvGrid.setOnItemClickListener(gridItemClickListener);
        mRvList.setOnItemClickListener(listItemClickListener);
    }

    public void initListener() {

    }

    protected abstract void initView();

    public abstract void initData();

    /**
     * 获取适配器的图标资源的id
     * @param index 项位置
     * @return 资源id
    */
    private int getIconRes(int index)
    {
        // Icons are matched to positions 0 to 4 in this fixed order, so a position of 5 or more is
        // outside the list and get throws.
        List<Integer> iconResList = new ArrayList<>();
        iconResList.add(R.drawable.weituo_firstpage_icon_buy);
        iconResList.add(R.drawable.weituo_firstpage_icon_sale);
        iconResList.add(R.drawable.weituo_firstpage_icon_withdrawal);
        iconResList.add(R.drawable.weituo_firstpage_icon_holdings);
        iconResList.add(R.drawable.weituo_firstpage_icon_search);
        return iconResList.get(index);
    }

    @OnClick(R.id.btn_unLogin)
    public void loginOut(){
        presenter.logout();
    }

    /**
     * 网格类点击事件
     */
     private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The tapped label is read back from the row view only for the log line.
            TextView tv = (TextView) view.findViewById(R.id.tv_type);
            String text = tv.getText().toString();
            DebugLog.logInfoWithTag(TAG,"position:" + position + ":text:"+ text);
            // Only stock trade screens react, and the tapped position is passed on as the trade
            // type view position.
            if(TradeBaseFragment.this instanceof StockTradeFragment){
                presenter.setTradeTypeViewPosition(position);
            }
        }
    };

    /**
     * 列表类点击事件
     */
     private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             if (TradeBaseFragment.this instanceof StockTradeFragment) {
                 // App-wide flags gate each screen type: while the matching main view flag is off,
                 // option taps do nothing.
                 if (!QlMobileApp.getInstance().isShowTradeMainView) {
                     return;
                 }
                 openFunction(position, "stock");
             } else if (TradeBaseFragment.this instanceof RZRQTradeFragment) {
                 if (!QlMobileApp.getInstance().isShowRzrqMainView) {
                     return;
                 }
                 openFunction(position, "rzrq");
             }
         }
    };

    private void openFunction(int position, String whichTrade) {

        // position indexes tradeConfig.options directly, which matches the list rows because
        // listAdapter was filled from that same list in that order.
        String funcName = tradeConfig.options.get(position).label;
        String configValue = tradeConfig.options.get(position).value;

        Intent intent =null;
           if(TextUtils.equals("stock",whichTrade))
           {
               intent = new Intent(getContext(), StockFuncBaseActivity.class);
           }else if(TextUtils.equals("rzrq",whichTrade)){
               intent = new Intent(getContext(), RzrqFuncBaseActivity.class);
           }

        // Any whichTrade other than "stock" or "rzrq" leaves intent null, so no activity is
        // started.
        if(intent == null) return;
            // The target activity receives the option value under config_func and its label under
            // func_name.
            intent.putExtra("config_func",configValue);
           intent.putExtra("func_name",funcName);
           getContext().startActivity(intent);


    }

    public void restoreQuickOrderPosition() {
        presenter.restoreQuickOrderPosition();
    }

    protected void setViewData(int columnIndex, FieldTable positonTable) {
        // columnIndex selects a record of the table, not a column; an index at or past
        // getRecordCount leaves every value unchanged. For example, with 3 records index 2 is read
        // and index 3 is ignored.
        if (positonTable.getRecordCount() > columnIndex) {
            positonTable.seekRecord(columnIndex);
            for (QueryConfig.Category item : tradeConfig.categories) {
                try {
                    // Each category code is parsed as a numeric field id in the current record; a
                    // non-numeric code is logged, and that category keeps its old description.
                    item.description = positonTable.getFieldString(Integer.parseInt(item.code));
                } catch (NumberFormatException e) {
                    DebugLog.logInfoWithTag(TAG,"NumberFormatException:setViewData:key:" + item.code);
                }
            }
            // Only the category grid is redrawn, because only category descriptions changed.
            fieldAdapter.notifyDataSetChanged();
        }
    }
}
