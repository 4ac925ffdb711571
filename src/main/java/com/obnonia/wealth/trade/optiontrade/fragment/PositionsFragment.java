/*
 * Shows the user's option positions as a list under a column header and keeps them in step with
 * live quotes and other screens through EventBus. Each resume queries positions with the table
 * config loaded for "order_持仓". onOrderPriceListResult stores the positions and asks
 * QuotePresenter for their quotes. onListRefreshed then copies the returned prices into each
 * position, fills columns left empty and redraws the list. Selection is shared state: a row tap
 * marks one EntrustInfo and posts it, and a sticky "QueryListItmeClick" event selects the position
 * with the same contract and market.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.callback.ListRefreshCallback;
import com.obnonia.wealth.hq.chart.QuotePresenter;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.common.widget.EntrustDialog;
import com.obnonia.wealth.trade.optiontrade.handler.OptionOrderListHandler;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;
import com.obnonia.wealth.trade.optiontrade.model.NamedInfo;
import com.obnonia.wealth.trade.optiontrade.view.OrderPriceListener;
import com.obnonia.wealth.trade.optiontrade.widget.ListTopView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 持仓列表
 */

public class PositionsFragment extends BaseFragment implements ListRefreshCallback, OrderPriceListener {
    /**
     * The list of positions. Each row gets its label, six cells and its selection colors from
     * convert.
     */
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.listview)
    ListView mListView;
    @BindView(R.id.topView)
    ListTopView mListTopView;
    /**
     * Column config: items supply the header names, and ids supply, in order, the fieldValues keys
     * shown in a row's six cells.
     */
    private QueryResult tableConfig;
    private BaseAdapter2<EntrustInfo> adapter;
    //上方的title,用来描绘表头
    private List<String> topTitles = new ArrayList<>();
    /**
     * Runs the positions query and answers through onOrderPriceListResult; it is registered only
     * between onResume and onPause.
     */
    private OptionOrderListHandler positionPresenter;
    /**
     * Latest position list, null until the first query result arrives; onEvent and onListRefreshed
     * both check for that.
     */
    private List<EntrustInfo> positions;
    /**
     * Adapter index of the marked row, -1 when none; a tap on this same index is ignored.
     */
    private int selectedIndex = -1;
    /**
     * Entry last chosen through an event; once matched, it points at the object inside positions
     * rather than the event's copy.
     */
    private EntrustInfo selectedPosition;
    private QuotePresenter quotePresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_position;
    }

    @Override
    protected void initViews() {
        // initViews registers as well, so sticky events can arrive before onStart; the check
        // avoids a second register, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tableConfig = TradeConfig.getInstance(context).loadQueryWithFields("order_持仓");
        positionPresenter = new OptionOrderListHandler(this);
        quotePresenter = new QuotePresenter(this);
        // 初始化持仓列表
        initListView();
        initTopView();
    }

    @Override
    public void onResume() {
        super.onResume();
        positionPresenter.register();
        quotePresenter.register();
        // The query runs on every resume, so the positions reload each time the fragment returns
        // to the foreground.
        positionPresenter.queryOrders(tableConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
        positionPresenter.unregister();
        quotePresenter.unregister();
    }

    /**
     * Joins items 1 and 3 with the item after each using "/", and every other item becomes its own
     * title. Items A to F give A, B/C, D/E and F, four titles that match the four weights 3, 2, 2,
     * 2.
     */
    private void initTopView() {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (StockEntry item : tableConfig.items) {
            if (index == 1 || index == 3) {
                sb.append(item.name);
                sb.append("/");
            } else {
                sb.append(item.name);
                topTitles.add(sb.toString());
                sb.delete(0, sb.length());
            }
            index++;
        }
        mListTopView.populate(topTitles, false);
        mListTopView.setWeights(new int[]{3, 2, 2, 2});
        mListTopView.setTextSize(14);
    }

    /**
     * Builds one Security per position, in the same order, from its contract code and a type code
     * chosen by market. onListRefreshed depends on this order to match each quote back to its
     * position by index.
     */
    @Override
    public void onOrderPriceListResult(List<EntrustInfo> positions, FieldTable fieldTable) {
        this.positions = positions;
        List<Security> securities = new ArrayList<>();
        for(EntrustInfo item : positions){
            Security security = new Security();
            security.code = item.contractCode;
            // market 1 maps to one type code and every other value to the other.
            security.typeCode = (byte) ((item.market == 1) ? 0x12 : 0X13);
            securities.add(security);
        }
        List<Integer> fieldIds = new ArrayList<>();
        fieldIds.add(19);
        fieldIds.add(5);
        fieldIds.add(72);
        fieldIds.add(73);
        fieldIds.add(163);
        quotePresenter.requestQuotes(securities, fieldIds);
    }

    /**
     * convert draws one row. The label reads 备兑 when coveredFlag is 1, otherwise 权利 for direction
     * 0 and 义务 for any other direction, each with its own color and background. A selected row
     * uses page-background text on a white box instead.
     */
    private void initListView() {
        adapter = new BaseAdapter2<EntrustInfo>(context, new int[]{R.layout.ql_item_listview_position}) {
            @Override
            protected void convert(ViewHolder holder, final EntrustInfo entrustInfo) {
                TextView tv_ccfx = (TextView) holder.getView(R.id.tv_ccfx);
                tv_ccfx.setVisibility(View.VISIBLE);
                tv_ccfx.setText(entrustInfo.coveredFlag == 1 ? "备兑" : entrustInfo.direction == 0 ? "权利" : "义务");
                tv_ccfx.setTextColor(getResources().getColor(entrustInfo.selected ? R.color.qlColorPageBg : (entrustInfo.coveredFlag == 1 ? R.color.qlColorYellow : (entrustInfo.direction == 0 ? R.color.qlColorUp : R.color.qlColorDown))));
                tv_ccfx.setBackgroundResource((entrustInfo.selected ? (R.drawable.bg_rectangle_white) : entrustInfo.coveredFlag == 1 ? R.drawable.bg_rectangle_yellow : (entrustInfo.direction == 0 ? R.drawable.bg_rectangle_red : R.drawable.bg_rectangle_green)));
                List<TextView> textViews = new ArrayList<>();
                textViews.add((TextView) holder.getView(R.id.tv_filed1));
                textViews.add((TextView) holder.getView(R.id.tv_filed2));
                textViews.add((TextView) holder.getView(R.id.tv_filed3));
                textViews.add((TextView) holder.getView(R.id.tv_filed4));
                textViews.add((TextView) holder.getView(R.id.tv_filed5));
                textViews.add((TextView) holder.getView(R.id.tv_filed6));

                // Cell i shows fieldValues under tableConfig.ids.get(i), so ids needs at least six
                // entries. A missing value shows as empty text.
                int i = 0;
                for (TextView textView : textViews) {
                    String filed = entrustInfo.fieldValues.get(tableConfig.ids.get(i));
                    textView.setText(TextUtils.isEmpty(filed) ? "" : filed);
                    // The sixth cell is colored by sign: text containing "-" gets the down color
                    // and any other non-empty text the up color. A selected row overrides both.
                    if (i == 5 && !TextUtils.isEmpty(filed)) {
                        textView.setTextColor(entrustInfo.selected ? getResources().getColor(R.color.qlColorPageBg) :
                                (getResources().getColor(filed.contains("-") ? R.color.qlColorDown : R.color.qlColorUp)));
                    } else {
                        textView.setTextColor(getResources().getColor((entrustInfo.selected ? R.color.qlColorPageBg : R.color.qlColorTextmain)));
                    }
                    i++;
                }
                // A new listener is set on every bind because list rows are reused; it keeps the
                // menu tied to the entry this row shows now.
                holder.getView(R.id.iv_entrust).setOnClickListener(new EntrustClickListener(entrustInfo));
                // Selected rows get the up color as their background. The value 0 is fully
                // transparent and clears any highlight left on a reused row.
                holder.getView(R.id.ll_group).setBackgroundColor(entrustInfo.selected ? getActivity().getResources().getColor(R.color.qlColorUp) : 0);
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Marks the tapped row. Before marking, it unmarks the old row only if that index still fits
     * the adapter, because the list may have shrunk. It then redraws and posts the entry as
     * "itemClickListener".
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (selectedIndex == position) {
                return;
            }
            EntrustInfo position1 = adapter.getItem(position);
            position1.selected = true;
            if (selectedIndex != -1 && selectedIndex < adapter.getCount()) {
                adapter.getItem(selectedIndex).selected = false;
            }
            selectedIndex = position;
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new NamedInfo("itemClickListener", position1));
        }
    };

    /**
     * Sticky, so a selection posted before this fragment registers is still delivered once it
     * does. Events with any other name, or with a null info, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true) public void onEvent(NamedInfo evt) {
        if (evt.info == null) {
            return;
        }
        if (TextUtils.equals(evt.name, "QueryListItmeClick")) {
            selectedPosition = evt.info;
            // Before positions load there is nothing to mark, so the event's own entry is passed
            // on unchanged as "SelectInfo".
            if (positions == null) {
                EventBus.getDefault().post(new NamedInfo("SelectInfo", selectedPosition));
                return;
            }
            // Every mark is cleared first so that at most one row stays selected. If no position
            // matches, selectedIndex stays -1 and the event's entry is posted as it came.
            for (EntrustInfo p : positions) {
                p.selected = false;
            }
            selectedIndex = -1;
            int index = 0;
            for (EntrustInfo p : positions) {
                if (TextUtils.equals(selectedPosition.contractCode, p.contractCode) && (selectedPosition.market == p.market)) {
                    p.selected = true;
                    selectedPosition = p;
                    selectedIndex = index;
                    break;
                }
                index++;
            }
            adapter.setData(positions);
            EventBus.getDefault().post(new NamedInfo("SelectInfo", selectedPosition));
        }
    }

    /**
     * Quotes come back in the order requested in onOrderPriceListResult, so the i-th security
     * updates the i-th position. securityType is passed as the decimal count, which the setScale
     * below also uses.
     */
    @Override
    public void onListRefreshed(List<Security> securities) {
        if(positions == null){
            return;
        }
        int i = 0;
        for(Security item : securities){
            EntrustInfo entrust = positions.get(i);
            entrust.currentPrice = DecimalUtils.divideFloatToString(item.amplitude, item.securityType, item.securityType);
            // the quick close (OrderPresenter.showEntrustConfirm) sells at sellPrice and buys at buyPrice: the bid 0x48, the ask 0x49
            entrust.buyPrice = DecimalUtils.scaleFloatToString(item.tag49Value, item.securityType, item.securityType);
            entrust.sellPrice = DecimalUtils.scaleFloatToString(item.tag48Value, item.securityType, item.securityType);
            entrust.openInterest = DecimalUtils.divideFloatToString(item.openInterest, item.securityType, item.securityType);
            // Column 192 falls back to the live current price only when the position data left it
            // empty.
            if (TextUtils.isEmpty(entrust.fieldValues.get(192))) {
                entrust.fieldValues.put(192, entrust.currentPrice);
            }
            //字段285为空时: 市值 / (数量 X 合约乘数)
            if (TextUtils.isEmpty(entrust.fieldValues.get(285))) {
                // Example: marketValue 1500, quantity 3, multiplier 10000 and securityType 4 give
                // 1500 / 30000 = 0.0500. A null or unparsable value, or a zero quantity (which
                // makes an infinite result), ends in the catch and stores "0.00".
                try {
                    float closePrice = Float.parseFloat(entrust.marketValue);
                    float holds = Float.parseFloat(entrust.quantity);
                    String str = new BigDecimal(closePrice/(holds * item.multiplier))
                            .setScale(item.securityType, BigDecimal.ROUND_HALF_UP).toString();
                    entrust.fieldValues.put(285, str);
                } catch (Exception e) {
                    entrust.fieldValues.put(285, "0.00");
                }
            }
            //盈亏 = 持仓市值 - 数量 X 合约乘数 X 现价
            if (TextUtils.isEmpty(entrust.fieldValues.get(198))) {
                // Uses marketValue when present, otherwise lastPrice × quantity × multiplier.
                // Example: marketValue 1500, quantity 3, multiplier 10000 and current price 0.04
                // give about 1500 - 1200 = 300. The result is written with String.valueOf and not
                // rounded, and any parse failure stores "0.00".
                try {
                    float holds = Float.parseFloat(entrust.quantity);
                    float currentPrice = Float.parseFloat(entrust.currentPrice);
                    float currentMarketValue = 0;
                    if (TextUtils.isEmpty(entrust.marketValue)) {
                        currentMarketValue = Float.parseFloat(entrust.lastPrice) * holds * item.multiplier;
                    } else {
                        currentMarketValue = Float.parseFloat(entrust.marketValue);
                    }
                    float priveMarketValue = holds * item.multiplier * currentPrice;
                    String str = String.valueOf(currentMarketValue - priveMarketValue);
                    entrust.fieldValues.put(198, str);
                } catch (Exception e) {
                    entrust.fieldValues.put(198, "0.00");
                }
            }
            i++;
        }
        // With no selection yet, an empty EntrustInfo is posted, so listeners of
        // "showOption1008Data" never receive null.
        if(selectedPosition == null){
            selectedPosition = new EntrustInfo();
        }
        EventBus.getDefault().post(new NamedInfo("showOption1008Data", selectedPosition));
        adapter.setData(positions);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers again after onStop has unregistered; the check skips this when initViews
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, normal events are missed. Sticky ones are delivered at the next register.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 持仓列表 点击事件
     */
    private class EntrustClickListener implements View.OnClickListener {
        private EntrustInfo position;

        public EntrustClickListener(EntrustInfo position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Opens the entrust dialog for the entry of the row that was tapped. Choices 0 to 3
            // post "entrust_pc", "entrust_pc2", "entrust_pc3" or "entrust_fs" with that entry, and
            // any other index posts nothing.
            EntrustDialog dialog = new EntrustDialog(context);
            dialog.bindData(position);
            dialog.setSelectListener(new EntrustDialog.OnItemSelectListener() {
                @Override public void onItemSelected(int position1) {
                    if (position1 == 0) {
                        EventBus.getDefault().post(new NamedInfo("entrust_pc", position));
                    } else if (position1 == 1) {
                        EventBus.getDefault().post(new NamedInfo("entrust_pc2", position));
                    } else if (position1 == 2) {
                        EventBus.getDefault().post(new NamedInfo("entrust_pc3", position));
                    } else if (position1 == 3) {
                        EventBus.getDefault().post(new NamedInfo("entrust_fs", position));
                    }
                }
            });
            dialog.show();
        }
    }
}
