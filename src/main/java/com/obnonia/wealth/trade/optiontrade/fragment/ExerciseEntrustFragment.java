/*
 * Shows a lazily loaded list of exercise orders, built from the field configuration stored under
 * the "exercise_行权委托" key, with one row of four text cells per TradeOrder. loadData creates and
 * registers an OptionExerciseOrderListHandler, loads the column ids, builds the adapter and sends
 * the first query. The answer arrives in onFundListResult and replaces the adapter's rows.
 * Becoming visible registers the handler again and resends the query, and becoming hidden
 * unregisters it. The loaded QueryResult is read by both the query and convert, which uses its ids
 * to choose each cell's value.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.FieldTable;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.TradeOrder;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.optiontrade.handler.OptionExerciseOrderListHandler;
import com.obnonia.wealth.trade.optiontrade.view.FundListListener;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

public class ExerciseEntrustFragment extends BaseLazyFragment implements FundListListener {

    @BindView(R.id.id_stickynavlayout_innerscrollview)
    ListView mListView;

    private OptionExerciseOrderListHandler presenter;
    private QueryResult tradeData;
    private BaseAdapter2<TradeOrder> adapter;
    private List<TradeOrder> items = new ArrayList<>();

    private final String tag = ExerciseEntrustFragment.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_exercise_position;
    }

    @Override
    public void loadData() {
        presenter = new OptionExerciseOrderListHandler(this);
        presenter.register();
        // Must run before initAdapter and the first query, because convert indexes tradeData.ids
        // for every row.
        tradeData = TradeConfig.getInstance(context).loadQueryWithFields("exercise_行权委托");
        initAdapter();
        presenter.query(tradeData);
    }

    @Override
    public void onVisible() {
        // Re-registers the handler that onInvisible unregistered, then requeries so the list is
        // refreshed on every return to this page.
        presenter.register();
        presenter.query(tradeData);

    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        presenter.unregister();
    }


    private void initAdapter() {
        adapter = new BaseAdapter2<TradeOrder>(context, new int[]{R.layout.ql_item_listview_exercise}) {
            @Override
            protected void convert(ViewHolder holder, TradeOrder item) {
                List<TextView> items = new ArrayList<>();
                items.add((TextView) holder.getView(R.id.tv_item1));
                items.add((TextView) holder.getView(R.id.tv_item2));
                items.add((TextView) holder.getView(R.id.tv_item3));
                items.add((TextView) holder.getView(R.id.tv_item4));

                int index = 0;
                for (TextView item1 : items) {
                    // Cell i takes the extras value under tradeData.ids[i], so the config must
                    // list at least four ids. With ids [a, b, c, d] and extras {b: "10"}, only
                    // tv_item2 shows 10, and a null lookup is turned into an empty string.
                    String content = item.extras.get(tradeData.ids.get(index++));
                    if (TextUtils.isEmpty(content)) {
                        content = "";
                    }
                    item1.setText(content);
                    // Rows flagged checked are drawn in the page background colour, and the others
                    // in the main text colour.
                    int textColor = item.checked ? R.color.qlColorPageBg : R.color.qlColorTextmain;
                    item1.setTextColor(getResources().getColor(textColor));
                }
            }
        };
        mListView.setAdapter(adapter);
    }


    @Override
    public void onFundListResult(List<TradeOrder> result, FieldTable header) {
        // The new result replaces every row, and the header table goes unused.
        adapter.setData(result);
    }
}
