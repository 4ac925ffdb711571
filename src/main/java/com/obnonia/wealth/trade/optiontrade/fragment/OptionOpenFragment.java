/*
 * Shows an option holdings screen: a grid of position fund values above a list of held contracts,
 * where tapping a row expands its actions for ordering, detail and closing. On each resume the
 * handlers are registered, then fund values and holdings are queried. Holdings arrive in
 * onOrderPriceListResult, which requests quotes for every contract, and onListRefreshed hands
 * those quotes with the stored holdings to the confirm presenter. A close goes from the quantity
 * dialog to the confirm presenter, then showConfirmWithContent's dialog, then placeOrder. Results
 * reach the user through onOrderQueryResult or the EventBus handler.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.callback.ListRefreshCallback;
import com.obnonia.wealth.hq.chart.QuotePresenter;
import com.obnonia.wealth.hq.widget.InputDialog;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.QueryConfig;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.common.widget.OrderConfirmDialog;
import com.obnonia.wealth.trade.optiontrade.handler.BatchOrderModel;
import com.obnonia.wealth.trade.optiontrade.handler.OptionOrderListHandler;
import com.obnonia.wealth.trade.optiontrade.handler.OptionPositionHandler;
import com.obnonia.wealth.trade.optiontrade.handler.OrderConfirmPresenter;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;
import com.obnonia.wealth.trade.optiontrade.activity.OptionTradeActivity;
import com.obnonia.wealth.trade.optiontrade.activity.PostionDetailActivity;
import com.obnonia.wealth.trade.optiontrade.view.HoldingListListener;
import com.obnonia.wealth.trade.optiontrade.view.OrderConfirmView;
import com.obnonia.wealth.trade.optiontrade.view.OrderPriceListener;
import com.obnonia.wealth.trade.optiontrade.view.OrderQueryListener;
import com.obnonia.wealth.trade.optiontrade.widget.ListTopView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 期权交易持仓列表
 *
 */
public class OptionOpenFragment extends BaseFragment implements ListRefreshCallback, OrderQueryListener, HoldingListListener, OrderPriceListener, OrderConfirmView {

    @BindView(R.id.gridView)
    GridView mGridView;
    @BindView(R.id.listTopView)
    ListTopView mListTopView;
    @BindView(R.id.listview)
    ListView mListView;

