/*
 * Screen for changing the trade password. Three password fields are checked as the user types and
 * again when each one loses focus, and tick or cross icons plus one error line show the result.
 * The confirm button only works once the original field and the first new field are non-empty and
 * both new entries match. Confirm builds a ValueItem and hands it to PasswordChangeHandler, which
 * answers through onSuccess or onError from MessageCallback. The two @Subscribe handlers also
 * close the screen on a CodeEvent or on some EventMessage codes.
 */
package com.obnonia.wealth.tradenew.common.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.util.FocusHelper;
import com.obnonia.wealth.trade.common.bean.ValueItem;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;
import com.obnonia.wealth.tradenew.common.handler.PasswordChangeHandler;
import com.obnonia.wealth.tradenew.common.helper.LoginStore;
import com.obnonia.wealth.tradenew.common.listener.MessageCallback;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.jsonbean.SettingConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.StockjobberInfoConfigBean;
import com.obnonia.wealth.tradenew.widget.AutoSplitTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

import cn.feng.skin.manager.loader.SkinManager;

/**
 * Implements OnFocusChangeListener so one instance can watch all three fields in
 * setFocusListeners, and MessageCallback so the handler can report the result of the change
 * request back here.
 */
public class TradeChangeTradePasswordActivity extends BaseActivity implements View.OnFocusChangeListener, MessageCallback{

    //标题
    @BindView(2131494143)
    TextView tvTitle;
    @BindView(R.id.et_original)
    EditText etOriginal;
    @BindView(R.id.et_new1)
    EditText etNewPwd1;
    @BindView(R.id.et_new2)
    EditText etNewPwd2;

    @BindView(R.id.icon)
    ImageView icon1;//密码图标
    @BindView(R.id.icon4)
    ImageView icon4;
    @BindView(R.id.icon6)
    ImageView icon6;
    @BindView(R.id.icon2)
    ImageView icon2;
    @BindView(R.id.icon3)
    ImageView icon3;
    @BindView(R.id.icon5)
    ImageView icon5;

    @BindView(2131493883)
    TextView tvError;
    @BindView(2131494013)
    TextView tvOldPass;
    @BindView(2131494004)
    TextView tvNewPass;
    @BindView(2131494005)
    TextView tvNewPass2;
    //确认按钮
    @BindView(R.id.btn_sure)
    Button btnSuer;
    @BindView(2131493905)
    AutoSplitTextView tvForgetHint;
    //点击事件的开关
    private boolean oriPwdVisible = false, newPwd1Visible = false, newPwd2Visible = false;
    /**
     * Copy of the rows in the supplied SupportRowsBean; loadSupportRows reads only the first three
     * entries, by position, to label the fields.
     */
    private List<SettingConfigBean.SupportRowsBean.ListBean> rowList;
    private SettingConfigBean.SupportRowsBean supportRow;
    /**
     * Broker info from JsonConfig. initViews must set it before loadSupportRows runs, because the
     * forgot-password hint is built from its name and service phone; when it is null the hint is
     * left as the layout has it.
     */
    private StockjobberInfoConfigBean stockjobberInfo;
    /**
     * Kept as a field because onSuccess reads its name after a successful change to update
     * the stored password.
     */
    private ValueItem passwordRequest;
    /**
     * Built in initViews; its register and unregister calls are paired with onResume and onPause.
     */
    private PasswordChangeHandler presenter;

