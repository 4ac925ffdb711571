/*
 * Runs the option-trading main page. initViews loads the "menu_期权交易" layout config into mMenu and
 * fills three views from it: position fields, a grid of trade actions and a list of other
 * functions. A MenuPresenter asks for the menu once, and onItemsLoaded stores the result in the
 * app-wide mTMenu, saves it to preferences, unregisters that presenter and queries positions. The
 * OptionPositionHandler is registered between onResume and onPause, and its onHoldingListResult
 * replaces the position fields. Grid and list taps open activities chosen by title text, and some
 * trade MessageEvents trigger a new position query.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.google.gson.Gson;
import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.common.widget.ExpandGridView;
import com.obnonia.wealth.hq.bean.StockListQuery;
import com.obnonia.wealth.hq.callback.ListLoadCallback;
import com.obnonia.wealth.hq.chart.MenuPresenter;
import com.obnonia.wealth.trade.common.activity.MultifunctionActivity;
import com.obnonia.wealth.trade.common.bean.QueryConfig;
import com.obnonia.wealth.trade.common.handler.TradeFragmentController;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.common.fragment.TradeBaseFragment;
import com.obnonia.wealth.trade.common.widget.MyListView;
import com.obnonia.wealth.trade.optiontrade.activity.OptionCancleActivity;
import com.obnonia.wealth.trade.optiontrade.activity.OptionTradeActivity;
import com.obnonia.wealth.trade.optiontrade.handler.OptionPositionHandler;
import com.obnonia.wealth.trade.optiontrade.view.HoldingListListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 期权交易主页面
 */
public class OptionTradeFragment extends BaseFragment implements ListLoadCallback, HoldingListListener {
    private final String TAG = OptionTradeFragment.class.getSimpleName();

    private QlMobileApp mApp;

    protected QueryConfig mMenu;
    @BindView(R.id.rv_field)
    ExpandGridView mRvField;//用于展示持仓信息
    @BindView(R.id.rv_grid)
    ExpandGridView mRvGrid;//展示交易类型
    @BindView(R.id.rv_list)
    MyListView mRvList;//功能列表
    @BindView(R.id.btn_unlogin)
    Button mBtnUnlogin;//注销按钮

    protected TradeFragmentController<? extends BaseFragment> mOrderHelper = null;//交易助手类
    private OptionPositionHandler mTradePresenter;
    private MenuPresenter mQuotePresenter;

