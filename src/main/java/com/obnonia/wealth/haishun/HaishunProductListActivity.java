/*
 * Lists three fixed purchasable products and opens a detail page for the one tapped. initViews
 * builds the list in memory and binds each AccountInfo to a row through BaseAdapter2. It then maps
 * the tapped position to a page address, which HaishunWebActivity loads from its URL extra. The
 * back icon is made visible here and finishes the activity when tapped.
 */
package com.obnonia.wealth.haishun;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.haishun.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

public class HaishunProductListActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.lv_product)
    ListView listView;
    @BindView(2131494143)
    TextView tvTitle;
    /**
     * Filled by initProductList, which must run before adapter.setData is called in initViews.
     */
    private List<AccountInfo> productList;
    private BaseAdapter2<AccountInfo> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.haishun_productlist_activity;
    }

    @Override
    protected void initViews() {
        tvTitle.setText("可购产品");
        ivBack.setVisibility(View.VISIBLE);
        initProductList();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Every row uses the single layout haishun_product_item, and the AccountInfo fields user,
        // pass, key, code and extra go in that order to type1, type2, type3, money and time.
        adapter = new BaseAdapter2<AccountInfo>(context, new int[]{R.layout.haishun_product_item}) {
            @Override
            protected void convert(ViewHolder holder, AccountInfo item) {
                ((TextView) holder.getView(R.id.type1)).setText(item.user);
                ((TextView) holder.getView(R.id.type2)).setText(item.pass);
                ((TextView) holder.getView(R.id.type3)).setText(item.key);
                ((TextView) holder.getView(R.id.money)).setText(item.code);
                ((TextView) holder.getView(R.id.time)).setText(item.extra);
            }
        };
        listView.setAdapter(adapter);
        adapter.setData(productList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = "";
                // Only positions 0 to 2 get an address, matching the three rows. Any other
                // position keeps the empty string, which HaishunWebActivity rejects with a toast
                // before loading.
                switch (position) {
                    case 0:
                        url = "http://app.advisory.example/arctile2.html?index=0";
                        break;
                    case 1:
                        url = "http://app.advisory.example/arctile2.html?index=1";
                        break;
                    case 2:
                        url = "http://app.advisory.example/arctile2.html?index=2";
                        break;
                }
                Intent intent = new Intent(context, HaishunWebActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        });
    }

    /**
     * A new list is built on each call, so no entries carry over, and the order here fixes which
     * row maps to which position in the click handler.
     */
    private void initProductList() {
        productList = new ArrayList<>();
        productList.add(new AccountInfo("主题投资", "盘中推荐", "培训教育", "12000元", "6个月"));
        productList.add(new AccountInfo("投资先锋", "模拟操盘", "培训教育", "36000元", "6个月"));
        productList.add(new AccountInfo("实战宝典", "断线出击", "炒股技巧", "8000元", "6个月"));
    }
}
