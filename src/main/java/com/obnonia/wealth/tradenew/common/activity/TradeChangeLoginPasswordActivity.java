/*
 * Runs the screen where a logged-in user changes the login password, with three inputs for the
 * current password, the new password and its confirmation. Text watchers and focus listeners mark
 * each field with a tick or cross icon and fill a shared error line, and updateSubmitState is the
 * one gate that sets canSubmit and restyles the submit button. On submit, a ValueItem holding the
 * old and new passwords goes to PasswordChangeHandler. The handler answers through onSuccess or
 * onError, and onSuccess writes the new password into the app's account info. Labels, hints and
 * the forget hint come from a setting row passed in the intent and from JsonConfig. EventBus
 * events close the screen or announce the change, and the handler is registered in onResume and
 * unregistered in onPause.
 */
package com.obnonia.wealth.tradenew.common.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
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

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.util.FocusHelper;
import com.obnonia.wealth.trade.common.bean.ValueItem;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;
import com.obnonia.wealth.tradenew.common.event.IndexEvent;
import com.obnonia.wealth.tradenew.common.handler.PasswordChangeHandler;
import com.obnonia.wealth.tradenew.common.helper.LoginStore;
import com.obnonia.wealth.tradenew.common.helper.PasswordValidator;
import com.obnonia.wealth.tradenew.common.listener.MessageCallback;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.jsonbean.SettingConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.StockjobberInfoConfigBean;
import com.obnonia.wealth.tradenew.widget.AutoSplitTextView;

import cn.feng.skin.manager.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the focus listener for all three password inputs and as the MessageCallback that
 * PasswordChangeHandler reports to.
 */
public class TradeChangeLoginPasswordActivity extends BaseActivity implements View.OnFocusChangeListener, MessageCallback {

    @BindView(R.id.et_original)
    EditText etOriginal;
    @BindView(R.id.et_new1)
    EditText etNewPwd1;
    @BindView(R.id.et_new2)
    EditText etNewPwd2;
    @BindView(R.id.btn_sure)
    Button btnSuer;

