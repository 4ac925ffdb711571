/*
 * Shows an investor's basic account details as a read-only list of label/value rows, with a
 * margin-trading list fragment embedded below it. initViews reads the int trade type from the
 * arguments, asks a config loader for the row definitions and embeds the child list.
 * onConfigsLoaded builds the adapter from those rows. While the fragment is visible, the account
 * handler is registered and asked to refresh, and onResponse copies table fields into each row's
 * emptyText before handing the rows back to the adapter.
 */
package com.obnonia.wealth.trade.common.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.callback.NetResponseListener;
import com.obnonia.wealth.trade.common.handler.AccountRefreshHandler;
import com.obnonia.wealth.trade.rzrqtrade.fragment.RzrqListFragment;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;

import java.util.List;

/**
 * 投资者基本信息
 */
public class AccountBasicMessagefragment extends BaseFragment implements NetResponseListener, StockListWithTitleCallback {

    private static final String TAG = AccountBasicMessagefragment.class.getSimpleName();

    private AccountRefreshHandler accountPresenter;
    private ConfigListLoader titlePresenter;
    private BaseAdapter2<PriceInfo> adapter;
    /**
     * Stays 0 when the fragment was created without arguments, since readTradeType only assigns it
     * from a non-null Bundle.
     */
    private int tradeType;
    /**
     * Row definitions from the config loader: each row's hint holds the field index read in
     * onResponse, and its emptyText holds the shown value. Null until onConfigsLoaded runs.
     */
    private List<PriceInfo> accountItems;


    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_account_basic_message;
    }

    /**
     * The trade type travels in the argument Bundle under "trade_type", so it is restored with the
     * fragment; readTradeType reads it back.
     */
    public static AccountBasicMessagefragment newInstance (int tradeType){
        AccountBasicMessagefragment fragment=new AccountBasicMessagefragment();
        Bundle bundle=new Bundle();
        bundle.putInt("trade_type",tradeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.listview)
    ListView mListView;

    @Override
    protected void initViews() {
        // Must run first, because loadRzrqList passes tradeType on to the child fragment.
        readTradeType();
        titlePresenter=new ConfigListLoader(this);
        accountPresenter=new AccountRefreshHandler(this);
        // Rows arrive later in onConfigsLoaded; until then accountItems is null and onResponse
        // skips its update.
        titlePresenter.loadConfigs("titles_修改客户资料");
        loadRzrqList();

    }
    private void loadRzrqList() {
        // replace() in the child manager swaps out any list already in rl_content, so a repeat
        // call still leaves a single child.
        RzrqListFragment rzrqListFragment = RzrqListFragment.newInstance(tradeType,120014);
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content, rzrqListFragment).commit();
    }
    private void readTradeType() {
        Bundle bundle=getArguments();
        if (bundle!=null){
            tradeType=bundle.getInt("trade_type");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh is requested only while the fragment is shown, and the handler is registered
        // before the refresh call is made.
        if (!isHidden()) {
            accountPresenter.register();
            accountPresenter.refreshAccount(tradeType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers onPause() arriving before initViews has created the handler.
        if (accountPresenter!=null) {

            accountPresenter.unregister();
        }
    }

    @Override
    public void onConfigsLoaded(List<PriceInfo> infos, String title) {
        this.accountItems = infos;
        setupAdapter();
    }

    private void setupAdapter() {
        // The adapter is rebuilt on each config load, and list views are reused through convert,
        // so each EditText is rebound to a different PriceInfo as the list scrolls.
        adapter=new BaseAdapter2<PriceInfo>(context, new int[]{R.layout.ql_item_account_basic}) {
            @Override
            protected void convert(ViewHolder holder, final PriceInfo item) {
                holder.setText(R.id.tv_name,item.label);
                final EditText editText=(EditText) holder.getView(R.id.et_data);
                // The view's plain tag always points at the row it currently shows. It is set
                // before the setText calls below so that the watcher's write-back lands on this
                // row, not on the row the view showed before.
                editText.setTag(item);

                // Touching the field doesn't give it focus, so the values are shown for reading
                // rather than typing.
                editText.setFocusableInTouchMode(false);
                // A reused EditText keeps its listeners; the Boolean marker stored under the
                // et_data key ensures at most one TextWatcher is attached to each view.
                if (editText.getTag(R.id.et_data)==null) {
                editText.setTag(R.id.et_data, Boolean.TRUE);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    // Every text change, including the setText calls in convert, is copied into
                    // the row found through the tag, so a value survives view reuse.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                        ((PriceInfo)editText.getTag()).emptyText=s.toString();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                }
                // Values containing "---" are shown blank. An empty or null value also clears the
                // field, so a reused view doesn't keep the previous row's text.
                if (!TextUtils.isEmpty(item.emptyText)){
                    holder.setText(R.id.et_data,item.emptyText.contains("---")?"":item.emptyText);
                }else {
                    holder.setText(R.id.et_data,"");
                }
            }
        };
        // With no rows the adapter is built but never attached, so the list stays empty.
        if (accountItems!=null&&accountItems.size()>0){
            adapter.addAll(accountItems);
            mListView.setAdapter(adapter);
        }
    }


    @Override
    public void onResponse(FieldTable table) {
        // Moves the table to its first record before any field is read from it.
        table.seekFirst();
        if (accountItems!=null&&accountItems.size()>0) {
            try {
                // Each row's hint is parsed as a field index; for example, a hint of "12" fills
                // emptyText from field 12 of the first record.
                for (int i = 0; i < accountItems.size(); i++) {
                    accountItems.get(i).emptyText=table.getFieldString(Integer.parseInt(accountItems.get(i).hint));
                }
            } catch (Exception e) {
                // A hint that isn't a number ends the loop here: rows before it keep their new
                // values, and later rows keep their old ones.
                DebugLog.logErrorWithTag(TAG, "showTrade0120Info:mListBean:");
            }
            // Runs even after a failure, so whatever was filled in still gets shown.
            adapter.setData(accountItems);
        }

    }

}
