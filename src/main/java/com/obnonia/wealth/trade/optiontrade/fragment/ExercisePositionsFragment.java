/*
 * Shows the positions returned by the "exercise_持仓" query in a list where one row at a time is
 * selected, and gives each row a profit figure from live quotes. loadData builds the deal handler,
 * the quote handler and the adapter, then queries; onVisible registers and queries again, and
 * onInvisible unregisters the deal handler. Results go into positions, and rows with no fixedValue
 * are sent for quotes. onListRefreshed matches quotes to rows by contract code, stores the profit
 * under key 1793, selects the first row and unregisters the quote handler. The selection is held
 * both in each EntrustInfo.selected flag and in selectedPosition, and the parent ExerciseFragment
 * is told of every new selection.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.FieldTable;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ListRefreshCallback;
import com.obnonia.wealth.hq.chart.QuotePresenter;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.optiontrade.handler.OptionDealHandler;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;
import com.obnonia.wealth.trade.optiontrade.view.TradeListListener;

import obnonia.qlmobile.newdongfang.hk.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ExercisePositionsFragment extends BaseLazyFragment implements ListRefreshCallback, TradeListListener {
    private final String tag = ExercisePositionsFragment.class.getSimpleName();
    @BindView(R.id.id_stickynavlayout_innerscrollview)    ListView mListView;

    /**
     * Loaded in loadData. Its ids list gives the field key for each of the four row columns, so it
     * needs at least four entries, or convert fails on ids.get.
     */
    private QueryResult exerciseMenu;
    private OptionDealHandler presenter;
    private QuotePresenter quoteRequester;

    private BaseAdapter2<EntrustInfo> positionAdapter;
    /**
     * Holds the list shown by the adapter; onTradeListResult replaces its contents. Item clicks
     * look up the same position both here and in the adapter, so the two must stay in the same
     * order.
     */
    private List<EntrustInfo> positions               = new ArrayList<EntrustInfo>();

    /**
     * -1 means no row has been picked through a click; otherwise it is the index of the row most
     * recently marked selected.
     */
    private int    selectedPosition                   = -1;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_exercise_position;
    }

    /**
     * The order matters: exerciseMenu must be loaded before initAdapter, because convert reads its
     * ids, and the adapter must exist before the query, whose results end in setData.
     */
    @Override
    public void loadData() {
        presenter = new OptionDealHandler(this);
        presenter.register();
        quoteRequester = new QuotePresenter(this);
        exerciseMenu = TradeConfig.getInstance(context).loadQueryWithFields("exercise_持仓");
        initAdapter();
        presenter.queryDeals(exerciseMenu);
    }

    /**
     * Querying on every show refreshes the positions whenever the user comes back to this page.
     */
    @Override
    public void onVisible() {
        presenter.register();
        presenter.queryDeals(exerciseMenu);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        presenter.unregister();
    }

    private void initAdapter() {
        positionAdapter = new BaseAdapter2<EntrustInfo>(context, new int[]{R.layout.ql_item_listview_exercise}) {
            @Override
            protected void convert(ViewHolder holder, EntrustInfo position) {
                List<TextView> views = new ArrayList<>();
                views.add((TextView) holder.getView(R.id.tv_item1));
                views.add((TextView) holder.getView(R.id.tv_item2));
                views.add((TextView) holder.getView(R.id.tv_item3));
                views.add((TextView) holder.getView(R.id.tv_item4));

                int index = 0;
                for (TextView txt : views) {
                    // Column i shows the value stored under exerciseMenu.ids[i]; a missing or
                    // empty value shows as a blank cell.
                    String text = position.fieldValues.get(exerciseMenu.ids.get(index));
                    if (TextUtils.isEmpty(text)) {
                        text = "";
                    }
                    txt.setText(text);
                    // A selected row draws page-background text on the up colour (set below),
                    // while other rows use the main text colour on a transparent background.
                    txt.setTextColor(getResources().getColor(position.selected ? R.color.qlColorPageBg : R.color.qlColorTextmain));
                    index++;
                }

                holder.getView(R.id.ll_group)
                        .setBackgroundColor(position.selected ? getActivity().getResources().getColor(R.color.qlColorUp) : Color.TRANSPARENT);
            }
        };
        mListView.setAdapter(positionAdapter);
        mListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Replaces the whole list first, so quote matching and selection only ever see the latest
     * query result.
     */
    @Override
    public void onTradeListResult(List<EntrustInfo> results, FieldTable fields) {
        positions.clear();
        positions.addAll(results);

        List<Security> securities = new ArrayList<>();
        for (EntrustInfo result : results) {
            // Only rows with an empty fixedValue need a live quote; the others later show their
            // fixedValue as the profit.
            if (TextUtils.isEmpty(result.fixedValue)) {
                Security security = new Security();
                security.code = result.contractCode;
                // Market 1 maps to type code 18; every other market maps to 19.
                security.typeCode = (byte) (result.market == 1 ? 18 : 19);
                securities.add(security);
            }
        }

        // Field ids requested with each quote, passed to requestQuotes as they stand.
        List<Integer> ids = new ArrayList<>();
        ids.add(9);
        ids.add(10);
        ids.add(19);
        ids.add(170);
        ids.add(188);
        // With nothing to quote, the first row is selected here directly. This also pushes an
        // empty list to the adapter when the query returned no rows.
        if (securities.size() > 0) {
            quoteRequester.register();
            quoteRequester.requestQuotes(securities, ids);
        } else {
            selectFirstItem();
        }
    }

    @Override
    public void onListRefreshed(List<Security> securities) {
        // Every row is checked against every returned quote by contract code. Rows with no
        // matching quote keep their fields unchanged.
        for (EntrustInfo entrust : positions) {
            for (Security security : securities) {
                if (TextUtils.equals(security.code, entrust.contractCode)) {
                    float yieldRate = (float) security.yieldRate;
                    float nowPrice;

                    nowPrice = Float.parseFloat(entrust.price);

                    // A zero contract price is replaced by the value DecimalUtils derives from the
                    // quote's ratioF and securityType, and is written back to entrust.price. If
                    // that string doesn't parse, nowPrice stays 0 and price is left as it was.
                    if (nowPrice == 0) {
                        String nPrice = DecimalUtils.divideFloatToString(
                                security.ratioF, security.securityType, security.securityType);
                        try {
                            nowPrice = Float.parseFloat(nPrice);
                            entrust.price = nPrice;
                        } catch (Exception e) {
                        }
                    }

                    // Rows with a fixedValue use it as is. For the others, calcProfit gets
                    // nowPrice as its second argument and the quote's yieldRate as its third.
                    String profitLoss = TextUtils.isEmpty(entrust.fixedValue) ?
                            calcProfit(entrust, nowPrice, yieldRate, security.multiplier)
                            : entrust.fixedValue;
                    entrust.fieldValues.put(1793, profitLoss);
                }
            }
        }
        // Selection and unregistering happen only after all rows are matched, so the parent sees
        // the first row with its profit already filled in.
        selectFirstItem();

        quoteRequester.unregister();
    }

    /**
     * An empty list is still pushed to the adapter so old rows disappear. Otherwise row 0 is
     * flagged and recorded as selected before setData, so it draws highlighted, and the parent is
     * shown that row.
     */
    private void selectFirstItem() {
        if (positions.isEmpty()) {
            positionAdapter.setData(positions);
            return;
        }
        positions.get(0).selected = true;
        selectedPosition = 0;
        positionAdapter.setData(positions);
        if (getParentFragment() instanceof ExerciseFragment) {
            ((ExerciseFragment) getParentFragment()).showAccountInfo(positions.get(0));
        }
    }

    /**
     * 计算预估收益
     */
    protected String calcProfit(EntrustInfo position, float excerisePrice, float stockprice, int multiplier) {
        // Logs the raw inputs before the empty-string defaults below are applied.
        DebugLog.logDebugWithTag(tag, "标的现价：" + stockprice + "  成交均价:" + position.matchPrice + " 行权价："
                + excerisePrice + " 张数:" + position.quantity + " 合约单位:" + multiplier);

        // The "0" defaults are written back onto the position itself, so the entrust keeps them
        // after this call.
        if (TextUtils.isEmpty(position.matchPrice)) {
            position.matchPrice = "0";
        }

        if (TextUtils.isEmpty(position.quantity)) {
            position.quantity = "0";
        }

        float matchPrice = Float.parseFloat(position.matchPrice);
        float unit = Float.parseFloat(position.quantity);
        float result = 0f;

        // Direction 0 subtracts the absolute match price from the intrinsic value; direction 1
        // negates the intrinsic value and adds the absolute match price. Any other direction or
        // option type gives 0.00.
        if (TextUtils.equals(position.optionType, "C")) {
            if (position.direction == 0) {
                result = Math.max(stockprice - excerisePrice, 0) - Math.abs(matchPrice);
            } else if (position.direction == 1) {
                result = -Math.max(stockprice - excerisePrice, 0) + Math.abs(matchPrice);
            }
        } else if (TextUtils.equals(position.optionType, "P")) {
            if (position.direction == 0) {
                result = Math.max(excerisePrice - stockprice, 0) - Math.abs(matchPrice);
            } else if (position.direction == 1) {
                result = -Math.max(excerisePrice - stockprice, 0) + Math.abs(matchPrice);
            }
        }
        // The float product is widened to double for BigDecimal and rounded half-up to two places.
        // Example: option type C, direction 0, stockprice 12, excerisePrice 10, matchPrice 0.5,
        // quantity 3, multiplier 100: max(2, 0) − 0.5 = 1.5, then 1.5 × 3 × 100 = "450.00".
        return new BigDecimal(result * unit * multiplier).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Clicking the row that is already selected does nothing. Otherwise the new row is flagged,
     * the old one is unflagged, the list is redrawn and the parent is shown the clicked position.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (selectedPosition == position) {
                return;
            }

            positionAdapter.getItem(position).selected = true;
            // Skipped while selectedPosition is -1, because no earlier row is recorded to unflag.
            if (selectedPosition != -1) {
                positionAdapter.getItem(selectedPosition).selected = false;
            }
            selectedPosition = position;
            positionAdapter.notifyDataSetChanged();
            if (getParentFragment() instanceof ExerciseFragment) {
                ((ExerciseFragment) getParentFragment()).showAccountInfo(positions.get(position));
            }
        }
    };
}
