/*
 * Shows a single-choice list of options from a SupportRowsBean passed in the "value" extra, saves
 * the chosen option's id under the "setting_clear" preference, and closes. initViews builds the
 * adapter and then calls fillList, which reads the extras, sets the title and marks the saved or
 * default option. A tap moves the selection, saves it, and then either posts a FinishEvent or
 * returns the option's name as a result, depending on the "needsend" extra. The screen also closes
 * itself on any CodeEvent and on some EventMessage replies.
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
import com.obnonia.wealth.tradenew.common.event.FinishEvent;
import com.obnonia.wealth.tradenew.common.jsonbean.SettingConfigBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class TradeTradelockActivity extends BaseActivity {

    @BindView(R.id.lv_trade)
    ListView mListview;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * 1 means the choice is reported by posting a FinishEvent; any other value (0 when the extra
     * is absent) returns it through setResult.
     */
    private int needSend;
    private SettingConfigBean.SupportRowsBean supportRows;
    private BaseAdapter2<SettingConfigBean.SupportRowsBean.ListBean> adapter;
    private List<SettingConfigBean.SupportRowsBean.ListBean> listItems;
    private PrefsHelper settings;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_trade_setting_tradelock;
    }

    @Override
    protected void initViews() {
        // Must be set before fillList runs, because fillList reads the saved id from it.
        settings = PrefsHelper.getInstance( context);
        adapter = new BaseAdapter2<SettingConfigBean.SupportRowsBean.ListBean>(this,
                new int[]{R.layout.ql_item_listview_tradeclear}) {
            @Override
            protected void convert(ViewHolder holder, SettingConfigBean.SupportRowsBean.ListBean item) {
                ((TextView) holder.getView(R.id.title)).setText(item.getName());
                ((TextView) holder.getView(R.id.subtitle)).setText(item.getSubname());
                ((ImageView) holder.getView(R.id.iv)).setVisibility(item.isSelect() ?
                        View.VISIBLE : View.INVISIBLE);

                FrameLayout line = (FrameLayout) holder.getView(R.id.line);
                // Hides the divider under the last row only; listItems is assigned in fillList
                // before the adapter gets any data, so it is set whenever rows are drawn.
                if (holder.getPosition() == listItems.size() - 1) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            }
        };
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(itemClickListener);
        // Called last because it needs both settings and the adapter created above.
        fillList();

    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        finish();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Clears every flag first, so exactly one item is selected after the tap.
            Iterator<SettingConfigBean.SupportRowsBean.ListBean> iterator = listItems.iterator();
            while (iterator.hasNext()) {
                SettingConfigBean.SupportRowsBean.ListBean next = iterator.next();
                next.setSelect(false);
            }

            SettingConfigBean.SupportRowsBean.ListBean item =
                    adapter.getItem(position);
            // Saved before finish, so the next time the screen opens fillList preselects this id.
            settings.putString("setting_clear", item.getId());
            item.setSelect(true);
            adapter.notifyDataSetChanged();

            // With needsend 1, only the FinishEvent is posted and no result is set; otherwise the
            // caller gets result code 100 with the option's display name, not its id, under
            // "value".
            if (needSend == 1) {
                EventBus.getDefault().post(new FinishEvent());
            } else {
                Intent intent = new Intent();
                intent.putExtra("value", item.getName());
                setResult(100, intent);
            }
            finish();

        }
    };

    private void fillList() {
        needSend = getIntent().getIntExtra("needsend", 0);
        supportRows = (SettingConfigBean.SupportRowsBean) getIntent().getSerializableExtra("value");
        listItems = new ArrayList<>();
        // With no bean in the extras the list stays empty, the title keeps its layout text and the
        // adapter never receives data.
        if (supportRows != null) {
            String val = TextUtils.isEmpty(supportRows.getName()) ?
                    getString(R.string.trade_clear_setting) : supportRows.getName();
            tvTitle.setText(val);

            // getList() must not be null, or addAll throws.
            listItems.addAll(supportRows.getList());

            String settingVal = settings.getString("setting_clear");
            // With no saved id, default_index is used if it lies in 0..size-1, e.g. index 2 of a
            // 3-item list; an out-of-range index leaves nothing selected.
            if (TextUtils.isEmpty(settingVal)) {
                int dfltIndex = supportRows.getDefault_index();
                if (dfltIndex >= 0 && dfltIndex < listItems.size()) {
                    listItems.get(dfltIndex).setSelect(true);
                }
            } else {
                // A saved id selects every item whose id equals it; if no id matches, nothing is
                // selected and default_index is ignored. Each item's id must be non-null for
                // equals.
                for (SettingConfigBean.SupportRowsBean.ListBean item : listItems) {
                    if (item.getId().equals(settingVal)) {
                        item.setSelect(true);
                    }
                }
            }
            adapter.setData(listItems);
        }
    }

    /**
     * Sticky, so a CodeEvent posted before this screen subscribes still closes it when delivered;
     * the event's index is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CodeEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        int command = message.getType();
        int errorCode = message.getCode();
        // The loading indicator is dismissed for every message, whatever its type.
        dismissLoading();
        // Only type 4 with code 207, 208 or 210 closes the screen; every other combination is
        // ignored.
        switch (command) {
            case 4:
                switch (errorCode) {
                    case 207:
                    case 208:
                    case 210:
                        finish();
                        break;
                }
                break;
        }
    }
}