    /**
     * Starts as one entry per fund field with an empty value; onHoldingListResult later gives the
     * adapter a new list and leaves this one unchanged.
     */
    private List<QueryConfig.Category> gridItems = new ArrayList<>();
    private List<PriceInfo> positionFundList; //持仓资金字段
    private OptionPositionHandler fundPresenter;
    private BaseAdapter2<QueryConfig.Category> gridAdapter;
    /**
     * Null until the first holdings result, which makes onListRefreshed do nothing; also rebound
     * to the adapter by onEvent.
     */
    private List<EntrustInfo> optionList;
    private BaseAdapter2<EntrustInfo> optionAdapter;
    private OrderConfirmPresenter closePresenter;
    private BatchOrderModel orderPresenter;
    private List<String> topTitles = new ArrayList<>();
    /**
     * Its items give the header titles and its ids give, in order, the field shown in each of the
     * six row columns, so the config must supply at least six ids.
     */
    private QueryResult menuInfo;
    private OptionOrderListHandler positionPresenter;
    private QlMobileApp app;
    /**
     * -1 means no row is expanded; at most one row has selected set through the click listener.
     */
    private int selectedIndex = -1;
    private QuotePresenter quotePresenter;
    //点击的委托信息
    private EntrustInfo selectedOption;
    //待确认的订单信息
    private OptionOrder pendingOrder;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_option_open;
    }

    @Override
    protected void initViews() {
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        app = QlMobileApp.getInstance();
        //委托表头设置
        menuInfo = TradeConfig.getInstance(context).loadQueryWithFields("menu_期权下单持仓列表");
        //持仓资金字段
        positionFundList = TradeConfig.getInstance(context).loadSimpleItems("menu_期权持仓资金");
        fundPresenter = new OptionPositionHandler(this);
        positionPresenter = new OptionOrderListHandler(this);
        orderPresenter = new BatchOrderModel(this);
        closePresenter = new OrderConfirmPresenter(this);
        quotePresenter = new QuotePresenter(this);
        // Creates the adapters that the loop below fills, so it must come before
        // gridAdapter.setData.
        initAdapters();
        for (PriceInfo pInfo : positionFundList) {
            // Category is an inner class, so it needs a QueryConfig instance. Its description
            // stays empty until onHoldingListResult delivers values.
            QueryConfig.Category category = new QueryConfig().new Category();
            category.name = pInfo.label;
            category.code = pInfo.hint;
            gridItems.add(category);
        }
        gridAdapter.setData(gridItems);
        initTopView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with onPause, so handler callbacks come only while the screen is
        // resumed; the queries below run after registering so their results are received.
        fundPresenter.register();
        orderPresenter.register();
        positionPresenter.register();
        quotePresenter.register();
        //刷新资金列表
        fundPresenter.updatePositions(positionFundList);
        //刷新持仓列表
        positionPresenter.queryOrders(menuInfo);
    }

    @Override
    public void onPause() {
        super.onPause();
        fundPresenter.unregister();
        orderPresenter.unregister();
        positionPresenter.unregister();
        quotePresenter.unregister();
    }

    /**
     * 初始化表头
     */
    private void initTopView() {
        // Items at index 1 and 3 are joined to the next item with a slash. For items A to F: 0
        // gives "A", 1 holds "B/", 2 gives "B/C", 3 holds "D/", 4 gives "D/E", 5 gives "F", so
        // four titles result.
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (StockEntry entry : menuInfo.items) {
            if (i == 1 || i == 3) {
                builder.append(entry.name);
                builder.append("/");
            } else {
                builder.append(entry.name);
                topTitles.add(builder.toString());
                builder.delete(0, builder.length());
            }
            i++;
        }
        mListTopView.populate(topTitles, false);
        // Four weights match the four titles produced from six items; the first column is wider.
        mListTopView.setWeights(new int[]{3, 2, 2, 2});
    }

    @Override
    public void onOrderPriceListResult(List<EntrustInfo> orders, FieldTable query) {
        // Kept so onListRefreshed and onEvent can work on the same holdings later.
        this.optionList = orders;
        List<Security> requestedQuotes = new ArrayList<>();
        for (EntrustInfo info : orders) {
            Security security = new Security();
            security.code = info.contractCode;
            // Type code is 19 unless market is 1, then 18; the order button in OptionClickListener
            // uses the same mapping.
            int typeCode = 19;
            if (info.market == 1) {
                typeCode = 18;
            }
            security.typeCode = (byte) typeCode;
            requestedQuotes.add(security);
        }
        // Fixed quote field ids requested for every contract.
        List<Integer> fieldIds = new ArrayList<>();
        fieldIds.add(19);
        fieldIds.add(5);
        fieldIds.add(72);
        fieldIds.add(73);
        fieldIds.add(163);
        fieldIds.add(189);

        quotePresenter.requestQuotes(requestedQuotes, fieldIds);

    }

    @Override
    public void onListRefreshed(List<Security> listRefresh) {
        // Quotes can come back before any holdings have been received.
        if (optionList == null) {
            return;
        }
        closePresenter.updateOrderPrices(optionList, listRefresh);
    }

    private void initAdapters() {
        // Each grid cell shows a field name and its value from description.
        gridAdapter = new BaseAdapter2<QueryConfig.Category>(getContext(), new int[]{R.layout.ql_item_trade_filed}) {
            @Override
            protected void convert(ViewHolder holder, QueryConfig.Category category) {
                holder.setText(R.id.tv_filed, category.name);
                holder.setText(R.id.tv_value, category.description);
            }
        };
        mGridView.setAdapter(gridAdapter);

        optionAdapter = new BaseAdapter2<EntrustInfo>(context, new int[]{R.layout.ql_item_listview_optionsopen}) {
            @Override
            protected void convert(ViewHolder holder, EntrustInfo entry) {
                TextView tvCcfx = (TextView) holder.getView(R.id.tv_ccfx);
                tvCcfx.setVisibility(View.VISIBLE);
                // The covered flag takes precedence over direction for the label, colour and
                // background alike.
                tvCcfx.setText(entry.coveredFlag == 1 ? "备兑" : entry.direction == 0 ? "权利" : "义务");
                tvCcfx.setTextColor(getResources().getColor(entry.coveredFlag == 1 ? R.color.qlColorYellow : entry.direction == 0 ? R.color.qlColorUp : R.color.qlColorDown));
                tvCcfx.setBackgroundResource(entry.coveredFlag == 1 ? R.drawable.bg_rectangle_yellow : entry.direction == 0 ? R.drawable.bg_rectangle_red : R.drawable.bg_rectangle_green);
                // The six text views are filled in order from menuInfo.ids[0] to ids[5], each
                // showing that field's value or an empty string.
                List<TextView> tvs = new ArrayList<>();
                tvs.add((TextView) holder.getView(R.id.tv_filed1));
                tvs.add((TextView) holder.getView(R.id.tv_filed2));
                tvs.add((TextView) holder.getView(R.id.tv_filed3));
                tvs.add((TextView) holder.getView(R.id.tv_filed4));
                tvs.add((TextView) holder.getView(R.id.tv_filed5));
                tvs.add((TextView) holder.getView(R.id.tv_filed6));
                int i = 0;
                for (TextView tv : tvs) {
                    int mFiledId = menuInfo.ids.get(i);
                    String s = entry.fieldValues.get(mFiledId);
                    tv.setText(TextUtils.isEmpty(s) ? "" : s);
                    // Only the sixth column is coloured by sign: "-120.5" contains a minus and
                    // gets qlColorDown, "35" gets qlColorUp; empty values keep their colour.
                    if (i == 5 && !TextUtils.isEmpty(s)) {
                        tv.setTextColor(getResources().getColor(s.contains("-") ? R.color.qlColorDown : R.color.qlColorUp));
                    }
                    i++;
                }
                holder.setText(R.id.tv_dqDate, TextUtils.isEmpty(entry.expireDate) ? "" : entry.expireDate);
                holder.setText(R.id.tv_dqDays, "剩余" + entry.remainDays + "天");
                // The action row is shown only for the selected entry.
                holder.getView(R.id.ll_show).setVisibility(entry.selected ? View.VISIBLE : View.GONE);
                // Each listener keeps the position at bind time; all four buttons share the
                // listener class, which dispatches on the clicked view id.
                holder.getView(R.id.tv_order).setOnClickListener(new OptionClickListener(holder.getPosition()));
                holder.getView(R.id.tv_hq).setOnClickListener(new OptionClickListener(holder.getPosition()));
                holder.getView(R.id.tv_detail).setOnClickListener(new OptionClickListener(holder.getPosition()));
                holder.getView(R.id.tv_qp).setOnClickListener(new OptionClickListener(holder.getPosition()));

                // A colour of 0 is transparent, clearing the highlight on unselected rows.
                holder.getView(R.id.ll_group).setBackgroundColor(entry.selected ? getActivity().getResources().getColor(R.color.qlColorYellow) : 0);

            }
        };

        mListView.setAdapter(optionAdapter);
        mListView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the already expanded row again leaves it expanded.
            if (selectedIndex == position && optionAdapter.getItem(position).selected) {
                return;
            }
            selectedOption = optionAdapter.getItem(position);
            selectedOption.selected = true;
            // The index check covers a previous selection that lies beyond a list that has since
            // shrunk after setData.
            if (selectedIndex != -1 && selectedIndex != position && selectedIndex < optionAdapter.getCount()) {
                EntrustInfo preOrder = optionAdapter.getItem(selectedIndex);
                preOrder.selected = false;
            }
            selectedIndex = position;
            // Redraws the rows so the action row and highlight follow the new selection.
            optionAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onHoldingListResult(List<QueryConfig.Category> list, FieldTable fieldTable) {
        gridAdapter.setData(list);
    }

    @Override
    public void showPriceList(List<EntrustInfo> orders) {
        optionAdapter.setData(orders);
    }

    @Override
    public void onOrderQueryResult(String message, FieldTable query) {
        // Closes the loading dialog opened by submitOrderRequest before showing the result text.
        dismissLoading();
        showMessage(message);
    }

    public void showMessage(String message) {
        showAlert(context, "提示", message);
    }

    private OrderConfirmDialog.OnConfirmListener dialogListener = new OrderConfirmDialog.OnConfirmListener() {
        @Override
        public void onConfirm() {
            // Submits the order stored by showConfirmWithContent; does nothing if none has been
            // stored.
            if (pendingOrder != null) {
                submitOrderRequest(pendingOrder);
            }
        }
    };

    @Override
    public void showConfirmWithContent(Bundle content, OptionOrder order) {
        // Stored before the dialog is shown so the confirm listener can read it.
        this.pendingOrder = order;
        OrderConfirmDialog dialog = OrderConfirmDialog.newInstance(content);
        dialog.setConfirmListener(dialogListener);
        dialog.show(getFragmentManager(), "orderConfirmDialog");
    }

    @Override
    public void submitOrderRequest(OptionOrder trueOrder) {
        // The loading dialog is dismissed by onOrderQueryResult or by the EventBus handler for
        // subtype 3.
        showLoading(context, "委托中，请稍后...");
        orderPresenter.placeOrder(trueOrder);
    }

    private class OptionClickListener implements View.OnClickListener {
        private int position;

        public OptionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // The item is looked up when clicked, using the position kept at bind time.
            EntrustInfo order = optionAdapter.getItem(position);
            int i = v.getId();
            if (i == R.id.tv_order) {
                Security security = new Security();
                security.code = order.contractCode;
                int typeCode = 19;
                if (order.market == 1) {
                    typeCode = 18;
                }
                security.typeCode = (byte) typeCode;
                intent.putExtra("contract_info", security);
                intent.setClass(context, OptionTradeActivity.class);
                startActivity(intent);
            } else if (i == R.id.tv_hq) {
                //行情按钮不做处理
            } else if (i == R.id.tv_detail) {
                // The detail screen receives the contract code under "hydm" and the market under
                // "market".
                intent.putExtra("hydm", order.contractCode);
                intent.putExtra("market", order.market);
                intent.setClass(context, PostionDetailActivity.class);
                startActivity(intent);
            } else if (i == R.id.tv_qp) {
                // The dialog works on selectedOption, the row last tapped in the list, not on the
                // item at this listener's position.
                showQuantityDialog();
            }
        }
    }

    private void showQuantityDialog() {
        final InputDialog inputDialog = new InputDialog(context);
        inputDialog.initView();
        inputDialog.setTitle("请输入平仓数量");
        // The input starts with the available amount as text.
        inputDialog.showWithText(selectedOption.availableAmount, new InputDialog.InputListener() {
            @Override
            public void onConfirm(String userInput) {
                // Empty input is rejected with a message and nothing is submitted.
                if (TextUtils.isEmpty(userInput)) {
                    showMessage("输入参数必须大于0");
                    return;
                }
                //用户输入的数字不可超过可用
                if (userInput.length() <= selectedOption.availableAmount.length()) {
                    // Length is compared before parsing: with "50" available, "120" is rejected by
                    // length alone, "60" parses to 60 > 50 and is rejected, while "30" sets
                    // entrustAmount to 30 and submits.
                    if (Integer.parseInt(userInput) <= Integer.parseInt(selectedOption.availableAmount)) {
                        selectedOption.entrustAmount = Integer.parseInt(userInput);
                        closePresenter.submitOrder(selectedOption);
                    } else {
                        showMessage("输入数量超过可用数量,重新输入");
                    }
                } else {
                    showMessage("输入数量超过可用数量,重新输入");
                }
            }

            @Override
            public void onCancel(String userInput) {
            }
        });
        inputDialog.show();
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, matching the registration in initViews.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so the handler can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // In the first branch only result 102 is handled; subtype 3 also closes the loading
        // dialog, and subtypes 3 and 7 show the data when it is a String.
        if (event.getType() == 5 && event.getMainType() == 16) {
            if (event.getResult() != 102) {
                return;
            }
            if (event.getSubType() == 3) {
                dismissLoading();
            }
            if (event.getSubType() == 3 || event.getSubType() == 7) {
                if (event.getData() instanceof String) {
                    showMessage((String) event.getData());
                }
            }
        } else if (event.getType() == 1 && event.getMainType() == 145) {
            // Rebinding the stored holdings redraws the rows with their updated contents.
            if (event.getSubType() == 36 && event.getResult() == 102) {
                //刷新期权合约名称及其持仓列表的价格信息
                optionAdapter.setData(optionList);
            }
        }

    }
}
