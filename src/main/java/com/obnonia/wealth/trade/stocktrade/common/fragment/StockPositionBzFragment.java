/*
 * Shows the fund figures of one currency account as a grid of label and value cells. newInstance
 * stores the account type, and loadData builds the views and helpers, loads the label list through
 * ConfigListLoader and starts a query through TradeQueryListHandler. The labels arrive in
 * onConfigsLoaded, where each entry's hint holds a field number. The query result arrives in
 * onRecordList, which picks this account's record row, and setData copies the matching field
 * strings into the entries. The handler is registered while the page is visible and unregistered
 * when it is hidden or paused.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.FieldTable;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.ExpandGridView;
import com.obnonia.wealth.trade.common.bean.AccountItem;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.callback.TradeRecordListener;
import com.obnonia.wealth.trade.common.handler.TradeQueryListHandler;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 持仓资金页面
 */
public class StockPositionBzFragment extends BaseLazyFragment
        implements TradeRecordListener, StockListWithTitleCallback {

    @BindView(R.id.gridView)
    ExpandGridView mGridView;
    @BindView(R.id.tv_bz_text)
    TextView mTvBzText;

    private static final String logTag = StockPositionBzFragment.class.getSimpleName();
    /**
     * Expected to be "rmb_account", "hk_account" or "us_account"; any other value leaves the title
     * unset and makes onRecordList do nothing.
     */
    private String accountType;

    private BaseAdapter2<PriceInfo> adapter;
    /**
     * Shared by the adapter's cells and by setData, which writes each entry's emptyText in place.
     */
    private List<PriceInfo> items;
    private TradeQueryListHandler presenter;
    private ConfigListLoader menuTracker;

    public static StockPositionBzFragment newInstance(String accountType) {
        StockPositionBzFragment fragment = new StockPositionBzFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bzType", accountType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_position_bz;
    }

    @Override
    public void loadData() {
        // initFields must run first, since it creates the presenter and menuTracker used by the
        // following calls.
        this.initFields();
        presenter.register();

        menuTracker.loadConfigs("menu_资金余额");
        presenter.queryDefault();
    }


    /**
     * Registers again and re-queries each time the page becomes visible; it relies on loadData
     * having already created presenter.
     */
    @Override
    public void onVisible() {
        presenter.register();
        presenter.queryDefault();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        presenter.unregister();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The check covers a pause that comes before loadData has created presenter.
        if (presenter != null) {
            presenter.unregister();
        }
    }

    private void initFields() {
        readArguments();
        setupTitle();
        // onConfigsLoaded replaces this list with the one it receives.
        items = new ArrayList<>();
        presenter = new TradeQueryListHandler(this);
        menuTracker = new ConfigListLoader(this);

        // Each cell shows the entry's label and its emptyText, which setData replaces with the
        // queried value.
        adapter = new BaseAdapter2<PriceInfo>(getContext(), new int[]{R.layout.ql_itme_position_bz}) {
            @Override
            protected void convert(ViewHolder holder, PriceInfo item) {
                holder.setText(R.id.tv_name, item.label);
                holder.setText(R.id.tv_value, item.emptyText);
            }
        };
        mGridView.setAdapter(adapter);
    }


    private void readArguments() {
        // Requires the bundle set by newInstance.
        Bundle bundle = getArguments();
        accountType = bundle.getString("bzType");
    }

    private void setupTitle() {

        // A null accountType makes this string switch throw NullPointerException.
        switch (accountType) {
            case "rmb_account":
                mTvBzText.setText("人民币账户");
                mTvBzText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.jiaoyi_account_icon_rmb), null, null, null);
                break;

            case "hk_account":
                mTvBzText.setText("港币账户");
                mTvBzText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.jiaoyi_account_icon_hk), null, null, null);
                break;

            case "us_account":
                mTvBzText.setText("美元账户");
                mTvBzText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.jiaoyi_account_icon_usa), null, null, null);
                break;

            default:
                break;
        }

    }

    @Override
    public void onConfigsLoaded(List<PriceInfo> priceInfos, String resId) {
        this.items = priceInfos;
        adapter.addAll(items);

    }

    /**
     * Maps the account type to a type code (rmb_account to "1", hk_account to "4", us_account to
     * "2"). The index of the first account with that code is used as the table row, so accounts
     * and table rows must be in the same order; e.g. accounts typed "2","1" with rmb_account give
     * row 1. The parameter items shadows the field of the same name.
     */
    @Override
    public void onRecordList(List<AccountItem> items, FieldTable table) {
        int i = 0;
        if (accountType.equals("rmb_account")) {//人民币账户
            for (; i < items.size(); i++) {
                if (items.get(i).type.equals("1")) {
                    setData(i, table);
                    break;
                }
            }
        } else if (accountType.equals("hk_account")) {//港币账户
            for (; i < items.size(); i++) {
                if (items.get(i).type.equals("4")) {
                    setData(i, table);
                    break;
                }
            }
        } else if (accountType.equals("us_account")) {//美元账户
            for (; i < items.size(); i++) {
                if (items.get(i).type.equals("2")) {
                    setData(i, table);
                    break;
                }
            }
        }
    }

    /**
     * Does nothing when the table has no row i. Otherwise each entry's hint is parsed as a field
     * number, so hint "12" puts field 12 of row i into emptyText; a non-numeric hint is logged and
     * leaves that entry unchanged. The adapter is refreshed once after the loop.
     */
    private void setData(int i, FieldTable table) {
        if (table.getRecordCount() > i) {
            table.seekRecord(i);
            for (PriceInfo item : items) {
                try {
                    int fieldNum = Integer.parseInt(item.hint);
                    item.emptyText = table.getFieldString(fieldNum);
                } catch (NumberFormatException e) {
                    DebugLog.logInfoWithTag(logTag, "NumberFormatException:setViewData:key:" + item.hint);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
