/*
 * Shows a read-only list of labelled values. It asks ConfigListLoader for a title config, then
 * fills rows whose labels match from the app's current stock account info and binds them to the
 * list view. Rows start empty, and the adapter exists only after onConfigsLoaded has run
 * setupAdapter. fillAccountValues must therefore follow setupAdapter, because it calls
 * notifyDataSetChanged on that adapter.
 */
package com.obnonia.wealth.trade.stocktrade.security.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 回显信息页面
 **/
public class EchoInfoFragment extends BaseFragment implements StockListWithTitleCallback {

    @BindView(R.id.listview)
    ListView mListView;

    /**
     * Rows shown in the list; each row's emptyText doubles as the value displayed beside its
     * label.
     */
    private List<PriceInfo> items;
    private BaseAdapter2<PriceInfo> adapter;
    private ConfigListLoader presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_echoinfo;
    }

    /**
     * Factory that stores type in the arguments Bundle under the key "trade_type".
     */
    public static EchoInfoFragment newInstance(int type) {
        EchoInfoFragment fragment = new EchoInfoFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type",type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initViews() {
        // The list stays empty until the config loader answers. onConfigsLoaded then replaces it.
        items = new ArrayList<>();
        presenter = new ConfigListLoader(this);
        presenter.loadConfigs("titles_回显信息");
    }

    @Override
    public void onConfigsLoaded(List<PriceInfo> filedIds, String prompt) {
        // The loader's list replaces the empty one, so the PriceInfo objects edited below are the
        // same ones handed to the adapter.
        items = filedIds;
        // This must run before fillAccountValues, which otherwise would call notifyDataSetChanged
        // on a null adapter on the first load.
        setupAdapter();
        fillAccountValues();
    }

    private void fillAccountValues() {
        QlMobileApp app = QlMobileApp.getInstance();
        // Rows are matched by exact label text, and rows with any other label keep the emptyText
        // from the config; a null label would throw on equals.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).label.equals("资金账号"))
                items.get(i).emptyText = app.stockAccountInfo.info.account;
            else if(items.get(i).label.equals("客户姓名"))
                items.get(i).emptyText = app.stockAccountInfo.info.customerName;
            else if(items.get(i).label.equals("上次登录日期"))
                items.get(i).emptyText = app.stockAccountInfo.info.lastLoginDate;
            else if(items.get(i).label.equals("上次登录时间"))
                items.get(i).emptyText = app.stockAccountInfo.info.lastLoginTime;
            else if(items.get(i).label.equals("上次登录IP"))
                items.get(i).emptyText = app.stockAccountInfo.info.lastLoginIp;
            else if(items.get(i).label.equals("上次登录MAC"))
                items.get(i).emptyText = app.stockAccountInfo.info.lastLoginMac;
        }
        adapter.notifyDataSetChanged();
    }

    private void setupAdapter() {

        // Every row uses the single ql_item_echo_info layout, and convert fills one row per call.
        adapter = new BaseAdapter2<PriceInfo>(context, new int[]{R.layout.ql_item_echo_info}) {
            @Override
            protected void convert(ViewHolder viewHolder, PriceInfo item) {
                viewHolder.setText(R.id.tv_name, item.label);
                EditText editText = (EditText) viewHolder.getView(R.id.et_data);
                // The tag lets code holding only the EditText reach the row's PriceInfo.
                editText.setTag(item);
                // Without touch-mode focus the field acts as a display, not an input.
                editText.setFocusableInTouchMode(false);
                // A null or empty value shows blank, and so does any value containing "---": "---"
                // or "1---2" give "", while "abc" gives "abc".
                if (!TextUtils.isEmpty(item.emptyText))
                    viewHolder.setText(R.id.et_data, item.emptyText.contains("---") ? "" : item.emptyText);
                else
                    viewHolder.setText(R.id.et_data,"");
            }
        };
        // With a null or empty list the adapter is built but never attached, so the list view
        // keeps its previous adapter.
        if (items != null && items.size() > 0) {
            adapter.addAll(items);
            mListView.setAdapter(adapter);
        }
    }
}