    @BindView(R.id.icon1)
    ImageView icon1;
    @BindView(R.id.icon2)
    ImageView icon2;
    @BindView(R.id.icon3)
    ImageView icon3;
    @BindView(R.id.icon4)
    ImageView icon4;
    @BindView(R.id.icon5)
    ImageView icon5;
    @BindView(R.id.icon6)
    ImageView icon6;

    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.tv_old_pass)
    TextView tvOldPass;
    @BindView(R.id.tv_new_pass)
    TextView tvNewPass;
    @BindView(R.id.tv_new_pass2)
    TextView tvNewPass2;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_forget_hint)
    AutoSplitTextView tvForgetHint;

    /**
     * Holds the enabled state of the submit button. Only enableSubmit and disableSubmit write it,
     * and the btn_sure click reads it.
     */
    private boolean canSubmit;
    /**
     * Set to true only by the first-new-password watcher on the qsdm 10024 path, once the text has
     * at least 8 characters and passes PasswordValidator.isValidFormat. On other qsdm values
     * nothing sets it, so it stays false.
     */
    private boolean newPwd1Valid;
    private boolean newPwd2Valid;
    /**
     * Toggle states of the three eye icons (icon2, icon3, icon5). False means the field masks its
     * characters, and each click flips one flag.
     */
    private boolean showOriginalPwd = false;
    private boolean showNewPwd1 = false;
    private boolean showNewPwd2 = false;
    /**
     * Read from the "isForceChange" extra, defaulting to 0. A value of 1 shows an alert on open.
     * Values above 1 make both back paths post a CodeEvent and suppress the success toast; every
     * value is passed on in the IndexEvent after success.
     */
    private int forceChangeType;
    private PasswordChangeHandler presenter;

    /**
     * Kept as a field so onSuccess can read the submitted new password after the handler reports
     * back.
     */
    private ValueItem changeRequest;

    /**
     * Filled from the setting item's list. Only indexes 0, 1 and 2 are used, relabelling the
     * original, new and confirmation fields in that order.
     */
    private List<SettingConfigBean.SupportRowsBean.ListBean> settingRows;
    private SettingConfigBean.SupportRowsBean settingItem;
    private StockjobberInfoConfigBean stockjobberInfo;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tradeDialog comes from BaseActivity. A dialog still showing when the activity is
        // destroyed is dismissed so its window does not outlive the activity.
        if (tradeDialog != null && tradeDialog.isShowing()) {
            tradeDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with unregister in onPause.
        presenter.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_trade_change_login_password;
    }

    @Override
    protected void initViews() {
        // The handler is created here because onResume calls register on it.
        this.presenter = new PasswordChangeHandler(this);
        // Must be loaded before applySettingConfig, which builds the forget hint from its name and
        // service phone.
        stockjobberInfo = JsonConfig.getInstance().getStockjobberInfo();
        applySettingConfig();
        // The button starts disabled until updateSubmitState finds all three fields consistent.
        disableSubmit();
        FocusHelper.requestEditFocus(etOriginal);
        setupPasswordInputs();
    }

    /**
     * Wires the focus listeners and length caps of the password inputs. It must run after the
     * views are bound.
     */
    private void setupPasswordInputs() {
        etOriginal.setOnFocusChangeListener(this);
        etNewPwd1.setOnFocusChangeListener(this);
        etNewPwd2.setOnFocusChangeListener(this);
        // For qsdm 106 both new-password fields are capped at 8 characters. setFilters replaces
        // any filters set in the layout, and other qsdm values keep the layout's filters.
        if (106 == QlMobileApp.getInstance().qsdm) {
            etNewPwd1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            etNewPwd2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        }
    }

    @OnTextChanged(value = R.id.et_original, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void showOriPwdIv(Editable editable) {
        // Compares the typed text exactly with the password held in app.newsAccountInfo. A
        // mismatch hides the icon rather than showing a cross, so the cross only appears when the
        // field loses focus.
        if (TextUtils.equals(editable.toString(), app.newsAccountInfo.info.password)) {
            icon1.setVisibility(View.VISIBLE);
            icon1.setImageResource(R.mipmap.ql_trade_right_icon);
        } else {
            icon1.setVisibility(View.INVISIBLE);
        }
        updateSubmitState();
    }

    @OnTextChanged(value = R.id.et_new1, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void showNewPwd1Iv(Editable editable) {
        String newPwd = editable.toString();
        // On the qsdm 10024 path, nothing is judged until at least 8 characters are typed. Below
        // that the tick is hidden and submit is disabled. newPwd1Valid records
        // whether this field passed the format check. Matching against the other field is only
        // shown once that field has also passed.
        if (app.qsdm == 10024) {
            // For example "abcd1234" (8 characters) goes on to the format check, while "abcd123"
            // (7) hides icon4, clears newPwd1Valid and disables submit.
            if (newPwd.length() >= 8) {
                if (PasswordValidator.isValidFormat(newPwd)) {
                    newPwd1Valid = true;
                    icon4.setVisibility(View.VISIBLE);
                    tvError.setText("");
                    // A mismatch is reported only when the confirmation has also passed the format
                    // check. On a match both icons get ticks; on a mismatch only this field's icon
                    // gets a cross, plus the mismatch message.
                    if (newPwd2Valid) {
                        if (TextUtils.equals(newPwd, etNewPwd2.getText().toString())) {
                            icon4.setImageResource(R.mipmap.ql_trade_right_icon);
                            icon6.setImageResource(R.mipmap.ql_trade_right_icon);
                        } else {
                            icon4.setImageResource(R.mipmap.ql_trade_error_icon);
                            tvError.setText("二次输入的新密码不一致！");
                        }
                    } else {
                        icon4.setImageResource(R.mipmap.ql_trade_right_icon);
                    }
                    // A tick on this field does not guarantee an enabled button; updateSubmitState
                    // still requires the original password and the confirmation to agree.
                    updateSubmitState();
                } else {
                    // A bad format disables submit without going through updateSubmitState. A later
                    // valid entry re-runs updateSubmitState and can enable it again.
                    disableSubmit();
                    newPwd1Valid = false;
                }
            } else {
                icon4.setVisibility(View.INVISIBLE);
                newPwd1Valid = false;
                disableSubmit();
            }
        } else {
            // Outside qsdm 10024 no format or length rule applies while typing; only emptiness and
            // equality with the confirmation matter.
            icon4.setVisibility(TextUtils.isEmpty(newPwd) ? View.INVISIBLE : View.VISIBLE);
            // A mismatch needs both fields non-empty and different. For example, first field "a1"
            // with an empty confirmation takes the else branch and shows a tick.
            if (!TextUtils.isEmpty(etNewPwd2.getText().toString()) && !(TextUtils.isEmpty(editable.toString())) && !TextUtils.equals(editable.toString(), etNewPwd2.getText().toString())) {
                icon4.setImageResource(R.mipmap.ql_trade_error_icon);
                tvError.setText("二次输入的新密码不一致！");
            } else {
                // The cross chosen for an empty field stays hidden, because the visibility set
                // above is INVISIBLE for empty text.
                icon4.setImageResource(TextUtils.isEmpty(editable.toString()) ? R.mipmap.ql_trade_error_icon : R.mipmap.ql_trade_right_icon);
            }
            updateSubmitState();
        }
    }

    @OnTextChanged(value = R.id.et_new2, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void showNewPwd2Iv(Editable editable) {
        String newPwd = editable.toString();
        if (app.qsdm == 10024) {
            // Mirrors the first-field watcher with the roles swapped: it sets newPwd2Valid and
            // uses icon6. A match puts ticks on both icons.
            if (newPwd.length() >= 8) {
                if (PasswordValidator.isValidFormat(newPwd)) {
                    newPwd2Valid = true;
                    icon6.setVisibility(View.VISIBLE);
                    tvError.setText("");
                    if (newPwd1Valid) {
                        if (TextUtils.equals(etNewPwd1.getText().toString(), newPwd)) {
                            icon6.setImageResource(R.mipmap.ql_trade_right_icon);
                            icon4.setImageResource(R.mipmap.ql_trade_right_icon);
                        } else {
                            icon6.setImageResource(R.mipmap.ql_trade_error_icon);
                            tvError.setText("二次输入的新密码不一致！");
                        }
                    } else {
                        icon6.setImageResource(R.mipmap.ql_trade_right_icon);
                    }
                    updateSubmitState();
                } else {
                    disableSubmit();
                    newPwd2Valid = false;
                }
            } else {
                icon6.setVisibility(View.INVISIBLE);
                newPwd2Valid = false;
                disableSubmit();
            }
        } else {
            // Compared with the first field on every keystroke. With "abc" in the first field,
            // typing "ab" in the confirmation shows a cross and the mismatch message until the
            // texts become equal.
            icon6.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.INVISIBLE : View.VISIBLE);
            icon6.setImageResource(TextUtils.equals(editable.toString(), etNewPwd1.getText().toString()) ? R.mipmap.ql_trade_right_icon : R.mipmap.ql_trade_error_icon);
            tvError.setText(TextUtils.equals(editable.toString(), etNewPwd1.getText().toString()) ? "" : "二次输入的新密码不一致！");
            updateSubmitState();
        }
    }

    /**
     * Single gate for the submit button. It is enabled only when the original password is
     * non-empty and equals the stored one, and the first new password is non-empty and equals the
     * second. On the qsdm 10024 path, both new passwords must also have passed the format check
     * recorded by the text watchers.
     */
    private void updateSubmitState() {
        // For example, with the correct original and "x1" in both new fields, any qsdm other than
        // 10024 enables submit. On 10024 the same input stays disabled, because neither field
        // reached 8 characters and both valid flags are false.
        if (TextUtils.isEmpty(etOriginal.getText().toString())
                || !TextUtils.equals(etOriginal.getText().toString(), app.newsAccountInfo.info.password)
                || TextUtils.isEmpty(etNewPwd1.getText().toString())
                || !TextUtils.equals(etNewPwd1.getText().toString(), etNewPwd2.getText().toString())
                || (app.qsdm == 10024 && !(newPwd1Valid && newPwd2Valid))) {
            disableSubmit();
        } else {
            enableSubmit();
        }
    }

    /**
     * Besides enabling the button, it clears the error line and sets ticks on icon1, icon4 and
     * icon6, since updateSubmitState only reaches here when all three fields agree. It changes
     * images only, not visibility.
     */
    private void enableSubmit() {
        this.canSubmit = true;
        btnSuer.setClickable(true);
        // qsdm 10024 uses its own enabled background; every other value uses btn_trade_red_full.
        if (app.qsdm == 10024) {
            btnSuer.setBackgroundResource(R.drawable.bg_jiayin_can_click);
        } else {
            btnSuer.setBackgroundResource(R.drawable.btn_trade_red_full);
        }
        btnSuer.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_enable));
        tvError.setText("");
        icon1.setImageResource(R.mipmap.ql_trade_right_icon);
        icon4.setImageResource(R.mipmap.ql_trade_right_icon);
        icon6.setImageResource(R.mipmap.ql_trade_right_icon);
    }

    /**
     * Changes only the button and canSubmit. The icons and error line keep whatever the watchers
     * or focus checks last set.
     */
    private void disableSubmit() {
        canSubmit = false;
        btnSuer.setClickable(false);
        if (app.qsdm == 10024) {
            btnSuer.setBackgroundResource(R.drawable.bg_jiayin_nouse_click);
        } else {
            // The disabled background depends on the skin: one drawable for the white skin and
            // another for all other skins.
            btnSuer.setBackgroundResource(SkinManager.getInstance().isWhiteSkin() ? R.drawable.btn_nouse_gray_full : R.drawable.btn_nouse_night);
        }
        btnSuer.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_disable));
    }

    /**
     * Acts only when a field loses focus; gaining focus is ignored. Unlike the watchers, it always
     * makes the checked icon visible and reports empty input with a message, but it never changes
     * the submit state.
     */
    @Override
    public void onFocusChange(View view, boolean isFocused) {
        String orgPwd;
        String newPwd1;
        String newPwd2;
        if (view.getId() == R.id.et_original) {
            if (!isFocused) {
                orgPwd = etOriginal.getText().toString();
                icon1.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(orgPwd)) {
                    icon1.setImageResource(R.mipmap.ql_trade_error_icon);
                    tvError.setText("密码不得为空！");
                } else if (!TextUtils.equals(orgPwd, app.newsAccountInfo.info.password)) {
                    icon1.setImageResource(R.mipmap.ql_trade_error_icon);
                    tvError.setText("原密码输入错误！");
                } else {
                    icon1.setImageResource(R.mipmap.ql_trade_right_icon);
                    tvError.setText("");
                }
            }
        } else if (view.getId() == R.id.et_new1) {
            if (!isFocused) {
                newPwd1 = etNewPwd1.getText().toString();
                newPwd2 = etNewPwd2.getText().toString();
                icon4.setVisibility(View.VISIBLE);
                // For 10024, a bad format gets a toast plus a cross. A mismatch is flagged only
                // when the confirmation has already passed its format check, recorded in
                // newPwd2Valid.
                if (app.qsdm == 10024) {
                    if (TextUtils.isEmpty(newPwd1)) {
                        icon4.setImageResource(R.mipmap.ql_trade_error_icon);
                        tvError.setText("密码不得为空！");
                    } else {
                        boolean isValid = PasswordValidator.isValidFormat(newPwd1);
                        tvError.setText("");
                        if (!isValid) {
                            showToast("密码格式错误，请输入8-20位数字字母组合密码！");
                            icon4.setImageResource(R.mipmap.ql_trade_error_icon);
                        } else if (newPwd2Valid && isValid && !TextUtils.equals(newPwd1, newPwd2)) {
                            icon4.setImageResource(R.mipmap.ql_trade_error_icon);
                            tvError.setText("二次输入的新密码不一致！");
                        } else {
                            icon4.setImageResource(R.mipmap.ql_trade_right_icon);
                        }
                    }
                } else if (app.qsdm == 106) {
                    if (TextUtils.isEmpty(newPwd1)) {
                        icon4.setImageResource(R.mipmap.ql_trade_error_icon);
                        tvError.setText("密码不得为空！");
                    } else {
                        // For 106 the rule is a length of 1 to 8 characters, which matches the
                        // 8-character cap set in setupPasswordInputs.
                        boolean isValid = newPwd1.length() <= 8 && newPwd1.length() >= 1;
                        tvError.setText("");
                        if (!isValid) {
                            showToast("密码格式错误，请输入8位以内数字字母组合密码！");
                            icon4.setImageResource(R.mipmap.ql_trade_error_icon);
                        } else if (newPwd2Valid && isValid && !TextUtils.equals(newPwd1, newPwd2)) {
                            icon4.setImageResource(R.mipmap.ql_trade_error_icon);
                            tvError.setText("二次输入的新密码不一致！");
                        } else {
                            icon4.setImageResource(R.mipmap.ql_trade_right_icon);
                        }

                    }
                } else {
                    // For other qsdm values, the two fields are compared directly when both are
                    // filled, marking both icons the same way. An empty confirmation leaves just a
                    // tick on icon4.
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
                        icon4.setImageResource(R.mipmap.ql_trade_right_icon);
                        tvError.setText("");
                    }
                }
            }
        } else if (view.getId() == R.id.et_new2) {
            if (!isFocused) {
                // The confirmation icon is made visible before the branch, so every path below
                // shows it.
                icon6.setVisibility(View.VISIBLE);
                newPwd1 = etNewPwd1.getText().toString();
                newPwd2 = etNewPwd2.getText().toString();
                // For 10024 this mirrors the first field's focus check: it tests the format of the
                // confirmation and consults newPwd1Valid before reporting a mismatch.
                if (app.qsdm == 10024) {
                    if (TextUtils.isEmpty(newPwd2)) {
                        icon6.setImageResource(R.mipmap.ql_trade_error_icon);
                        tvError.setText("密码不得为空！");
                    } else {
                        tvError.setText("");
                        boolean isValid = PasswordValidator.isValidFormat(newPwd2);
                        if (!isValid) {
                            showToast("密码格式错误，请输入8-20位数字字母组合密码！");
                            icon6.setImageResource(R.mipmap.ql_trade_error_icon);
                        } else if (isValid && newPwd1Valid && !TextUtils.equals(newPwd1, newPwd2)) {
                            icon6.setImageResource(R.mipmap.ql_trade_error_icon);
                            tvError.setText("二次输入的新密码不一致！");
                        } else {
                            icon6.setImageResource(R.mipmap.ql_trade_right_icon);
                        }
                    }
                } else if (app.qsdm == 106) {
                    if (TextUtils.isEmpty(newPwd1)) {
                        icon4.setImageResource(R.mipmap.ql_trade_error_icon);
                        tvError.setText("密码不得为空！");
                    } else {
                        boolean isValid = newPwd1.length() <= 8 && newPwd1.length() >= 1;
                        tvError.setText("");
                        if (!isValid) {
                            showToast("密码格式错误，请输入8位以内数字字母组合密码！");
                            icon4.setImageResource(R.mipmap.ql_trade_error_icon);
                        } else if (newPwd2Valid && isValid && !TextUtils.equals(newPwd1, newPwd2)) {
                            icon4.setImageResource(R.mipmap.ql_trade_error_icon);
                            tvError.setText("二次输入的新密码不一致！");
                        } else {
                            icon4.setImageResource(R.mipmap.ql_trade_right_icon);
                        }
                    }
                } else if (TextUtils.isEmpty(newPwd2)) {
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
                    icon6.setImageResource(R.mipmap.ql_trade_right_icon);
                    tvError.setText("");
                }
            }
        }
    }

    private void applySettingConfig() {
        // The "value" extra is optional. Without it, the layout texts stay and only the forget
        // hint is built, from the forget_orignal_pwd string.
        settingItem = (SettingConfigBean.SupportRowsBean) getIntent().getSerializableExtra("value");
        Intent intent = getIntent();
        forceChangeType = intent.getIntExtra("isForceChange", 0);
        settingRows = new ArrayList<>();
        if (settingItem != null) {
            // An empty name and an empty button title both fall back to the same
            // trade_clear_setting string.
            tvTitle.setText(TextUtils.isEmpty(settingItem.getName()) ? getString(R.string.trade_clear_setting) : settingItem.getName());
            btnSuer.setText(TextUtils.isEmpty(settingItem.getBtn_titile()) ? getString(R.string.trade_clear_setting) : settingItem.getBtn_titile());
            if (stockjobberInfo != null) {
                // The tip text, name and service phone are joined directly with no separator. When
                // stockjobberInfo is null, the forget hint keeps its layout text.
                tvForgetHint.setText(settingItem.getTip_firsttext() + stockjobberInfo.getName() + stockjobberInfo.getShowservice_tel());
            }
            // getList() must not be null here, since ArrayList.addAll throws on a null collection.
            settingRows.addAll(settingItem.getList());
            for (int i = 0; i < settingRows.size(); i++) {
                SettingConfigBean.SupportRowsBean.ListBean listBean = settingRows.get(i);
                if (i == 0) {
                    // Row 0 falls back to fixed texts, while rows 1 and 2 keep the current label
                    // and hint when their values are empty. Rows after index 2 are ignored.
                    tvOldPass.setText(TextUtils.isEmpty(listBean.getName()) ? "原密码" : listBean.getName());
                    etOriginal.setHint(TextUtils.isEmpty(listBean.getSubname()) ? "输入原登录密码" : listBean.getSubname());
                } else if (i == 1) {
                    tvNewPass.setText(TextUtils.isEmpty(listBean.getName()) ? tvNewPass.getText() : listBean.getName());
                    etNewPwd1.setHint(TextUtils.isEmpty(listBean.getSubname()) ? etNewPwd1.getHint() : listBean.getSubname());
                } else if (i == 2) {
                    tvNewPass2.setText(TextUtils.isEmpty(listBean.getName()) ? tvNewPass2.getText() : listBean.getName());
                    etNewPwd2.setHint(TextUtils.isEmpty(listBean.getSubname()) ? etNewPwd2.getHint() : listBean.getSubname());
                }
            }
        } else {
            if (stockjobberInfo != null) {
                tvForgetHint.setText(String.format(getString(R.string.forget_orignal_pwd), stockjobberInfo.getName(), stockjobberInfo.getShowservice_tel()));
            }
        }
        // Only value 1 shows the alert. Higher forced values show nothing here and instead affect
        // back navigation and the success toast.
        if (forceChangeType == 1) {
            showForceChangeHint();
        }
    }

    private void showForceChangeHint(){
        showAlert(this,"提示","当前密码是原始密码，请修改！");
    }

    @OnClick({R.id.iv_back, R.id.btn_sure, R.id.icon2, R.id.icon3, R.id.icon5})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            // iv_back and the system back button share this rule, so both exits post a CodeEvent
            // carrying the forced type before the screen closes.
            if(forceChangeType>1) EventBus.getDefault().post(new CodeEvent(forceChangeType));
            finish();
        } else if (view.getId() == R.id.btn_sure) {
            // canSubmit mirrors the button state set by enableSubmit and disableSubmit. Checking it
            // here keeps a click from submitting while the fields are invalid.
            if (canSubmit) {
                // The keyboard is hidden before the loading dialog appears in submitChange.
                hideKeyboard(context);
                validateAndSubmit();
            }
        } else if (view.getId() == R.id.icon2) {
            // Each toggle switches between plain and masked text, then moves the cursor to the end
            // of the text so the caret stays after the last character.
            showOriginalPwd = !showOriginalPwd;
            icon2.setImageResource(showOriginalPwd ? R.mipmap.ql_trade_see : R.mipmap.ql_trade_disable_see);
            if (showOriginalPwd) {
                etOriginal.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etOriginal.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            etOriginal.setSelection(etOriginal.getText().toString().length());
        } else if (view.getId() == R.id.icon3) {
            showNewPwd1 = !showNewPwd1;
            icon3.setImageResource(showNewPwd1 ? R.mipmap.ql_trade_see : R.mipmap.ql_trade_disable_see);
            if (showNewPwd1) {
                etNewPwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etNewPwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            etNewPwd1.setSelection(etNewPwd1.getText().toString().length());
        } else if (view.getId() == R.id.icon5) {
            showNewPwd2 = !showNewPwd2;
            icon5.setImageResource(showNewPwd2 ? R.mipmap.ql_trade_see : R.mipmap.ql_trade_disable_see);
            if (showNewPwd2) {
                etNewPwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etNewPwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            etNewPwd2.setSelection(etNewPwd2.getText().toString().length());
        }
    }

    /**
     * Only the match is rechecked here. The original-password check relies on canSubmit having
     * been set by updateSubmitState.
     */
    private void validateAndSubmit(){
        if (!TextUtils.equals(etNewPwd1.getText().toString(),
                etNewPwd2.getText().toString())) {//验证两次输入密码是否一致
            // Only the confirmation icon is marked, and the method returns before any request is
            // built.
            icon6.setImageResource(R.mipmap.ql_trade_error_icon);
            tvError.setText("二次输入的新密码不一致！");
            return;
        }
        submitChange();
    }

    private void submitChange() {
        changeRequest = new ValueItem();
        // The request carries the old password in code and the new one in name. onSuccess
        // reads name back on success, so these fields must keep this meaning.
        changeRequest.code = etOriginal.getText().toString();
        changeRequest.name = etNewPwd1.getText().toString();
        // Sent as the fixed value "1" with every request.
        changeRequest.text = "1";
        presenter.submitRequest(changeRequest);
        // The loading dialog is dismissed by onSuccess, onError, or a type 4 EventMessage.
        showLoading(this, "");
    }

    @Override
    public void onBackPressed() {
        // Same forced-type rule as iv_back, so a CodeEvent is posted before the default back
        // handling finishes the activity.
        if(forceChangeType>1) EventBus.getDefault().post(new CodeEvent(forceChangeType));
        super.onBackPressed();
    }


    @Override
    public void onSuccess() {
        // Replaces the stored password with the submitted new one. Later original-password checks
        // on this screen compare against it.
        app.newsAccountInfo.info.password = changeRequest.name;
        // The force flag is cleared before LoginStore.updateLoginedInfo runs, so the account info
        // passed there no longer carries a forced-change flag.
        if (app.newsAccountInfo.info.forceChangeFlag != 0) app.newsAccountInfo.info.forceChangeFlag = 0;
        // Posts forceChangeType to IndexEvent subscribers whether or not the change was forced.
        EventBus.getDefault().post(new IndexEvent(forceChangeType));
        LoginStore.updateLoginedInfo(app, 1);
        dismissLoading();
        // The toast appears only for forceChangeType 0 or 1; higher forced values close silently.
        if(forceChangeType <= 1)showToast("密码修改成功");
        finish();
    }

    @Override
    public void onError(String error) {
        // On failure the screen stays open with the typed fields intact, so the user can correct
        // them and submit again.
        dismissLoading();
        showToast(error);
    }

    /**
     * Because the subscription is sticky, a sticky CodeEvent posted before registration is still
     * delivered. Any CodeEvent closes the screen, whatever its value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CodeEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        int type = event.getType();
        int code = event.getCode();
        // Type 4 always closes the loading dialog. Codes 207, 208 and 210 also finish the screen,
        // and any other code leaves it open.
        if (type == 4) {
            dismissLoading();
            switch (code) {
                case 207:
                case 208:
                case 210:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
