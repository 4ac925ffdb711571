/*
 * Lists auto-exercise query results from OptionContractHandler in a four-column list, with a
 * single selection passed on to the parent AutoExerciseFragment. loadData builds the handler,
 * loads the column config, creates the adapter, then registers and queries. Each onVisible repeats
 * the register and query, and onInvisible unregisters. Results arrive in onBalanceListResult,
 * which refills the rows and selects row 0; taps move the checked flag and pass the tapped row to
 * fillOrderDetail.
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
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.TradeOrder;
import com.obnonia.wealth.trade.common.helper.TradeConfig;
import com.obnonia.wealth.trade.optiontrade.handler.OptionContractHandler;
import com.obnonia.wealth.trade.optiontrade.view.BalanceListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动行权-查询
 */
public class AutoExerciseQueryFragment extends BaseLazyFragment implements BalanceListListener {
    private final String tag = AutoExerciseQueryFragment.class.getSimpleName();
    @BindView(R.id.id_stickynavlayout_innerscrollview)
    ListView mListView;
    /**
     * Latest query rows; taps read the tapped row from here by position.
     */
    private List<TradeOrder> items = new ArrayList<>();
    private OptionContractHandler presenter;
    /**
     * Column config; its first four ids choose which extras fill the four cells of a row.
     */
    private QueryResult request;
    private BaseAdapter2<TradeOrder> adapter;
    /**
     * Index of the checked row, or -1 when no row is checked.
     */
    private int selectedPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_exercise_position;
    }

    @Override
    public void loadData() {
        // The handler reports back through onBalanceListResult on this fragment.
        presenter = new OptionContractHandler(this);
        request = TradeConfig.getInstance(context).loadQueryWithFields("AutoExercise_查询");
        // The adapter is built before querying because the result callback writes into it.
        initAdapter();
        presenter.register();
        presenter.queryContracts(request);
    }

    @Override
    public void onVisible() {
        // Every return to view queries again, and each result selects row 0 again.
        presenter.register();
        presenter.queryContracts(request);
    }

    @Override
    public void onInvisible() {
        // Stops results while hidden; onVisible registers again.
        presenter.unregister();
    }

    private void initAdapter() {
        adapter = new BaseAdapter2<TradeOrder>(context, new int[]{R.layout.ql_item_listview_exercise}) {
            @Override
            protected void convert(ViewHolder holder, TradeOrder item) {
                List<TextView> textViews = new ArrayList<>();
                textViews.add(((TextView) holder.getView(R.id.tv_item1)));
                textViews.add(((TextView) holder.getView(R.id.tv_item2)));
                textViews.add(((TextView) holder.getView(R.id.tv_item3)));
                textViews.add(((TextView) holder.getView(R.id.tv_item4)));
                // Cell i shows extras under request.ids[i], so at least four ids are needed;
                // missing or empty values show as blank.
                int i = 0;
                for (TextView textView : textViews) {
                    String value = item.extras.get(request.ids.get(i++));
                    if (TextUtils.isEmpty(value)) value = "";
                    textView.setText(value);
                    textView.setTextColor(AutoExerciseQueryFragment.this.getResources().getColor(item.checked ? R.color.qlColorPageBg : R.color.qlColorTextmain));
                }
                // Checked rows get the up-color background and page-background text; 0 clears the
                // background on other, reused rows.
                holder.getView(R.id.ll_group).setBackgroundColor(item.checked ? AutoExerciseQueryFragment.this.getActivity().getResources().getColor(R.color.qlColorUp) : 0);
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the row that is already checked is ignored.
            if (selectedPosition == position) return;
            adapter.getItem(position).checked = true;
            // Only the one earlier row is unchecked, matching the single-selection index.
            if (selectedPosition != -1) {
                adapter.getItem(selectedPosition).checked = false;
            }
            selectedPosition = position;
            adapter.notifyDataSetChanged();
            // The detail goes to the parent only when hosted inside an AutoExerciseFragment.
            if (getParentFragment() instanceof AutoExerciseFragment) {
                ((AutoExerciseFragment) getParentFragment()).fillOrderDetail(items.get(position));
            }
        }
    };


    @Override
    public void onBalanceListResult(List<TradeOrder> list, FieldTable extra) {
        items.clear();
        items.addAll(list);
        // An empty result clears the list and the selection but leaves the parent's detail as it
        // was.
        if (list.isEmpty()) {
            selectedPosition = -1;
            adapter.setData(list);
            return;
        }
        // Every non-empty result checks row 0 and shows it in detail, replacing any earlier selection.
        items.get(0).checked = true;
        selectedPosition = 0;
        adapter.setData(list);
        if (getParentFragment() instanceof AutoExerciseFragment) {
            ((AutoExerciseFragment) getParentFragment()).fillOrderDetail(list.get(0));
        }
    }
}
