/*
 * Shows a lazily loaded list of option orders, built from the field configuration stored under the
 * "exercise_被指派" key, with one row of four text cells per TradeOrder. loadData creates and
 * registers an OptionSettleListHandler, loads the column ids from TradeConfig, builds the adapter
 * and sends the first query. Results come back through onHistoryListResult and replace the
 * adapter's rows. Each time the page becomes visible the handler is registered again and the query
 * is resent, and hiding the page unregisters it. tradeData is used both by the query and by
 * convert, which reads its ids to fill each cell.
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
import com.obnonia.wealth.trade.optiontrade.handler.OptionSettleListHandler;
import com.obnonia.wealth.trade.optiontrade.view.HistoryListListener;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

public class ExerciseAssignedFragment extends BaseLazyFragment implements HistoryListListener {

    @BindView(R.id.id_stickynavlayout_innerscrollview)
    ListView mListView;

    private final String tag = ExerciseAssignedFragment.class.getSimpleName();
    private OptionSettleListHandler presenter;
    private QueryResult tradeData;
    private BaseAdapter2<TradeOrder> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_exercise_position;
    }

    @Override
    public void loadData() {
        presenter = new OptionSettleListHandler(this);
        presenter.register();
        String title = "exercise_被指派";
        // tradeData must be loaded before initAdapter and the first query, because convert reads
        // tradeData.ids for every row it draws.
        tradeData = TradeConfig.getInstance(context).loadQueryWithFields(title);
        initAdapter();

        presenter.query(tradeData);
    }

    @Override
    public void onVisible() {
        // Pairs with the unregister in onInvisible and requeries, so the list is reloaded each
        // time the page is shown again.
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
                    // Cell i shows the extras value stored under tradeData.ids[i], so ids needs at
                    // least four entries. For example, with ids [a, b, c, d] and extras {a: "x"},
                    // tv_item1 shows x and the other three cells are blank, because a missing
                    // value becomes an empty string.
                    String content = item.extras.get(tradeData.ids.get(index++));
                    if (TextUtils.isEmpty(content)) {
                        content = "";
                    }
                    item1.setText(content);
                    // Checked orders use the page background colour for their text, and all other
                    // orders use the main text colour.
                    int textColor = item.checked ? R.color.qlColorPageBg : R.color.qlColorTextmain;
                    item1.setTextColor(getResources().getColor(textColor));
                }
            }
        };
        mListView.setAdapter(adapter);
    }


    @Override
    public void onHistoryListResult(List<TradeOrder> result, FieldTable header) {
        // Replaces the whole row list with the new result, and the header table is not read.
        adapter.setData(result);
    }
}
