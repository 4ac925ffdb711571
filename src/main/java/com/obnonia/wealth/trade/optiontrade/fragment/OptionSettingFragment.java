/*
 * Builds the option-trading settings list and saves each change to app preferences. initViews
 * reads the row count and each row entry from the "setting_期权交易" section of the trade config ini
 * file, turns each comma-separated entry into a SettingItem, and overlays any saved value through
 * loadSetting. The list is shown through a two-layout adapter. Taps go through
 * SettingClickListener, which by item type toggles a switch, opens a single-choice dialog or opens
 * an input dialog. Each path writes to the same preference keys that loadSetting reads, updates
 * the item in place and refreshes the adapter.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.StringUtil;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.widget.InputDialog;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.helper.TradeConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 交易设置
 */
public class OptionSettingFragment extends BaseFragment {
    private final String TAG = OptionSettingFragment.class.getSimpleName();

    private QlMobileApp mApp;
    @BindView(R.id.listview)
    ListView mListView;

    /**
     * Rows in ini order; getItemViewType indexes this same list, so adapter positions must match
     * it.
     */
    private List<SettingItem> mSettingItems;
    private BaseAdapter2<SettingItem> mSettingAdapter;
    /**
     * Choice lists for the single-choice rows, read from string arrays and used only when such a
     * row is tapped.
     */
    private List<String> mJglbOptions;
    private List<String> mWtfgOptions;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_option_setting;
    }

    @Override
    protected void initViews() {
        mApp = QlMobileApp.getInstance();
        // Creates the shared preference helper if it is not yet set, because loadSetting below
        // reads from it for every row.
        if (mApp.spUtils == null) {
            mApp.spUtils = PrefsHelper.getInstance(this.context);
        }

        mSettingItems = new ArrayList<SettingItem>();

        IniFile iniFile = TradeConfig.getInstance(this.context).getIniFile();
        String columnName = "";
        // A missing num key gives 0, so no rows are built and the list stays empty.
        int count = iniFile.getInt("setting_期权交易", "num", 0);
        for (int i = 0; i < count; i++) {
            // Entry keys are 1-based (c1, c2, ...), hence i + 1; fields 1, 2 and 3 of the
            // comma-separated value are taken as title, type and default value.
            columnName = iniFile.getValue("setting_期权交易", "c" + (i + 1), "");
            String title = StringUtil.getField(columnName, 1, ',');
            String type = StringUtil.getField(columnName, 2, ',');
            String defaultValue = StringUtil.getField(columnName, 3, ',');
            SettingItem item = new SettingItem(title, type, defaultValue);
            mSettingItems.add(loadSetting(item));
        }

        mJglbOptions = Arrays.asList(getResources().getStringArray(R.array.option_jglb));
        mWtfgOptions = Arrays.asList(getResources().getStringArray(R.array.option_wtfg));


        initAdapter();
    }

    /**
     * 加载设置属性
     */
    private SettingItem loadSetting(SettingItem item) {
        // Rows are matched by exact title. Switch rows read a boolean key and the others read a
        // string key, each falling back to the ini default already in the item. A title not listed
        // here keeps its ini default, and no other method in this class persists it.
        if (TextUtils.equals(item.title, "委托默认价格")) {
            item.value = mApp.spUtils.getString("default_jglb", item.value);
        } else if (TextUtils.equals(item.title, "下单二次提示")) {
            item.checked = mApp.spUtils.getBoolean("is_confirm_tip", item.checked);
        } else if (TextUtils.equals(item.title, "下单风险提示")) {
            item.checked = mApp.spUtils.getBoolean("is_risk_tip", item.checked);
        } else if (TextUtils.equals(item.title, "委托风格")) {
            item.value = mApp.spUtils.getString("default_wtfg", item.value);
        } else if (TextUtils.equals(item.title, "开仓默认张数")) {
            item.value = mApp.spUtils.getString("default_kcsl", item.value);
        } else if (TextUtils.equals(item.title, "委托拆单")) {
            item.checked = mApp.spUtils.getBoolean("is_wtcd", item.checked);
        } else if (TextUtils.equals(item.title, "拆单间隔时间(毫秒)")) {
            item.value = mApp.spUtils.getString("default_cdjgsj", item.value);
        } else if (TextUtils.equals(item.title, "拆单每单默认张数")) {
            item.value = mApp.spUtils.getString("default_cdmdsl", item.value);
        }

        // Returns the same object it was given, after changing it in place.
        return item;
    }

    private void initAdapter() {
        // Switch rows (type 0) use the switch layout; single-choice and input rows (types 1 and 2)
        // both use the text layout.
        mSettingAdapter = new BaseAdapter2<SettingItem>(context, mSettingItems,
                new int[]{R.layout.ql_fragment_option_setting_item_switch, R.layout.ql_fragment_option_setting_item_text}) {
            @Override
            protected void convert(ViewHolder holder, SettingItem item) {
                holder.setText(R.id.tv_title, item.title);
                // For switch rows the listener goes on the switch image only, so the clicked view
                // is an ImageView, which the cast in SettingClickListener relies on. Other rows
                // put the listener on the whole row view.
                if (item.type == 0) {
                    ImageView imageView = (ImageView) holder.getView(R.id.iv_switch);
                    if (item.checked) {
                        imageView.setImageResource(R.drawable.rbtn_on);
                    } else {
                        imageView.setImageResource(R.drawable.rbtn_off);
                    }
                    imageView.setOnClickListener(new SettingClickListener(item));
                } else {
                    holder.setText(R.id.tv_value, item.value);
                    holder.getConvertView().setOnClickListener(new SettingClickListener(item));
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Must agree with getLayoutForViewType: view type 0 is the switch layout and view
                // type 1 covers both non-switch types.
                if (mSettingItems.get(position).type == 0) {
                    return 0;
                }
                return 1;
            }

            @Override
            public int getLayoutForViewType(int viewType) {
                if (viewType == 0) {
                    return R.layout.ql_fragment_option_setting_item_switch;
                } else {
                    return R.layout.ql_fragment_option_setting_item_text;
                }
            }
        };
        mListView.setAdapter(mSettingAdapter);
    }

    /**
     * 切换开关
     */
    private void toggleSwitch(ImageView view, SettingItem item) {
        // Flips the flag and the icon at once so the tap shows immediately; the refresh at the end
        // rebinds the rows from the same flag.
        if (item.checked) {
            item.checked = false;
            view.setImageResource(R.drawable.rbtn_off);
        } else {
            item.checked = true;
            view.setImageResource(R.drawable.rbtn_on);
        }

        // Only these three titles are saved. A switch with any other title changes on screen, but
        // reloads from its ini default when the list is rebuilt.
        if (TextUtils.equals(item.title, "下单二次提示")) {
            mApp.spUtils.putBoolean("is_confirm_tip", item.checked);
        } else if (TextUtils.equals(item.title, "下单风险提示")) {
            mApp.spUtils.putBoolean("is_risk_tip", item.checked);
        } else if (TextUtils.equals(item.title, "委托拆单")) {
            mApp.spUtils.putBoolean("is_wtcd", item.checked);
        }

        mSettingAdapter.notifyDataSetChanged();
    }

    /**
     * 选择菜单项
     */
    private void chooseOption(View view, final SettingItem item) {
        List<TextItem> items = new ArrayList<TextItem>();
        // Picks the option list by title; any other single-choice title gets an empty list.
        if (TextUtils.equals(item.title, "委托默认价格")) {
            for (String s : mJglbOptions) {
                items.add(new TextItem(s));
            }
        } else if (TextUtils.equals(item.title, "委托风格")) {
            for (String s : mWtfgOptions) {
                items.add(new TextItem(s));
            }
        }

        SingleChoiceDialog dialog = new SingleChoiceDialog(context);
        dialog.initViews();
        // The listener captures the item, hence the final parameter. On selection it saves the
        // chosen text under the key for that title, then stores the text in the item so the row
        // shows it after the refresh.
        dialog.setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, TextItem selected) {
                if (TextUtils.equals(item.title, "委托默认价格")) {
                    mApp.spUtils.putString("default_jglb", selected.text);
                } else if (TextUtils.equals(item.title, "委托风格")) {
                    mApp.spUtils.putString("default_wtfg", selected.text);
                }
                item.value = selected.text;
                mSettingAdapter.notifyDataSetChanged();
            }
        });
        dialog.setTitle(item.title);
        dialog.show();
    }

    private class SettingItem {
        public int type; // 0 开关 1 单选 2 输入框
        public String title;
        public boolean checked;
        public String value;

        public SettingItem(String title, String type, String value) {
            // Type strings must match exactly, including case. An unknown type leaves type at its
            // default of 0, so the row is shown as a switch.
            if (TextUtils.equals("Switch", type)) {
                this.type = 0;
            } else if (TextUtils.equals("SingleChoiceDialog", type)) {
                this.type = 1;
            } else if (TextUtils.equals("inputDialog", type)) {
                this.type = 2;
            }

            // Only the exact string "true" sets checked. The raw default is also kept in value, so
            // text rows show their ini default until a saved value replaces it.
            if (TextUtils.equals("true", value)) {
                this.checked = true;
            } else {
                this.checked = false;
            }

            this.value = value;
            this.title = title;
        }
    }

    private class SettingClickListener implements View.OnClickListener {
        /**
         * convert creates a new listener on every bind, so this reference is the item currently
         * shown in the view it was attached to.
         */
        SettingItem item;

        public SettingClickListener(SettingItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (item.type == 1) { // 单选
                chooseOption(v, item);
            } else if (item.type == 0) { // 开关
                // The cast holds because type-0 listeners are attached only to the switch
                // ImageView in convert.
                ImageView imageView = (ImageView) v;
                toggleSwitch(imageView, item);
            } else if (item.type == 2) {
                InputDialog inputDialog = new InputDialog(context);
                inputDialog.initView();
                // The dialog opens prefilled with the current value, and nothing is saved until
                // onConfirm.
                inputDialog.showWithText(item.value, new InputDialog.InputListener() {

                    @Override
                    public void onConfirm(String content) {
                        // An empty entry is rejected with the same message for all three input
                        // rows, and the item is left unchanged.
                        if (TextUtils.isEmpty(content)) {
                            showAlert(context, "提示", "输入参数必须大于0");
                        } else {
                            // The default count is stored as typed, with no number check.
                            if (TextUtils.equals("开仓默认张数", item.title)) {
                                item.value = content;
                                mApp.spUtils.putString("default_kcsl", item.value);
                            } else if (TextUtils.equals("拆单间隔时间(毫秒)", item.title)) {
                                // Only a whole number is kept, as the order screens read it
                                // with Integer.parseInt: "200" is accepted, "199" and "200.5" are not.
                                int interval;
                                try {
                                    interval = Integer.parseInt(content);
                                } catch (NumberFormatException e) {
                                    // Unparseable text becomes 0, so it fails the check below like
                                    // any value under 200.
                                    interval = 0;
                                }
                                // On rejection the method returns before item.value changes, so
                                // the row keeps its old value. For example, 150 shows the alert,
                                // while 200 is stored as "200".
                                if(interval<200){
                                    showAlert(context, "提示", "最小间隔应大于200毫秒");
                                    return;
                                }
                                item.value = content;
                                mApp.spUtils.putString("default_cdjgsj", item.value);
                            } else if (TextUtils.equals("拆单每单默认张数", item.title)) {
                                try {
                                    // The text is parsed only to check that it is an integer; the
                                    // original text, not the parsed number, is stored.
                                    Integer.parseInt(content);
                                } catch (NumberFormatException e) {
                                    showAlert(context, "提示", "输入参数必须大于0");
                                    return;
                                }
                                item.value = content;
                                mApp.spUtils.putString("default_cdmdsl", item.value);
                            }
                            // Runs for every non-empty entry that was not rejected, including
                            // input titles not matched above, which change nothing.
                            mSettingAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancel(String content) {
                    }
                });
                inputDialog.setTitle("设置" + item.title);
                inputDialog.show();
            }
        }
    }
}
