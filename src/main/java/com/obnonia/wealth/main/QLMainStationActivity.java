/*
 * Lets the user choose automatic or manual selection of the hq, trade, cert and news server
 * addresses, and in manual mode pick one address per service from lists loaded at startup.
 * initViews loads the four lists, starts an AddressManager that receives this activity as its
 * HqConnection, and paints the auto or manual state from the saved "mains_station_switch" flag. A
 * click on the switch flips that flag and persists it. A click on a row builds a picker from that
 * row's list, and the chosen entry is saved under a "switch_addr_*" key. A new hq choice narrows
 * AddressManager to that one address, and a new cert choice rebuilds the app's cert network, while
 * disconnect hands AddressManager the full hq list again.
 */
package com.obnonia.wealth.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.feng.skin.manager.loader.SkinManager;
import com.obnonia.net.StringUtil;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.cache.UserPrefs;
import com.obnonia.wealth.common.util.AddressListLoader;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.FeatureSwitch;
import com.obnonia.wealth.hq.bean.ClientConfig;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.login.HqConnection;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 主站地址设置
 */

public class QLMainStationActivity extends BaseActivity implements HqConnection {
    private static final String TAG = QLMainStationActivity.class.getSimpleName();

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_switch)
    ImageView iv_switch;
    @BindView(R.id.rl_cert)
    RelativeLayout rl_cert;
    @BindView(R.id.rl_hq)
    RelativeLayout rl_hq;
    @BindView(R.id.rl_news)
    RelativeLayout rl_news;
    @BindView(R.id.rl_trade)
    RelativeLayout rl_trade;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_cert)
    TextView tv_cert;
    @BindView(R.id.tv_hq)
    TextView tv_hq;
    @BindView(R.id.tv_news)
    TextView tv_news;
    @BindView(R.id.tv_trade)
    TextView tv_trade;
    /**
     * Started in initViews and stopped in onStop. The hq picker and disconnect both replace the
     * address list it works with.
     */
    private AddressManager addressManager;
    private boolean mainStationSwitch;//是否自动选择主站
    /**
     * Each entry is a '|'-separated string: field 1 appears in parentheses in the picker, field 2
     * is the row label, and the whole string is what gets saved when picked.
     */
    private List<String> hqAddresses;
    private List<String> tradeAddresses;
    private List<String> certAddresses;//认证地址列表
    private List<String> newsAddresses;
    /**
     * Read once in initViews so showManualMode can restore this color after showAutoMode
     * switched the rows to the hint color.
     */
    private int defaultTextColor;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_main_station;
    }

    @Override
    protected void initViews() {
        // Only the trade row is hidden here. Its address list is still loaded, and a saved trade
        // address is still written into its hidden label.
        if (FeatureSwitch.isEnabled()) {
            rl_trade.setVisibility(View.GONE);
        }
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getIntent().getStringExtra("label"));
        // Falls back to automatic mode when the flag has never been saved.
        mainStationSwitch = app.spUtils.getBoolean("mains_station_switch", true);
        // Each service's list is loaded from its own pair of keys. An empty list later makes that
        // row show a toast instead of a picker.
        hqAddresses = AddressListLoader.loadAddresses("addr_hq", "HqIp");
        tradeAddresses = AddressListLoader.loadAddresses("addr_trade", "GpIp");
        certAddresses = AddressListLoader.loadAddresses("addr_cert", "RzIp");
        newsAddresses = AddressListLoader.loadAddresses("addr_message", "NewsIp");
        // This activity is passed as the HqConnection, whose getConnectInfo and disconnect are
        // defined below. The manager is started in both modes.
        addressManager = new AddressManager(this);
        addressManager.start();
        // Must be read before showAutoMode or showManualMode run, because showManualMode writes
        // this value back as the row text color.
        defaultTextColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        if (mainStationSwitch) {
            showAutoMode();
        } else {
            showManualMode();
            // In manual mode each row shows field 2 of its saved entry. A missing entry shows the
            // unset label, as does the empty string stored when switching to auto.
            String hqSwitchAddr = app.spUtils.getString("switch_addr_hq");

            DebugLog.logInfoWithTag(TAG, "hpIp:" + hqSwitchAddr);
            String tradeSwitchAddr = app.spUtils.getString("switch_addr_trade");
            String certSwitchAddr = app.spUtils.getString("switch_addr_cert");
            String newsSwitchAddr = app.spUtils.getString("switch_addr_news");
            if (!TextUtils.isEmpty(hqSwitchAddr)) {
                tv_hq.setText(StringUtil.getField(hqSwitchAddr, 2, '|'));
            } else {
                tv_hq.setText(R.string.ql_unset);
            }

            if (!TextUtils.isEmpty(tradeSwitchAddr)) {
                tv_trade.setText(StringUtil.getField(tradeSwitchAddr, 2, '|'));
            } else {
                tv_trade.setText(R.string.ql_unset);
            }
            if (!TextUtils.isEmpty(certSwitchAddr)) {
                tv_cert.setText(StringUtil.getField(certSwitchAddr, 2, '|'));
            } else {
                tv_cert.setText(R.string.ql_unset);
            }
            if (!TextUtils.isEmpty(newsSwitchAddr)) {
                tv_news.setText(StringUtil.getField(newsSwitchAddr, 2, '|'));
            } else {
                tv_news.setText(R.string.ql_unset);
            }
        }
    }

    /**
     * One handler serves the back arrow, the mode switch and the four rows. The rows are disabled
     * in auto mode, so the picker branches only run in manual mode.
     */
    @OnClick({R.id.iv_back, R.id.iv_switch, R.id.rl_hq, R.id.rl_trade, R.id.rl_cert, R.id.rl_news})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_switch) {
            // Auto to manual: every row shows unset until the user picks an address. The saved
            // switch_addr_* values are not touched here.
            if (mainStationSwitch) {
                mainStationSwitch = false;
                showManualMode();
                tv_hq.setText(R.string.ql_unset);
                tv_trade.setText(R.string.ql_unset);
                tv_cert.setText(R.string.ql_unset);
                tv_news.setText(R.string.ql_unset);
            } else {
                // Manual to auto: all four saved addresses are overwritten with empty strings, so
                // a later manual start through initViews shows them as unset.
                mainStationSwitch = true;
                showAutoMode();
                iv_switch.setImageResource(R.mipmap.rbtn_on);
                app.spUtils.putString("switch_addr_hq", "");//清空存储的主站地址
                app.spUtils.putString("switch_addr_trade", "");
                app.spUtils.putString("switch_addr_cert", "");
                app.spUtils.putString("switch_addr_news", "");
            }
            // Saved after either branch so that initViews restores the same mode next time.
            app.spUtils.putBoolean("mains_station_switch", mainStationSwitch);
        } else if (view.getId() == R.id.rl_hq) {//选择行情地址
            // For an entry whose field 2 is D and field 1 is I, the dialog line reads D(I).
            // item.content keeps D for the row label, and subText keeps the whole entry for
            // saving.
            List<TextItem> list = new ArrayList<>();
            for (String address : this.hqAddresses) {
                String domain = StringUtil.getField(address, 2, '|');
                String ip = StringUtil.getField(address, 1, '|');
                TextItem item = new TextItem(domain + "(" + ip + ")", address);
                item.content = domain;
                list.add(item);
            }
            // An empty list means no hq addresses were loaded, so no dialog opens.
            if (list.size() < 1) {//无可用地址
                showToast("无可选择的地址");
                return;
            }
            showAddressPicker(view, list);

        } else if (view.getId() == R.id.rl_trade) {//选择交易地址
            // Same list building and empty check as the hq branch, over the trade addresses.
            List<TextItem> list = new ArrayList<>();
            for (String address : this.tradeAddresses) {
                String domain = StringUtil.getField(address, 2, '|');
                String ip = StringUtil.getField(address, 1, '|');
                TextItem item = new TextItem(domain + "(" + ip + ")", address);
                item.content = domain;
                list.add(item);
            }
            if (list.size() < 1) {//无可用地址
                showToast("无可选择的地址");
                return;
            }
            showAddressPicker(view, list);

        } else if (view.getId() == R.id.rl_cert) {//选择认证地址
            // Same list building and empty check as the hq branch, over the cert addresses.
            List<TextItem> list = new ArrayList<>();
            for (String address : this.certAddresses) {
                String domain = StringUtil.getField(address, 2, '|');
                String ip = StringUtil.getField(address, 1, '|');
                TextItem item = new TextItem(domain + "(" + ip + ")", address);
                item.content = domain;
                list.add(item);
            }
            if (list.size() < 1) {//无可用地址
                showToast("无可选择的地址");
                return;
            }
            showAddressPicker(view, list);

        } else if (view.getId() == R.id.rl_news) {//选择资讯地址
            // Same list building and empty check as the hq branch, over the news addresses.
            List<TextItem> list = new ArrayList<>();
            for (String address : this.newsAddresses) {
                String domain = StringUtil.getField(address, 2, '|');
                String ip = StringUtil.getField(address, 1, '|');
                TextItem item = new TextItem(domain + "(" + ip + ")", address);
                item.content = domain;
                list.add(item);
            }
            if (list.size() < 1) {//无可用地址
                showToast("无可选择的地址");
                return;
            }
            showAddressPicker(view, list);
        }
    }

    /**
     * 显示地址选择对话框
     *
     * @param view 被点击的视图
     * @param list 可选择的地址
     */
    private void showAddressPicker(final View view, List<TextItem> list) {
        // The id is captured as a final int so the selection callback, which runs after this
        // method returns, knows which row opened the dialog.
        final int viewId = view.getId();
        SingleChoiceDialog dialog = new SingleChoiceDialog(this);
        dialog.initViews();
        dialog.setItems(list, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, TextItem item) {
                if (viewId == R.id.rl_hq) {//行情地址
                    tv_hq.setText(item.content);
                    app.spUtils.putString("switch_addr_hq", item.subText);
                    // Only a choice that differs from the hq network's current host reconnects.
                    // AddressManager is then given a one-item list holding just the chosen entry.
                    if (!TextUtils.equals(item.subText, app.mHqNet.currentHost)) {//当选择的地址与当前行情地址不一致时，重新设置行情地址
                        DebugLog.logInfoWithTag(TAG, "重新设置行情地址");
                        List<String> list = new ArrayList<>();
                        list.add(item.subText);
                        addressManager.setAddresses(list);
                    }

                } else if (viewId == R.id.rl_trade) {//交易地址
                    // Trade and news choices are only shown and saved. Nothing is reconnected for
                    // them here.
                    tv_trade.setText(item.content);
                    app.spUtils.putString("switch_addr_trade", item.subText);
                } else if (viewId == R.id.rl_cert) {//认证地址
                    tv_cert.setText(item.content);
                    app.spUtils.putString("switch_addr_cert", item.subText);
                    // Likewise, a cert entry that differs from the cert network's current host
                    // makes the app rebuild that network from a one-item list.
                    if (!TextUtils.equals(item.subText, app.mCertNet.currentHost)) {//检测认证地址是否一致
                        List<String> list = new ArrayList<>();
                        list.add(item.subText);
                        app.initCertNet(list);//重新设置认证地址
                    }

                } else if (viewId == R.id.rl_news) {//资讯地址
                    tv_news.setText(item.content);
                    app.spUtils.putString("switch_addr_news", item.subText);
                }
            }
        });
        // The title is set after the items, from the same captured id.
        if (viewId == R.id.rl_hq) {
            dialog.setTitle("行情主站");
        } else if (viewId == R.id.rl_trade) {
            dialog.setTitle("交易主站");
        } else if (viewId == R.id.rl_cert) {
            dialog.setTitle("认证主站");
        } else if (viewId == R.id.rl_news) {
            dialog.setTitle("资讯主站");
        }
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers an onStop that comes before initViews has created the manager.
        if (this.addressManager != null) {
            this.addressManager.stop();
        }
    }

    /**
     * Empty implementation of the HqConnection method.
     */
    @Override
    public void connect() {
    }

    @Override
    public ClientConfig getConnectInfo() {
        // Fills the connection details from stored user preferences, app fields and the version
        // string. The broker code comes from the app's ini file, with 0 when that key is absent.
        ClientConfig config = new ClientConfig();
        config.token = UserPrefs.getInstance().getValue("username");
        config.deviceId = UserPrefs.getInstance().getValue("userpwd");
        config.qsdm = app.mPassport;
        config.name = context.getResources().getString(R.string.ql_version);
        config.startPos = app.mIniFile.getInt("broker", "code", 0);
        return config;
    }

    @Override
    public void disconnect() {
        // Undoes the one-address narrowing made by the hq picker. AddressManager gets the full hq
        // list again, loaded with the same keys as in initViews.
        DebugLog.logInfoWithTag(TAG, "设置行情连接失败");
        addressManager.setAddresses(AddressListLoader.loadAddresses("addr_hq", "HqIp"));
    }

    /**
     * 自动连接模式：禁用手动选择主站
     */
    private void showAutoMode() {
        // Rows are disabled so their clicks do nothing, and each label gets the hint color and the
        // auto-connected text.
        iv_switch.setImageResource(R.mipmap.rbtn_on);
        rl_hq.setEnabled(false);
        rl_trade.setEnabled(false);
        rl_cert.setEnabled(false);
        rl_news.setEnabled(false);

        tv_hq.setTextColor(getResources().getColor(R.color.qlColorTextHint));
        tv_hq.setText(R.string.ql_auto_connected);
        tv_trade.setTextColor(getResources().getColor(R.color.qlColorTextHint));
        tv_trade.setText(R.string.ql_auto_connected);
        tv_cert.setTextColor(getResources().getColor(R.color.qlColorTextHint));
        tv_cert.setText(R.string.ql_auto_connected);
        tv_news.setTextColor(getResources().getColor(R.color.qlColorTextHint));
        tv_news.setText(R.string.ql_auto_connected);
    }

    /**
     * 手动选择模式：启用各主站选项
     */
    private void showManualMode() {
        // Re-enables the rows and restores the color read in initViews. Label text is left for the
        // caller to set.
        iv_switch.setImageResource(R.mipmap.rbtn_off);
        rl_hq.setEnabled(true);
        rl_trade.setEnabled(true);
        rl_cert.setEnabled(true);
        rl_news.setEnabled(true);

        tv_hq.setTextColor(defaultTextColor);
        tv_trade.setTextColor(defaultTextColor);
        tv_cert.setTextColor(defaultTextColor);
        tv_news.setTextColor(defaultTextColor);
    }
}