    @Override
    protected void onResume() {
        super.onResume();
        presenter.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(presenter != null){
            presenter.unregister();
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_trade_setting_change_trade_password;
    }
    @Override
    protected void initViews() {
        presenter = new PasswordChangeHandler(this);
        // Order matters: stockjobberInfo is read before loadSupportRows uses it, and disableSubmit
        // runs before any input exists, so the button starts unusable.
        stockjobberInfo = JsonConfig.getInstance().getStockjobberInfo();
        loadSupportRows();
        disableSubmit();
        FocusHelper.requestEditFocus(etOriginal);
        setFocusListeners();
    }

    private void setFocusListeners() {
        etOriginal.setOnFocusChangeListener(this);
        etNewPwd1.setOnFocusChangeListener(this);
        etNewPwd2.setOnFocusChangeListener(this);
    }

    /**
     * Runs after each edit of the original-password field, through the watcher in the view
     * binding. Empty text hides the icon and any text shows a tick; the submit state is then
     * worked out again.
     */
    @OnTextChanged(value = 2131493102, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void showOriPwdIv(Editable s) {
        icon1.setImageResource(TextUtils.isEmpty(s.toString()) ? R.mipmap.ql_trade_error_icon : R.mipmap.ql_trade_right_icon);
        icon1.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
        updateSubmitState();
    }
    /**
     * The mismatch text is written only when both new fields are non-empty and differ. For
     * example, first "1234" against second "123" gives a cross and the message. When they match,
     * this method does not clear tvError itself; enableSubmit clears it, but only if the original
     * field is filled as well.
     */
    @OnTextChanged(value = 2131493096, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void showNewPwd1Iv(Editable s) {
        icon4.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
        if (!TextUtils.isEmpty(etNewPwd2.getText().toString()) && !TextUtils.isEmpty(s.toString()) && !TextUtils.equals(s.toString(), etNewPwd2.getText().toString())) {
            icon4.setImageResource(R.mipmap.ql_trade_error_icon);
            tvError.setText("二次输入的新密码不一致！");
        } else {
            icon4.setImageResource(TextUtils.isEmpty(s.toString()) ? R.mipmap.ql_trade_error_icon : R.mipmap.ql_trade_right_icon);
        }
        updateSubmitState();
    }
    /**
     * Compares straight against the first new field. An empty confirmation against a first entry
     * of "abc" therefore still writes the mismatch text, while its icon stays hidden because the
     * field is empty.
     */
    @OnTextChanged(value = 2131493097, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void showNewPwd2Iv(Editable s) {
        //匹配第一次输入的密码是否一致
        icon6.setImageResource(TextUtils.equals(s.toString(), etNewPwd1.getText().toString()) ? R.mipmap.ql_trade_right_icon : R.mipmap.ql_trade_error_icon);
        tvError.setText(TextUtils.equals(s.toString(), etNewPwd1.getText().toString()) ? "" : "二次输入的新密码不一致！");
        icon6.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
        updateSubmitState();
    }

    /**
     * 根据输入状态切换确认按钮是否可用
     */
    private void updateSubmitState() {
        // Worked cases: original "a", new "1", confirm "1" enables the button. Confirm "" against
        // new "1" disables it. An empty new field disables it whatever the confirmation holds, so
        // two empty new fields never count as a match.
        if (TextUtils.isEmpty(etOriginal.getText().toString()) || TextUtils.isEmpty(etNewPwd1.getText().toString()) ||
                !TextUtils.equals(etNewPwd1.getText().toString(), etNewPwd2.getText().toString())) {
            disableSubmit();
        }else {
            enableSubmit();
        }
    }

    /**
     * 启用确认按钮
     */
    private void enableSubmit() {
        // onClick checks this flag before it submits. Reaching this method means both new entries
        // are equal and non-empty, so both icons are forced to ticks and any old error text is
        // cleared.
        submitEnabled = true;
        btnSuer.setClickable(true);
        btnSuer.setBackgroundResource(R.drawable.btn_trade_red_full);
        btnSuer.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_enable));
        tvError.setText("");
        icon4.setImageResource(R.mipmap.ql_trade_right_icon);
        icon6.setImageResource(R.mipmap.ql_trade_right_icon);
    }

    /**
     * Mirrors the button's look. It stays false until updateSubmitState finds valid input, and
     * only a true value lets a confirm tap reach checkAndSubmit.
     */
    private boolean submitEnabled;
    private void disableSubmit() {
        submitEnabled = false;
        btnSuer.setClickable(false);
        // The disabled background depends on the skin: a grey drawable for the white skin and a
        // night drawable otherwise.
        btnSuer.setBackgroundResource( SkinManager.getInstance().isWhiteSkin()? R.drawable.btn_nouse_gray_full:R.drawable.btn_nouse_night);
        btnSuer.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_disable));
    }