    /**
     * Grid cells take their icon by adapter position, so these five entries must follow the order
     * of mMenu.sections.
     */
    private List<Integer> mGridIcons = new ArrayList<>();
    protected BaseAdapter2<QueryConfig.Category> mFieldAdapter = null;
    private BaseAdapter2<QueryConfig.Section> mGridAdapter = null;
    private BaseAdapter2<QueryConfig.Option> mListAdapter = null;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_option_trade;
    }

    @Override
    protected void initViews() {
        mApp = QlMobileApp.getInstance();

        // Used here only for logout from the button.
        mOrderHelper = new TradeFragmentController<>(OptionTradeFragment.this);

        // mMenu must be set before initAdapters and before onResume runs, because both read its
        // sections, options and categories.
        mMenu = TradeConfig.getInstance(context).loadTradeLayout("menu_期权交易");
        //属性赋值图标资源
        mGridIcons.add(R.drawable.optiontrade_order);
        mGridIcons.add(R.drawable.optiontrade_cancle);
        mGridIcons.add(R.drawable.optiontrade_position);
        mGridIcons.add(R.drawable.optiontrade_lock);
        mGridIcons.add(R.drawable.optiontrade_query);

        // Positions are queried here after the menu loads, and also in onResume().
        mTradePresenter = new OptionPositionHandler(this);
        mQuotePresenter = new MenuPresenter(this);

        initAdapters();

        mQuotePresenter.register();
        // The reply arrives through onItemsLoaded.
        mQuotePresenter.requestMenu(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause. This depends on initViews having already created the
        // handler and set mMenu.
        mTradePresenter.register();
        mTradePresenter.queryPositions(mMenu.categories);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTradePresenter.unregister();
    }

    private void initAdapters() {
        // 持仓
        mFieldAdapter = new BaseAdapter2<QueryConfig.Category>(getContext(),
                new int[]{R.layout.ql_item_trade_filed}) {
            @Override
            protected void convert(ViewHolder viewHolder, QueryConfig.Category object) {
                viewHolder.setText(R.id.tv_filed, object.name);
                viewHolder.setText(R.id.tv_value, object.description);
            }
        };
        mRvField.setAdapter(mFieldAdapter);
        // The position area first shows the configured category names and descriptions, until a
        // position result replaces them.
        mFieldAdapter.addAll(mMenu.categories);

        // Grid
        if (mMenu.sections.size() > 0) {
            mGridAdapter = new BaseAdapter2<QueryConfig.Section>(getContext(),
                    new int[]{R.layout.ql_item_trade_grid}) {
                @Override
                protected void convert(ViewHolder viewHolder, QueryConfig.Section object) {
                    viewHolder.setText(R.id.tv_type, object.title);
                    viewHolder.setImageResource(R.id.iv_image, mGridIcons.get(viewHolder.getPosition()));
                }
            };
            mRvGrid.setAdapter(mGridAdapter);
            // One row of cells: the column count equals the section count.
            mRvGrid.setNumColumns(mMenu.sections.size());
            mGridAdapter.addAll(mMenu.sections);
        }
        // List
        mListAdapter = new BaseAdapter2<QueryConfig.Option>(getContext(),
                new int[]{R.layout.ql_item_trade_list}) {
            @Override
            protected void convert(ViewHolder viewHolder, QueryConfig.Option object) {
                viewHolder.setText(R.id.tv_list_name, object.label);
            }
        };
        mRvList.setAdapter(mListAdapter);
        mListAdapter.addAll(mMenu.options);

        mRvGrid.setOnItemClickListener(mGridItemClickListener);
        mRvList.setOnItemClickListener(mListItemClickListener);
    }

    /**
     * 查询持仓回调
     */
    @Override
    public void onHoldingListResult(List<QueryConfig.Category> categories, FieldTable table) {
        // Replaces the whole field list with the categories returned by the handler.
        mFieldAdapter.setData(categories);
    }

    /**
     * 菜单加载回调，保存菜单后重新查询持仓
     */
    @Override
    public void onItemsLoaded(List<StockListQuery> row) {
        // Clears and then refills the shared menu so it holds only the latest rows; the whole
        // mTMenu is then saved as JSON under txbj_menu.
        mApp.mTMenu.menuList.clear();
        mApp.mTMenu.menuList.addAll(row);
        mApp.spUtils.putString("txbj_menu", new Gson().toJson(mApp.mTMenu));

        // The quote presenter is needed for this one load only, so it is unregistered before
        // positions are queried.
        mQuotePresenter.unregister();
        mTradePresenter.queryPositions(mMenu.categories);
    }

    private AdapterView.OnItemClickListener mGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Titles are matched by substring, in this order, and the first match wins; a title
            // that matches none opens nothing. The subtitle is passed as the parameter extra. 持仓
            // and 查询 set isHaveTitle to false, while 锁定 leaves it unset.
            String title = mMenu.sections.get(position).title;
            String parameter = mMenu.sections.get(position).subtitle;

            if (title.contains("下单")) {
                Intent intent = new Intent(context, OptionTradeActivity.class);
                startActivity(intent);
            } else if (title.contains("撤单")) {
                Intent intent = new Intent(context, OptionCancleActivity.class);
                startActivity(intent);
            } else if (title.contains("持仓")) {
                Intent intent = new Intent(context, MultifunctionActivity.class);
                intent.putExtra("name", title);
                intent.putExtra("parameter", parameter);
                intent.putExtra("isHaveTitle", false);
                startActivity(intent);
            } else if (title.contains("锁定")) {
                Intent intent = new Intent(context, MultifunctionActivity.class);
                intent.putExtra("name", title);
                intent.putExtra("parameter", parameter);
                startActivity(intent);
            } else if (title.contains("查询")) {
                Intent intent = new Intent(context, MultifunctionActivity.class);
                intent.putExtra("name", title);
                intent.putExtra("parameter", parameter);
                intent.putExtra("isHaveTitle", false);
                startActivity(intent);
            }
        }
    };

    private AdapterView.OnItemClickListener mListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            openListItem(position);
        }
    };

    /**
     * 打开列表项目
     */
    private void openListItem(final int index) {
        // The option label goes in as name and its value as parameter; isHaveTitle is set to false
        // only for titles containing 修改密码 or 委托设置.
        String title = mMenu.options.get(index).label;
        String parameter = mMenu.options.get(index).value;
        Intent intent = new Intent(context, MultifunctionActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("parameter", parameter);
        if (title.contains("修改密码") || title.contains("委托设置")) {
            intent.putExtra("isHaveTitle", false);
        }
        startActivity(intent);
    }

    @OnClick(R.id.btn_unlogin)
    public void onClick() {
        mOrderHelper.logout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Only type-1 events with subtype 0x1A or 0x24 matter. For example, subtype 0x24 with
        // result 0 re-queries positions, while the same subtype with result 100 does nothing.
        if (event.getType() == 1) {
            if (event.getSubType() == 0x1A || event.getSubType() == 0x24) {
                if (event.getResult() != 100) {
                    mTradePresenter.queryPositions(mMenu.categories);
                }
            }
        }
    }
}
