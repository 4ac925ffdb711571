/*
 * Shows the options of one login-time setting row and saves the user's pick. initViews sets up the
 * list adapter, then loadData reads the row from the "value" extra and copies its entries into
 * items. It marks the current entry from the stored "loginingTime" minutes or, when that is 0,
 * from the row's default_index. Tapping an entry stores its minutes, returns its name with result
 * code 0x64 and closes, which is the result TradeSettingActivity checks for. Bus events close this
 * screen the same way they close the settings screen.
 */
package com.obnonia.wealth.tradenew.common.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;
import com.obnonia.wealth.tradenew.common.jsonbean.SettingConfigBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class TradeTimeLinessActvity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.tv_tishi)
    TextView tvTishi;

    private BaseAdapter2<SettingConfigBean.SupportRowsBean.ListBean> listAdapter;
    private PrefsHelper preferenceHelper;
    private SettingConfigBean.SupportRowsBean supportRow;
    /**
     * Shared by the adapter and the click listener; convert also reads its size to hide the
     * divider under the last row.
     */
    private List<SettingConfigBean.SupportRowsBean.ListBean> items;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // All flags are cleared first, so only the tapped entry ends up selected even if
            // several entries matched the stored minutes on load.
            for (SettingConfigBean.SupportRowsBean.ListBean item : items) {
                item.setSelect(false);
            }
            SettingConfigBean.SupportRowsBean.ListBean item = listAdapter.getItem(position);
            // Saved before returning, so the next load of this screen marks this entry.
            preferenceHelper.putInt("loginingTime",item.getMinute());
            item.setSelect(true);
            listAdapter.notifyDataSetChanged();
            Intent intent = new Intent();
            intent.putExtra("value", item.getName());
            // The caller shows the returned name as its label only when it sees this code.
            setResult(0x64, intent);
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_trade_setting_time_liness;
    }

    @Override
    protected void initViews() {
        preferenceHelper = PrefsHelper.getInstance(context);
        listAdapter = new BaseAdapter2<SettingConfigBean.SupportRowsBean.ListBean>(this, new int[]{R.layout.ql_item_listview_logintime}) {
            @Override
            protected void convert(ViewHolder holder, SettingConfigBean.SupportRowsBean.ListBean listBean) {
                ((TextView) holder.getView(R.id.tv_titleName)).setText(listBean.getName());
                ((ImageView) holder.getView(R.id.iv_click)).setVisibility(listBean.isSelect() ? View.VISIBLE : View.INVISIBLE);
                FrameLayout line = (FrameLayout) holder.getView(R.id.line);
                // Hides the divider on the last row only. For example, with 3 entries the row at
                // position 2 has none.
                if (holder.getPosition() == items.size() - 1){
                    line.setVisibility(View.GONE);
                }else {
                    line.setVisibility(View.VISIBLE);
                }
            }
        };
        mListView.setAdapter(listAdapter);
        mListView.setOnItemClickListener(itemClickListener);
        loadData();
    }

    private void loadData() {
        // A missing extra leaves items empty, so the list shows nothing and the title and hint
        // keep their layout text.
        supportRow = (SettingConfigBean.SupportRowsBean) getIntent().getSerializableExtra("value");
        items = new ArrayList<>();
        if (supportRow != null) {
            tvTitle.setText(TextUtils.isEmpty(supportRow.getName()) ? "登录时效" : supportRow.getName());
            tvTishi.setText(supportRow.getTip_firsttext());
            items.addAll(supportRow.getList());
            int time = preferenceHelper.getInt("loginingTime");
            // 0 counts as no stored choice, and a default_index outside the list selects nothing.
            if (time ==0) { //读取的本地时间为0，那么使用默认配置
                if (supportRow.getDefault_index() >= 0 && supportRow.getDefault_index() < items.size())
                    items.get(supportRow.getDefault_index()).setSelect(true);
            } else {

                // Every entry whose minutes equal the stored value is marked; if none match, no
                // entry is marked.
                for (SettingConfigBean.SupportRowsBean.ListBean listBean : items) {
                    if (listBean.getMinute() == time) {
                        listBean.setSelect(true);
                    }
                }

            }
            listAdapter.setData(items);
        }

    }


    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CodeEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        int category = eventMessage.getType();
        int event = eventMessage.getCode();
        dismissLoading();
        if (category == 4) {
            switch (event) {
                case 207:
                case 208:
                case 210:
                    finish();
                    break;
            }
        }
    }
}
