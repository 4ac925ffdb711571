/*
 * Builds the trade settings screen. After the layout is bound, initViews reads the setting config
 * and fills the broker name, icon and account header. It then walks the configured support rows to
 * show or hide four option rows and fill in their current values. Tapping the login-time or clear
 * row opens a chooser with that row's config attached and waits for a result, and onActivityResult
 * copies the chosen name back into the matching label. The password rows open their own screens,
 * the logout button logs out and closes, and some bus events close the screen too.
 */
package com.obnonia.wealth.tradenew.common.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;
import com.obnonia.wealth.tradenew.common.helper.ConfigReader;
import com.obnonia.wealth.tradenew.common.helper.TradeLogoutHelper;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.jsonbean.SettingConfigBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class TradeSettingActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_qs)
    TextView tvQsTitle;
    @BindView(R.id.tv_zh)
    TextView tvZhTitle;
    @BindView(R.id.qsicon)
    ImageView qsIcon;
    @BindView(R.id.tv_qsname)
    TextView tvQsName;
    @BindView(R.id.tv_count)
    TextView tvAccount;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_choose)
    TextView tvChoose;
    @BindView(R.id.rl_loginouttime)
    RelativeLayout rlLoginoutTime;
    @BindView(R.id.rl_loginclear)
    RelativeLayout rlLoginClear;
    @BindView(R.id.rl_chloginpwd)
    RelativeLayout rlChLoginPwd;
    @BindView(R.id.rl_chtradepwd)
    RelativeLayout rlChTradePwd;
    @BindView(R.id.btn_loginout)
    Button btnLoginOut;
    @BindView(R.id.tv_chloginpwd_title)
    TextView tvChangePwdTitle;

    /**
     * Reads the file named by app.qsTradeFile; its stockjobber_info section supplies the broker
     * name and icon.
     */
    private ConfigReader tradeFileStore;

    /**
     * May be null; then titles and rows keep their layout defaults, and the login-time and clear
     * rows start no chooser.
     */
    private SettingConfigBean settingConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_trade_setting;
    }


    @Override
    protected void initViews() {
        // Must be set before loadSettingRows, which reads it, and before any click handler runs.
        settingConfig = JsonConfig.getInstance().getSetting();
        loadQsInfo();
        loadSettingRows();
        // When app.qsdm equals 10024, the logout button gets another background and
        // loadSettingRows relabels the 003 row.
        if (app.qsdm == 10024)
            btnLoginOut.setBackgroundResource(R.drawable.bg_jiayin_can_click);
    }

    private void loadQsInfo() {
        tradeFileStore = new ConfigReader(this, app.qsTradeFile);
        tvQsName.setText(tradeFileStore.getString("stockjobber_info", "name", ""));
        String icon = tradeFileStore.getString("stockjobber_info", "icon", "");
        // An empty icon name keeps the layout's image; otherwise the name is resolved to a mipmap
        // resource id.
        if (!TextUtils.isEmpty(icon))
            qsIcon.setImageResource(MipmapResolver.getMipmapId(this, icon));
        tvAccount.setText(app.newsAccountInfo.info.account);
    }

    private void loadSettingRows() {
        if (settingConfig != null) {
            // Each title falls back to a built-in label when the config value is null or empty.
            tvTitle.setText(TextUtils.isEmpty(settingConfig.getTitle()) ? "交易设置" : settingConfig.getTitle());
            tvQsTitle.setText(TextUtils.isEmpty(settingConfig.getStockjobber_title()) ? "开户券商" : settingConfig.getStockjobber_title());
            tvZhTitle.setText(TextUtils.isEmpty(settingConfig.getAccount_title()) ? "资金账号" : settingConfig.getAccount_title());
            btnLoginOut.setText(TextUtils.isEmpty(settingConfig.getBtn_titile()) ? getString(R.string.loginout_trade) : settingConfig.getBtn_titile());
            // Rows are matched by id: 001 drives the login-time row, 002 the clear row, and 003
            // and 004 the two password rows. Unknown ids are ignored, and a row absent from the
            // config keeps its layout visibility.
            for (SettingConfigBean.SupportRowsBean supportRowsBean : settingConfig.getSupport_rows()) {
                if (supportRowsBean.getId().equals("001")) {
                    rlLoginoutTime.setVisibility(View.VISIBLE);
                    if (!supportRowsBean.isSupport_flag())
                        rlLoginoutTime.setVisibility(View.GONE);
                    else {
                        // A stored 0 means no choice has been saved, so the default_index entry is
                        // shown. An index outside the list leaves the label as laid out.
                        int time = app.spUtils.getInt("loginingTime");
                        if (time == 0) { //读取的本地时间为0，那么使用默认配置
                            if (supportRowsBean.getDefault_index() >=0 && supportRowsBean.getDefault_index() < supportRowsBean.getList().size())
                                tvTime.setText(supportRowsBean.getList().get(supportRowsBean.getDefault_index()).getName());
                            // Moves on to the next row, skipping the stored-minute matching below.
                            continue;
                        }
                        // Shows the entry whose minutes equal the stored value. For example,
                        // stored 30 with entries of 15 and 30 minutes shows the second entry's
                        // name. If several entries match, the last one wins; if none match, the
                        // label is unchanged.
                        for (SettingConfigBean.SupportRowsBean.ListBean listBean : supportRowsBean.getList()) {
                            if (listBean.getMinute() == time)
                                tvTime.setText(listBean.getName());
                        }
                    }
                } else if (supportRowsBean.getId().equals("002")) {
                    rlLoginClear.setVisibility(View.VISIBLE);
                    if (!supportRowsBean.isSupport_flag())
                        rlLoginClear.setVisibility(View.GONE);
                    else {
                        // Same scheme as row 001, but the stored value is an entry id string, and
                        // an empty string means no choice yet.
                        String clearType = app.spUtils.getString("setting_clear");
                        if (TextUtils.isEmpty(clearType)) {
                            if (supportRowsBean.getDefault_index() >=0 && supportRowsBean.getDefault_index() < supportRowsBean.getList().size())
                                tvChoose.setText(supportRowsBean.getList().get(supportRowsBean.getDefault_index()).getName());
                            continue;
                        }
                        for (SettingConfigBean.SupportRowsBean.ListBean listBean : supportRowsBean.getList()) {
                            if (listBean.getId().equals(clearType)) {
                                tvChoose.setText(listBean.getName());
                            }
                        }
                    }
                } else if (supportRowsBean.getId().equals("003")) {
                    if (supportRowsBean.isSupport_flag()) {
                        rlChLoginPwd.setVisibility(View.VISIBLE);
                        if (app.qsdm == 10024)
                            tvChangePwdTitle.setText("修改交易密码");
                    } else
                        rlChLoginPwd.setVisibility(View.GONE);
                } else if (supportRowsBean.getId().equals("004")) {
                    if (supportRowsBean.isSupport_flag())
                        rlChTradePwd.setVisibility(View.VISIBLE);
                    else
                        rlChTradePwd.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * One handler serves every bound view. The ids compared below must equal
     * the R ids listed here.
     */
    @OnClick({R.id.rl_loginouttime, R.id.rl_loginclear, R.id.rl_chloginpwd, R.id.rl_chtradepwd, R.id.iv_back, R.id.btn_loginout})
    public void onClick(View view) {
        // The 001 and 002 clicks start a chooser only if the config has a row with that id,
        // passing the row as the "value" extra. Request codes 1 and 2 are what onActivityResult
        // switches on.
        int id = view.getId();
        if (id == R.id.rl_loginouttime) {
            Intent tradeTimeLiness = new Intent(this, TradeTimeLinessActvity.class);
            if (settingConfig != null)
                for (SettingConfigBean.SupportRowsBean supportRowsBean : settingConfig.getSupport_rows()) {
                    if (supportRowsBean.getId().equals("001")) {
                        tradeTimeLiness.putExtra("value", supportRowsBean);
                        startActivityForResult(tradeTimeLiness, 1);
                    }
                }

        } else if (id == R.id.rl_loginclear) {
            Intent tradeLoginClear = new Intent(this, TradeTradelockActivity.class);
            if (settingConfig != null)
                for (SettingConfigBean.SupportRowsBean supportRowsBean : settingConfig.getSupport_rows()) {
                    if (supportRowsBean.getId().equals("002")) {
                        tradeLoginClear.putExtra("value", supportRowsBean);
                        startActivityForResult(tradeLoginClear, 2);
                    }
                }
        } else if (id == R.id.rl_chloginpwd) {
            Intent chgLoginPwd = new Intent(this, TradeChangeLoginPasswordActivity.class);
            if (settingConfig != null)
                for (SettingConfigBean.SupportRowsBean supportRowsBean : settingConfig.getSupport_rows()) {
                    if (supportRowsBean.getId().equals("003")) {
                        chgLoginPwd.putExtra("value", supportRowsBean);
                    }
                }
            // Starts even when no 003 row is found; the "value" extra is then simply absent.
            startActivity(chgLoginPwd);
        } else if (id == R.id.rl_chtradepwd) {
            Intent chgLoginPwd = new Intent(this, TradeChangeTradePasswordActivity.class);
            if (settingConfig != null)
                for (SettingConfigBean.SupportRowsBean supportRowsBean : settingConfig.getSupport_rows()) {
                    if (supportRowsBean.getId().equals("004")) {
                        chgLoginPwd.putExtra("value", supportRowsBean);
                    }
                }
            startActivity(chgLoginPwd);
        } else if (id == R.id.iv_back)
            finish();
        else if (id == R.id.btn_loginout) {
            TradeLogoutHelper.logoutTrade();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0x64 is the result code TradeTimeLinessActvity sets after a pick, so a back press leaves
        // the labels unchanged. The returned name is shown directly; stored preferences are not
        // re-read.
        if (resultCode == 0x64) {
            String str = data.getStringExtra("value");
            switch (requestCode) {
                case 1:
                    tvTime.setText(str);
                    break;
                case 2:
                    tvChoose.setText(str);
                    break;
            }
        }
    }

    /**
     * Sticky, so a CodeEvent posted before this screen subscribed is still delivered. Any
     * CodeEvent closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CodeEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        // Every message dismisses the loading indicator; only type 4 with code 207, 208 or 210
        // also closes the screen.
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
