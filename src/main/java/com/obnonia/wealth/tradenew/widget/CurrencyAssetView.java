/*
 * A horizontal list with one AccountItem per currency, where the adapter renders the list that
 * this view fills in place. For brokers other than 10024 and 109, setMoneyTypes keeps only the
 * currencies listed in JsonConfig's supported money types. When the first currency is "255", its
 * net asset and market value are replaced by the exchange-rate-weighted sums of the others. Clicks
 * and data loads are passed on to MoneyTypeClickListener.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.common.bean.AccountItem;
import com.obnonia.wealth.tradenew.common.helper.NumberFormatUtils;
import com.obnonia.wealth.tradenew.common.jsonbean.HomePageConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.jsonbean.MaximumSupportMoneytypesBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CurrencyAssetView extends RecyclerView {

    /**
     * The adapter holds this same list object, so it is changed only in place and each change is
     * followed by notifyDataSetChanged.
     */
    private List<AccountItem> moneyTypeList = new ArrayList<>();

    /**
     * Holds money-type codes as strings, so that they can be compared with AccountItem.moneyType.
     * It stays empty for brokers 10024 and 109.
     */
    private Set supportedMoneyTypes = new HashSet();

    Context context;
    private CurrencyAssetAdapter adapter;

    public CurrencyAssetView(Context context) {
        this(context, null);
    }

    public CurrencyAssetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurrencyAssetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        adapter = new CurrencyAssetAdapter(context, moneyTypeList);
        setAdapter(adapter);
        //初始化显示
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new CurrencyAssetAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                // The listener is looked up at click time, so one set after construction still
                // receives clicks.
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });

        //券商代码为10024和109时不限制币种
        if (QlMobileApp.getInstance().qsdm != 10024 && QlMobileApp.getInstance().qsdm != 109) {
            // The set is filled once, here, from the configuration loaded at construction. A later
            // change to the config is not picked up.
            List<MaximumSupportMoneytypesBean> maximumSupportMoneytypesBeans = JsonConfig.getInstance().getMaximumSupportMoneytypesBeans();
            for (MaximumSupportMoneytypesBean maximumSupportMoneytypesBean : maximumSupportMoneytypesBeans) {
                supportedMoneyTypes.add(maximumSupportMoneytypesBean.getMoneytype() + "");
            }
        }
    }

    /**
     * Appends a placeholder item with blank fields, without clearing the list first. It gets one
     * blank column per configured column, or 2 when the column list is null. It gets no columns
     * when config or its money-type data is null.
     */
    public void setCurrencyData(HomePageConfigBean config) {
        AccountItem accountItem = new AccountItem();
        accountItem.moneyType = "";
        accountItem.fundBalance = "";
        accountItem.exchangeRate = "";
        accountItem.frozenFund = "";
        accountItem.moneyTypeName = "";
        accountItem.totalAsset = "";
        accountItem.availableFund = "";
        accountItem.withdrawableFund = "";
        accountItem.profitLoss = "";
        if (config != null && config.getMoneytypedata() != null) {
            List<HomePageConfigBean.MoneytypedataBean.ColumnsBean> columnsBeans = config.getMoneytypedata().getColumns();
            if (columnsBeans != null) {//正常情况不为null
                int needCreatSize = columnsBeans.size();
                for (int i = 0; i < needCreatSize; i++) {
                    AccountItem.MoneyTypeColumn moneyTypeColumn = new AccountItem.MoneyTypeColumn();
                    moneyTypeColumn.nameType = 0;
                    moneyTypeColumn.name = "";
                    moneyTypeColumn.valueType = 0;
                    moneyTypeColumn.value = "";
                    accountItem.columns.add(moneyTypeColumn);
                }
            } else {//默认显示两个
                for (int i = 0; i < 2; i++) {
                    AccountItem.MoneyTypeColumn moneyTypeColumn = new AccountItem.MoneyTypeColumn();
                    moneyTypeColumn.nameType = 0;
                    moneyTypeColumn.name = "";
                    moneyTypeColumn.valueType = 0;
                    moneyTypeColumn.value = "";
                    accountItem.columns.add(moneyTypeColumn);
                }
            }
        }

        moneyTypeList.add(accountItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the list. For example, with the supported set {"0", "1"} and incoming types "0" and
     * "2", only "0" is kept. The sum row is then recomputed, the adapter refreshed, and
     * onDataLoaded called last so the listener sees the final data.
     */
    public void setMoneyTypes(List<AccountItem> moneyTypes) {
        moneyTypeList.clear();
        for (AccountItem accountItem : moneyTypes) {
            //券商代码为10024和109时不限制币种
            if (10024 != QlMobileApp.getInstance().qsdm && 109 != QlMobileApp.getInstance().qsdm) {
                if (supportedMoneyTypes.contains(accountItem.moneyType))
                    moneyTypeList.add(accountItem);
            } else {
                moneyTypeList.add(accountItem);
            }
        }

        //求和所有币种需要特殊处理
        sumFirstRow();
        //更新ui
        adapter.notifyDataSetChanged();
        if (clickListener != null) {
            clickListener.onDataLoaded();
        }
    }

    /**
     * For example, with items (netAsset "100", rate "0.9") and (netAsset "50", rate "1") after a
     * first item of type "255", the first item's netAsset becomes "140.00". marketValue is summed
     * the same way.
     */
    private void sumFirstRow() {
        if (moneyTypeList.size() > 0 && moneyTypeList.get(0).moneyType.equals("255")) {
            double sumJValue = 0.0;
            double sumHValue = 0.0;
            AccountItem sumItem = moneyTypeList.get(0);
            // Starts at 1 so that the "255" summary row is not added to itself.
            for (int i = 1; i < moneyTypeList.size(); i++) {
                AccountItem accountItem = moneyTypeList.get(i);
                String exchangeRate = accountItem.exchangeRate;
                String jValue = accountItem.netAsset;
                String hValue = accountItem.marketValue;
                sumJValue += Double.parseDouble(NumberFormatUtils.multiplyStrings(jValue, exchangeRate));
                sumHValue += Double.parseDouble(NumberFormatUtils.multiplyStrings(hValue, exchangeRate));
            }
            sumItem.netAsset = String.format("%.2f", sumJValue);
            sumItem.marketValue = String.format("%.2f", sumHValue);
        }
    }

    private MoneyTypeClickListener clickListener;

    public void setOnMoneyTypeItemClickListener(MoneyTypeClickListener listener) {
        this.clickListener = listener;
    }

    public interface MoneyTypeClickListener {

        void onItemClick(int position);

        void onDataLoaded();
    }
}
