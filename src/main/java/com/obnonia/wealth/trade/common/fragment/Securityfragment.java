/*
 * Shows an editable form of account fields, fills it from an account query and submits the edited
 * values. initViews loads a title list whose rows become PriceInfo items; each row's hint holds
 * the numeric field id it maps to. onResponse copies the query's fields into the rows, except two
 * whose values are kept aside to check what the user types. doCommitCheck compares those two and
 * then hands all rows to the batch submit handler. A successful submit triggers a new query, so
 * the form is refilled.
 */
package com.obnonia.wealth.trade.common.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.callback.NetResponseListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderListener;
import com.obnonia.wealth.trade.common.handler.AccountRefreshHandler;
import com.obnonia.wealth.trade.common.handler.BatchSubmitHandler;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;

import java.util.ArrayList;
import java.util.List;

public class Securityfragment extends BaseFragment implements NetResponseListener, TradeOrderListener, StockListWithTitleCallback {
    private static final String TAG = Securityfragment.class.getSimpleName();
    @BindView(R.id.listview)
    ListView mListView;
    private ConfigListLoader presenter;
    private List<PriceInfo> items;
    private BaseAdapter2<PriceInfo> tradeAdapter;
    /**
     * Read from the "trade_type" argument and passed to every query and submit.
     */
    private int tradeType;
    private AccountRefreshHandler queryPresenter;
    private BatchSubmitHandler commitPresenter;
    /**
     * Set only by onResponse from field 150; null until the first query answers.
     */
    private String expectedName;
    private String expectedIdNumber;

    @Override
    public void onResume() {
        super.onResume();
        // The handlers are created in initViews. Registration here is paired with unregister in
        // onPause.
        if (!isHidden()) {
            queryPresenter.register();
            commitPresenter.register();
            queryPresenter.refreshAccount(tradeType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks let onPause run even when the handlers were never created.
        if (queryPresenter != null){
            queryPresenter.unregister();
        }
        if (commitPresenter != null){
            commitPresenter.unregister();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_rzrq_security;
    }

    public static Securityfragment newInstance(int tradeType){
        Securityfragment securityfragment = new Securityfragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        securityfragment.setArguments(bundle);
        return securityfragment;

    }

    @Override
    protected void initViews() {
        readArguments();
        items = new ArrayList<>();
        presenter = new ConfigListLoader(this);
        queryPresenter = new AccountRefreshHandler(this);
        commitPresenter = new BatchSubmitHandler(this);
        // The loaded title list arrives in onConfigsLoaded and becomes the rows.
        presenter.loadConfigs("titles_修改客户资料");
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null){
            return;
        }
        tradeType = bundle.getInt("trade_type");
    }

    @Override
    public void onConfigsLoaded(List<PriceInfo> list, String s) {
        // Replaces the list, so content typed into the old items is dropped, and a fresh adapter
        // is built on each call.
        this.items = list;
        setupAdapter();

    }

    private void setupAdapter() {
        tradeAdapter = new BaseAdapter2<PriceInfo>(context, new int[]{R.layout.ql_item_rzrq_security}) {
            @Override
            protected void convert(ViewHolder holder, PriceInfo item) {
                holder.setText(R.id.tv_name, item.label);
                // The row is tagged with its item so the watcher below can find the item to
                // update.
                final EditText editText = (EditText) holder.getView(R.id.et_data);
                editText.setTag(item);
                //部分字段不可编辑
                if (item.hint.equals(String.valueOf(257)) || item.hint.equals(String.valueOf(176))){
                    editText.setFocusableInTouchMode(false);
                }else{
                    editText.setFocusableInTouchMode(true);
                }
                // A new watcher is added on every bind. It finds the item through the tag rather
                // than the captured item, so after a row view is reused each watcher writes into
                // the item currently shown.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        ((PriceInfo)editText.getTag()).content = charSequence.toString();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                //赋值
                if (!TextUtils.isEmpty(item.content)){
                    // The watcher is already attached, so this text is written back into
                    // item.content. For example, a value containing "---" becomes "".
                    holder.setText(R.id.et_data, item.content.contains("---") ? "" : item.content);
                }else{
                   holder.setText(R.id.et_data,"");
                }

            }
        };
        // With a null or empty list the adapter is never attached and the list stays blank.
        if (items != null && items.size() > 0){
            tradeAdapter.addAll(items);
            mListView.setAdapter(tradeAdapter);
        }
    }


    @Override
    public void onResponse(FieldTable fieldTable) {

        // Moves to the first record; every field below is read from it.
        fieldTable.seekFirst();
        if (items != null && items.size() > 0) {
            try {
                // Each hint is parsed as the field id to read. For example, a row with hint "150"
                // stores its value in expectedName and leaves the typed content alone, while a row
                // with hint "12" gets field 12 as its content.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).hint.equals(String.valueOf(150))) {
                        expectedName = fieldTable.getFieldString(Integer.parseInt(items.get(i).hint));
                    } else if (items.get(i).hint.equals(String.valueOf(161))) {
                        expectedIdNumber = fieldTable.getFieldString(Integer.parseInt(items.get(i).hint));
                    } else {
                        items.get(i).content = fieldTable.getFieldString(Integer.parseInt(items.get(i).hint));
                    }
                }
            } catch (Exception e) {
                // A non-numeric hint or a failing read stops the loop; rows after it keep their
                // earlier content, and the adapter is still refreshed.
                DebugLog.logErrorWithTag(TAG, "showTrade0120Info:mListBean:");
            }
            tradeAdapter.setData(items);
        }
    }

    @OnClick(R.id.btn_query)
    public void query0120() {
        queryPresenter.refreshAccount(tradeType);
    }

    @OnClick(R.id.btn_commit)
    public void doCommitCheck() {
        // Rows are checked in order, and the first mismatch shows its message and stops the
        // submit. For example, if field 150 came back as "A" and the user typed "B", the name
        // alert appears and nothing is sent.
        if (items != null && items.size() > 0){
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).hint.equals(String.valueOf(150)) && !items.get(i).content.equals(expectedName)) {
                    showMessage("请输入正确的账户姓名");
                    return;
                } else if (items.get(i).hint.equals(String.valueOf(161)) && !items.get(i).content.equals(expectedIdNumber)) {
                    showMessage("请输入正确的身份证号");
                    return;
                }
            }
            // Reached only when every row passes both checks; with no items, nothing happens.
            submitModify();
        }

    }
    private void submitModify() {
        commitPresenter.submitOrders(tradeType, items);
    }

    @Override
    public void onOrderResult(EntrustResult result) {
        showMessage("修改成功");
        // The account is queried again so onResponse refills the form.
        queryPresenter.refreshAccount(tradeType);
    }

    @Override
    public void onOrderError(String error) {
        showMessage(error);
    }

    /**
     * 显示提示
     */
    private void showMessage(String msg){
        showAlert(getContext(),"提示",msg );
    }
}