    /**
     * 获取页面需要显示的内容
     */
    private void loadSupportRows() {
        // The "value" extra is optional. Without it, the title, button text and field labels keep
        // their layout values, and only the formatted forgot-password string is set.
        supportRow = (SettingConfigBean.SupportRowsBean) getIntent().getSerializableExtra("value");
        rowList = new ArrayList<>();
        if (supportRow != null){
            tvTitle.setText(TextUtils.isEmpty(supportRow.getName()) ? getString(R.string.trade_clear_setting):supportRow.getName());
            btnSuer.setText(TextUtils.isEmpty(supportRow.getBtn_titile()) ? getString(R.string.trade_clear_setting):supportRow.getBtn_titile());
            if (stockjobberInfo!=null){
                // The hint is the row's tip text followed directly by the broker name and service
                // phone, with no separators added.
                tvForgetHint.setText(supportRow.getTip_firsttext()+stockjobberInfo.getName()+stockjobberInfo.getShowservice_tel());
            }
            rowList.addAll(supportRow.getList());
            // Rows map by index: 0 labels the original field, 1 the new field and 2 the
            // confirmation. Any further rows are ignored, and if there are fewer rows the
            // remaining labels keep their layout text. An empty name or subname falls back to the
            // built-in Chinese label or hint.
            for (int i = 0; i < rowList.size(); i++) {
                SettingConfigBean.SupportRowsBean.ListBean list = rowList.get(i);
                if (i == 0){
                    tvOldPass.setText(TextUtils.isEmpty(list.getName()) ? "原密码" : list.getName());
                    etOriginal.setHint(TextUtils.isEmpty(list.getSubname()) ?"输入原登录密码" : list.getSubname());
                } else if (i == 1){
                    tvNewPass.setText(TextUtils.isEmpty(list.getName()) ? "新密码" : list.getName());
                    etNewPwd1.setHint(TextUtils.isEmpty(list.getSubname()) ?"输入新密码" : list.getSubname());
                }else if (i == 2){
                    tvNewPass2.setText(TextUtils.isEmpty(list.getName()) ? "确认新密码" : list.getName());
                    etNewPwd2.setHint(TextUtils.isEmpty(list.getSubname()) ?"再次输入新密码" : list.getSubname());
                }
            }
        }else {

            if (stockjobberInfo!=null) {
                tvForgetHint.setText(String.format(getString(R.string.forget_orignal_pwd), stockjobberInfo.getName(), stockjobberInfo.getShowservice_tel()));
            }
        }
    }

