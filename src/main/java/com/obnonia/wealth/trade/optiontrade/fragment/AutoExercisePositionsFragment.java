/*
 * Shows option positions for auto-exercise in a four-column list, fills in each row's value from
 * live quotes, and keeps one row selected for the parent AutoExerciseFragment. loadData creates
 * the order handler and the quote presenter, loads the column config, builds the adapter and then
 * queries. onVisible queries again and onInvisible stops listening. onOrderPriceListResult stores
 * the rows and requests quotes only for rows without a cachedValue. onListRefreshed works out
 * prices and values from those quotes, after which selectFirstItem hands the rows to the adapter
 * and the parent; taps move the selected flag.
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
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ListRefreshCallback;
import com.obnonia.wealth.hq.chart.QuotePresenter;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.optiontrade.handler.OptionOrderListHandler;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;
import com.obnonia.wealth.trade.optiontrade.view.OrderPriceListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动行权-持仓
 */
public class AutoExercisePositionsFragment extends BaseLazyFragment implements ListRefreshCallback, OrderPriceListener {
    /**
     * Log tag used by the debug output in calculateValue.
     */
    private final String tag = AutoExercisePositionsFragment.class.getSimpleName();
    @BindView(R.id.id_stickynavlayout_innerscrollview)
    ListView mListView;
    /**
     * Latest query rows; the adapter receives them in selectFirstItem, and tap handling reads them
     * by position.
     */
    private List<EntrustInfo> items = new ArrayList<>();
    private OptionOrderListHandler presenter;
    /**
     * Column config; its first four ids choose which fieldValues entries fill the four cells of a
     * row.
     */
    private QueryResult request;
    private BaseAdapter2<EntrustInfo> adapter;
    private QuotePresenter hqPresenter;
    /**
     * Index of the row whose selected flag is set, or -1 when no row is selected.
     */
    private int selectedPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_exercise_position;
    }

    @Override
    public void loadData() {
        // Both presenters take this fragment as their callback target, so results come back
        // through onOrderPriceListResult and onListRefreshed.
        presenter = new OptionOrderListHandler(this);
        hqPresenter = new QuotePresenter(this);
        request = TradeConfig.getInstance(context).loadQueryWithFields("AutoExercise_持仓");
        // The adapter is built before the first query because the result callbacks push data into
        // it.
        initAdapter();
        // Registering before querying lets the result reach this fragment.
        presenter.register();
        presenter.queryOrdersPage(request, 2);   //查询持仓
    }

    @Override
    public void onVisible() {
        // Each time the page becomes visible the positions are queried again, so rows and values
        // refresh.
        presenter.register();
        presenter.queryOrdersPage(request, 2);   //查询持仓
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Stops result delivery while hidden; onVisible registers again.
        presenter.unregister();
    }

    private void initAdapter() {
        adapter = new BaseAdapter2<EntrustInfo>(context, new int[]{R.layout.ql_item_listview_exercise}) {
            @Override
            protected void convert(ViewHolder holder, EntrustInfo item) {
                List<TextView> textViews = new ArrayList<>();
                textViews.add(((TextView) holder.getView(R.id.tv_item1)));
                textViews.add(((TextView) holder.getView(R.id.tv_item2)));
                textViews.add(((TextView) holder.getView(R.id.tv_item3)));
                textViews.add(((TextView) holder.getView(R.id.tv_item4)));
                // Cell i shows fieldValues under request.ids[i], so request.ids needs at least
                // four entries; a missing or empty value shows as blank.
                int i = 0;
                for (TextView textView : textViews) {
                    String value = item.fieldValues.get(request.ids.get(i++));
                    if (TextUtils.isEmpty(value)) value = "";
                    textView.setText(value);
                    // Selected rows get page-background text over the up-color background set
                    // below; other rows use the main text color.
                    textView.setTextColor(AutoExercisePositionsFragment.this.getResources().getColor(item.selected ? R.color.qlColorPageBg : R.color.qlColorTextmain));
                }
                // 0 clears the background on unselected rows, because a reused row view may still
                // carry the selected color.
                holder.getView(R.id.ll_group).setBackgroundColor(item.selected ? AutoExercisePositionsFragment.this.getActivity().getResources().getColor(R.color.qlColorUp) : 0);
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the row that is already selected does nothing, so the parent is not
            // refilled.
            if (selectedPosition == position) return;
            adapter.getItem(position).selected = true;
            if (selectedPosition != -1) {
                // Only the previous row needs clearing, because taps keep the flag on one row.
                adapter.getItem(selectedPosition).selected = false;
            }
            selectedPosition = position;
            // Redraws so both changed rows repaint with their new colors.
            adapter.notifyDataSetChanged();
            // The detail goes to the parent only when this fragment is hosted inside an
            // AutoExerciseFragment.
            if (getParentFragment() instanceof AutoExerciseFragment) {
                ((AutoExerciseFragment) getParentFragment()).fillOrderDetail(items.get(position));
            }
        }
    };

    @Override
    public void onOrderPriceListResult(List<EntrustInfo> list, FieldTable extra) {
        // Replaces the rows wholesale; the adapter keeps showing the old rows until
        // selectFirstItem calls setData.
        items.clear();
        items.addAll(list);
        //初始化行情请求列表
        List<Security> securities = new ArrayList<>();
        for (EntrustInfo info : list) {
            // Rows that already have a cachedValue need no quote, so only the others are
            // requested.
            if (TextUtils.isEmpty(info.cachedValue)) {
                Security security = new Security();
                security.code = info.contractCode;
                // (1 << 4) | 2 is 18 when market is 1, and (1 << 4) | 3 is 19 otherwise.
                security.typeCode = (byte) (info.market == 1 ? 1 << 4 | 2 : 1 << 4 | 3);
                securities.add(security);
            }
        }
        //查询行情
        List<Integer> fieldIds = new ArrayList<>();
        fieldIds.add(9);
        fieldIds.add(10);
        fieldIds.add(19);
        fieldIds.add(170);
        fieldIds.add(188);
        // While quotes are pending, row selection waits for onListRefreshed; with no quotes to
        // fetch it happens right away.
        if (securities.size() > 0) {
            hqPresenter.register();
            hqPresenter.requestQuotes(securities, fieldIds);
        } else {
            selectFirstItem();
        }
    }

    @Override
    public void onListRefreshed(List<Security> list) {
        // Every row is checked against every returned quote by contract code, so a row with no
        // matching quote keeps its earlier fieldValues.
        for (EntrustInfo entrust : items) {
            for (Security security : list) {
                if (!TextUtils.equals(security.code, entrust.contractCode)) continue;
                //行权价
                float price = 0;
                // A non-empty calcValue saved by an earlier pass is reused as the exercise price.
                if (!TextUtils.isEmpty(entrust.calcValue)) {
                    price = Float.parseFloat(entrust.calcValue);
                }
                // When there is no stored price, or it is 0, the price is derived from the quote
                // and saved into calcValue so later refreshes skip this step; if the derived text
                // cannot be parsed, the price stays 0.
                if (price == 0) {
                    String p = DecimalUtils.divideFloatToString(security.ratioF, security.securityType, security.securityType);
                    try {
                        price = Float.parseFloat(p);
                        entrust.calcValue = p;
                    } catch (Exception e) {
                        // 无法解析时保留原值
                    }
                }
                //价值
                String value = TextUtils.isEmpty(entrust.cachedValue) ? calculateValue(entrust, price, (float) security.yieldRate, security.multiplier) : entrust.cachedValue;
                entrust.fieldValues.put(1793, value);
            }
        }
        // Selection runs after the values are filled, so the parent receives rows that already
        // carry them.
        selectFirstItem();
        // Unregistered after each reply; onOrderPriceListResult registers again before its next
        // quote request.
        hqPresenter.unregister();
    }

    /**
     * Marks row 0, pushes items into the adapter and passes row 0 to fillOrderDetail when
     * getParentFragment() is an AutoExerciseFragment.
     */
    private void selectFirstItem() {
        // An empty result clears the list and the selection, and the parent's detail stays as it
        // was.
        if (items.isEmpty()) {
            selectedPosition = -1;
            adapter.setData(items);
            return;
        }
        items.get(0).selected = true;
        // selectedPosition follows row 0 so the next tap clears its flag.
        selectedPosition = 0;
        adapter.setData(items);
        if (getParentFragment() instanceof AutoExerciseFragment) {
            ((AutoExerciseFragment) getParentFragment()).fillOrderDetail(items.get(0));
        }
    }

    /**
     * 计算价值
     * 买入认购期权：价值=（最新价-行权价-成交均价）*合约数量*合约单位
     * 卖出认购期权：价值=（-（最新价-行权价）+成交均价）*合约数量*合约单位
     * 买入认沽期权：价值=（行权价-最新价-成交均价）*合约数量*合约单位
     * 卖出认沽期权：价值=（-（行权价-最新价）+成交均价）*合约数量*合约单位
     */
    protected String calculateValue(EntrustInfo entrust, float exercisePrice, float latestPrice, int multiplier) {
        DebugLog.logDebugWithTag(tag, "标的现价：" + latestPrice
                + "  成交均价:" + entrust.avgPrice
                + " 行权价：" + exercisePrice
                + " 张数:" + entrust.quantity
                + " 合约单位:" + multiplier);
        // Empty fields are written back to the row as "0", so parsing below succeeds: an empty
        // quantity makes the value 0.00, and an empty avgPrice leaves only the price term.
        if (TextUtils.isEmpty(entrust.avgPrice)) entrust.avgPrice = "0";
        if (TextUtils.isEmpty(entrust.quantity)) entrust.quantity = "0";

        float avgPrice = Float.parseFloat(entrust.avgPrice);
        float quantity = Float.parseFloat(entrust.quantity);
        float value = 0;
        // Only the part of the price gap above zero counts, and the average price is taken as
        // positive; an optionType other than "C" or "P", or a direction other than 0 or 1, leaves
        // value 0 and returns "0.00".
        if (TextUtils.equals(entrust.optionType, "C")) {          //认购
            if (entrust.direction == 0) {   //买入
                value = Math.max((latestPrice - exercisePrice), 0) - Math.abs(avgPrice);
            } else if (entrust.direction == 1) {   //卖出
                value = -Math.max((latestPrice - exercisePrice), 0) + Math.abs(avgPrice);
            }
        } else if (TextUtils.equals(entrust.optionType, "P")) {   //认沽
            if (entrust.direction == 0) {   //买入
                value = Math.max(exercisePrice - latestPrice, 0) - Math.abs(avgPrice);
            } else if (entrust.direction == 1) {   //卖出
                value = -Math.max((exercisePrice - latestPrice), 0) + Math.abs(avgPrice);
            }
        }
        // Example: a buy call with latestPrice 3.5, exercisePrice 3.0, avgPrice 0.2, quantity 2
        // and multiplier 10000 gives (0.5 - 0.2) * 2 * 10000, about 6000.
        value = value * quantity * multiplier;
        // Rounding half up to two places hides float error, so a result such as 5999.9995 prints
        // as 6000.00.
        BigDecimal decimal = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP);
        return decimal.toString();
    }
}