    /**
     * One handler serves the back arrow, the confirm button and the three eye icons; the view
     * binding sends each of these clicks here.
     */
    @OnClick({2131493212, 2131492999, 2131493163, 2131493164, 2131493166})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back){
            finish();
        } else if (id == R.id.btn_sure){
            // The button may still receive a tap while its look is disabled, so this flag is the
            // real gate against submitting invalid input.
            if (submitEnabled){
                checkAndSubmit();
            }
        }else if (id == R.id.icon2){
            oriPwdVisible = !oriPwdVisible;
            icon2.setImageResource(oriPwdVisible ? R.mipmap.ql_trade_see : R.mipmap.ql_trade_disable_see);
            if (oriPwdVisible) {
                // HideReturnsTransformationMethod shows plain text and
                // PasswordTransformationMethod masks it. After the switch, the cursor is put at
                // the end so typing carries on after the last character.
                etOriginal.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etOriginal.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            etOriginal.setSelection(etOriginal.getText().toString().length());
        }else if (id == R.id.icon3){
            newPwd1Visible = !newPwd1Visible;
            icon3.setImageResource(newPwd1Visible ? R.mipmap.ql_trade_see : R.mipmap.ql_trade_disable_see);
            if (newPwd1Visible) {
                etNewPwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etNewPwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            etNewPwd1.setSelection(etNewPwd1.getText().toString().length());
        }else if (id == R.id.icon5){
            newPwd2Visible = !newPwd2Visible;
            icon5.setImageResource(newPwd2Visible ? R.mipmap.ql_trade_see : R.mipmap.ql_trade_disable_see);
            if (newPwd2Visible) {
                etNewPwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etNewPwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            etNewPwd2.setSelection(etNewPwd2.getText().toString().length());
        }

    }

    /**
     * Checks the match once more just before sending. On a mismatch it marks the confirmation
     * icon, shows the message and returns without making a request.
     */
    private void checkAndSubmit() {
        //匹配第一次输入的密码是否一致
        if (!TextUtils.equals(etNewPwd1.getText().toString(), etNewPwd2.getText().toString())){
            icon6.setImageResource(R.mipmap.ql_trade_error_icon);
            tvError.setText("二次输入的新密码不一致！");
            return;
        }
        //开始提交
        submitChangePwd();
    }
    /**
     * 修改密码
     */
    private void submitChangePwd() {
        // The request carries the original password in code and the new one in name. The result
        // arrives later through onSuccess or onError, both of which dismiss the loading
        // view.
        passwordRequest = new ValueItem();
        passwordRequest.code = etOriginal.getText().toString();
        passwordRequest.name = etNewPwd1.getText().toString();
        passwordRequest.text = "0";
        presenter.submitRequest(passwordRequest);
        showLoading(this,"");
    }

    /**
     * 监听输入框失去焦点或是获取焦点（验证密码）
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validates only when a field loses focus. Unlike the text watchers, it makes the icon
        // visible even for an empty field, so leaving a field empty shows a cross and "密码不得为空！"
        // (the password must not be empty).
        int id = v.getId();
        if (id == R.id.et_original) {
            if (!hasFocus) {
                //验证原密码
                String oriPwd = etOriginal.getText().toString();
                icon1.setVisibility(View.VISIBLE);
                icon1.setImageResource(TextUtils.isEmpty(oriPwd) ? R.mipmap.ql_trade_error_icon : R.mipmap.ql_trade_right_icon);
                tvError.setText(TextUtils.isEmpty(oriPwd) ? "密码不得为空！":"");
            }
        } else if (id == R.id.et_new1) {
            if (!hasFocus) {
                String newPwd1 = etNewPwd1.getText().toString();
                String newPwd2 = etNewPwd2.getText().toString();
                icon4.setVisibility(View.VISIBLE);
                // Three outcomes: an empty first entry is an error. If the second entry is filled,
                // both icons are set by comparing the two. If the second is still empty, the first
                // gets a tick and the error clears.
                if (TextUtils.isEmpty(newPwd1)) {
                    icon4.setImageResource(R.mipmap.ql_trade_error_icon);
                    tvError.setText("密码不得为空！");
                } else if (!TextUtils.isEmpty(newPwd2)) {
                    icon6.setVisibility(View.VISIBLE);
                    if (newPwd1.equals(newPwd2)) {
                        icon4.setImageResource(R.mipmap.ql_trade_right_icon);
                        icon6.setImageResource(R.mipmap.ql_trade_right_icon);
                        tvError.setText("");
                    } else {
                        icon4.setImageResource(R.mipmap.ql_trade_error_icon);
                        icon6.setImageResource(R.mipmap.ql_trade_error_icon);
                        tvError.setText("二次输入的新密码不一致！");
                    }
                } else {
                    //新密码1正确，2 为空
                    icon4.setImageResource(R.mipmap.ql_trade_right_icon);
                    tvError.setText("");
                }
            }
        } else if (id == R.id.et_new2) {
            if (!hasFocus) {
                icon6.setVisibility(View.VISIBLE);
                String newPwd1 = etNewPwd1.getText().toString();
                String newPwd2 = etNewPwd2.getText().toString();
                // Mirrors the et_new1 branch with the roles swapped: the confirmation is checked
                // for emptiness first, then compared only if the first new entry is filled.
                if (TextUtils.isEmpty(newPwd2)) {
                    icon6.setImageResource(R.mipmap.ql_trade_error_icon);
                    tvError.setText("密码不得为空！");
                } else if (!TextUtils.isEmpty(newPwd1)) {
                    icon4.setVisibility(View.VISIBLE);
                    if (newPwd1.equals(newPwd2)) {
                        icon4.setImageResource(R.mipmap.ql_trade_right_icon);
                        icon6.setImageResource(R.mipmap.ql_trade_right_icon);
                        tvError.setText("");
                    } else {
                        icon4.setImageResource(R.mipmap.ql_trade_error_icon);
                        icon6.setImageResource(R.mipmap.ql_trade_error_icon);
                        tvError.setText("二次输入的新密码不一致！");
                    }
                } else {
                    //新密码2正确，1 为空
                    icon6.setImageResource(R.mipmap.ql_trade_right_icon);
                    tvError.setText("");
                }

            }
        }
    }

    /**
     * Depends on passwordRequest having been set in submitChangePwd. The new password, kept in its
     * name field, is written to the app's account info before LoginStore.updateLoginedInfo(app, 2)
     * is called. The screen then closes.
     */
    @Override
    public void onSuccess() {
        //更新保存的交易密码
        app.newsAccountInfo.info.tradePassword = passwordRequest.name;
        LoginStore.updateLoginedInfo(app,2);
        dismissLoading();
        showToast("交易密码修改成功");
        finish();
    }
    /**
     * Shows the handler's message and keeps the screen and its fields as they are, so the user can
     * correct the input and submit again.
     */
    @Override
    public void onError(String s) {
        dismissLoading();
        showToast(s);
    }
    /**
     * With sticky = true, a CodeEvent posted before this subscriber was registered is still
     * delivered when it registers, and the screen closes at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CodeEvent event){
        finish();
    }
    /**
     * Only type 4 messages are acted on. Every one of them dismisses the loading view, codes 207,
     * 208 and 210 also close the screen, and other codes leave it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        int type = message.getType();
        int action = message.getCode();
        if (type == 4) {
            dismissLoading();
            switch (action) {
                case 207:
                case 208:
                case 210:
                    finish();
                    break;
            }
        }
    }
}
