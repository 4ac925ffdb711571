/*
 * Shows a modal dialog that asks for a one-time code or token and clears the trade login if it
 * closes without success. onCreate builds the layout, chooses an input layout from the app's qsdm
 * value and verifyType, and for some qsdm values starts a resend countdown at once. A code request
 * goes through a VerifyCodeSender and comes back in onAuthInfoLoaded or onError. A submission goes
 * through a VerifyCodeChecker and comes back in onPermChanged or onVerifyError. Success sets
 * verified, dismisses the dialog and calls the caller's VerifyDialogCallback, sometimes after a
 * BindStatusHandler round trip.
 */
package com.obnonia.wealth.tradenew.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.http.HttpCallback;
import com.obnonia.wealth.common.http.HttpClientHolder;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.trade.common.helper.LoadingDialog;
import com.obnonia.wealth.tradenew.common.bean.VerifyContactInfo;
import com.obnonia.wealth.tradenew.common.bean.AuthInfo;
import com.obnonia.wealth.tradenew.common.handler.BindStatusHandler;
import com.obnonia.wealth.tradenew.common.handler.VerifyCodeSender;
import com.obnonia.wealth.tradenew.common.handler.VerifyCodeChecker;
import com.obnonia.wealth.tradenew.common.helper.ToastUtil;
import com.obnonia.wealth.tradenew.common.helper.TradeLogoutHelper;
import com.obnonia.wealth.tradenew.common.jsonbean.AddressInfo;
import com.obnonia.wealth.tradenew.common.listener.AuthInfoCallback;
import com.obnonia.wealth.tradenew.common.listener.PermCallback;
import com.obnonia.wealth.tradenew.common.listener.IntValueCallback;

import cn.feng.skin.manager.loader.SkinManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The dialog is its own click listener and implements the three handler callback interfaces, so
 * every handler built with this reports its results back here.
 */
public class VerifyDialog extends Dialog implements View.OnClickListener, PermCallback, IntValueCallback, AuthInfoCallback {

    private static final String LOG_TAG = "v";
    private Context context;
    /**
     * Branches below test the values 1, 2 and 3, whose labels read SMS, token and email. The value
     * changes when the user switches between the code tab and the token tab.
     */
    private int verifyType;               //验证方式
    private String title;
    private String accountName;
    private String serviceHint;
    /**
     * Only finishVerify sets this, and it does so before calling dismiss. dismiss clears the trade
     * login whenever this flag is still false.
     */
    private boolean verified;
    /**
     * True while the code tab is active and false for the token tab. Only the switchable layout
     * and its two tab clicks change it.
     */
    private boolean isCodeMode;

    public VerifyDialogCallback callback;

    private LinearLayout iasiaLayout;   // 验证码/令牌输入界面
    private LinearLayout hengshengLayout;   // 手机号/邮箱选择界面
    // Views
    private RelativeLayout closeLayout;
    private RelativeLayout phoneEmailTitleLayout;   // 验证方式有多个的时候的 区别选择方式类型 view
    private LinearLayout emailTokenTitleLayout;
    private ImageView closeIcon;
    private ImageView typeIcon;
    private TextView typeText;
    private TextView titleText;
    private TextView accountText;
    private TextView emailText;
    private TextView tokenText;    // 切换到令牌验证
    private EditText verifyEdit;
    private Button verifyButton;
    private TextView getCodeButton;
    private TextView hintText;
    private RelativeLayout chooseLayout;
    private TextView inputTitle;
    private TextView phoneNumberText;
    private ImageView chooseIcon;

    private MarketPickerDialog phoneSelectDialog;
    private ConfirmDialog messageDialog;
    public LoadingDialog loadingDialog;

    private QlMobileApp app;
    private VerifyCodeChecker transferHandler;
    private VerifyCodeSender dataHandler;
    private BindStatusHandler bindStatusHandler;
    /**
     * Gates submitVerify. It follows whether the input box is empty, through enableSubmit and
     * disableSubmit.
     */
    private boolean inputFilled;
    /**
     * Comes from the last send result and is sent back with submissions for qsdm values outside
     * isSpecialBroker. It is null until a code has been sent.
     */
    private String sessionId;
    /**
     * fetchAddress fills this asynchronously. It stays null until the response arrives, and
     * becomes null on failure or parse error; while it is null, no client IP is submitted.
     */
    private AddressInfo addressInfo;
    /**
     * Points at either the phone list or the email list of contactInfo, depending on verifyType.
     * It stays null when contactInfo is null, and that blocks the contact picker.
     */
    private List<String> contactList;

    private boolean isDayTheme;

    private VerifyContactInfo contactInfo;

    private ResendCountDownTimer resendTimer;
    /**
     * True while either countdown is ticking. New code requests and the contact picker are ignored
     * while it is set.
     */
    private boolean codeCounting;
    /**
     * Used only for qsdm 103, to lengthen the resend wait after the first request.
     */
    private int sendCount;   // 验证码发送次数

    /**
     * Only stores the arguments; views and handlers are created in onCreate. Because the dialog is
     * not cancelable, the back key cannot close it, so it ends only through dismiss.
     */
    public VerifyDialog(Context context, String title, String accountName, String serviceHint,
                        int verifyType, VerifyContactInfo contactInfo, VerifyDialogCallback callback) {
        super(context);
        this.context = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(false);
        this.title = title;
        this.accountName = accountName;
        this.serviceHint = serviceHint;
        this.verifyType = verifyType;
        this.contactInfo = contactInfo;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ql_verification_dialog);
        this.setCanceledOnTouchOutside(false);
        app = QlMobileApp.getInstance();
        // Created before any click can reach submitVerify, which assumes it is not null.
        transferHandler = new VerifyCodeChecker(this);
        // Starts the address lookup early so the client IP is likely ready by the time the user
        // submits.
        fetchAddress();
        bindViews();
        // Must run after bindViews because it writes to the found views. It also sets isDayTheme,
        // which disableSubmit reads next to pick its button background.
        updateViews();
        disableSubmit();
        bindListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run again after onStop, and EventBus throws if the same subscriber registers
        // twice, so the call is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops both countdowns so their ticks no longer update the button after the dialog is
        // gone.
        codeTimer.cancel();
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        // Leaving the dialog any way other than finishVerify counts as a failed verification, so
        // the trade login is dropped.
        if (!verified) {
            TradeLogoutHelper.clearTradeLogin();
        }
    }
    /**
     * Fetches address text over HTTP and parses the segment between the first and second '=' as
     * JSON, reading cip, cid and cname.
     */
    private void fetchAddress() {
        HttpClientHolder.getClient().get("http://pv.sohu.com/cityjson", new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                DebugLog.logDebugWithTag(LOG_TAG, s);
                try {
                    if (!TextUtils.isEmpty(s)) {
                        String[] strings = s.split("=");
                        if (null != strings && strings.length > 1) {
                            // getString throws when a key is missing. The catch below then resets
                            // addressInfo to null instead of keeping a half-filled object.
                            JSONObject jsonObject = new JSONObject(strings[1]);
                            addressInfo = new AddressInfo();
                            addressInfo.setCip(jsonObject.getString("cip"));
                            addressInfo.setCid(jsonObject.getString("cid"));
                            addressInfo.setCname(jsonObject.getString("cname"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    addressInfo = null;
                }

            }

            @Override
            public void onFailure(Throwable throwable) {
                addressInfo = null;
            }
        });
    }

    private void bindViews() {
        LinearLayout llFather = findViewById(R.id.ll_father);
	    ViewGroup.LayoutParams lp = llFather.getLayoutParams();
        // The dialog takes three quarters of the screen width, for example 810 px on a 1080 px
        // screen.
        lp.width = ScreenUtils.getScreenWidth(context) * 3 / 4;
        closeIcon = findViewById(R.id.iv_close);
        closeLayout = findViewById(R.id.rl_close);
        phoneEmailTitleLayout = findViewById(R.id.rl_phone_email_title);
        emailTokenTitleLayout = findViewById(R.id.rl_email_token_title);
        typeIcon = findViewById(R.id.iv_type);
        typeText = findViewById(R.id.tv_type);
        titleText = findViewById(R.id.tv_qs);
        accountText = findViewById(R.id.tv_account);
        emailText = findViewById(R.id.tv_email);
        tokenText = findViewById(R.id.tv_token);
        hintText = findViewById(R.id.tv_iasia_hint);
        verifyEdit = findViewById(R.id.et_verfy);
        verifyButton = (Button) findViewById(R.id.btn_verfy);
        getCodeButton = (TextView) findViewById(R.id.btn_getVerCode);
        iasiaLayout = (LinearLayout)findViewById(R.id.ll_iasia);
        hengshengLayout = (LinearLayout)findViewById(R.id.ll_hengsheng);
        chooseLayout = (RelativeLayout) findViewById(R.id.rl_choose);
        inputTitle = (TextView) findViewById(R.id.phone_title);
        phoneNumberText = (TextView) findViewById(R.id.phonenumer);
        chooseIcon = (ImageView) findViewById(R.id.iv_choose_phone);
    }

    private void updateViews() {
        // openFlag decides, for qsdm 101 only, whether the switchable code/token layout or the
        // contact chooser layout is used.
        String openFlag = app.newsAccountInfo.info.openFlag;
        titleText.setText(title);
        accountText.setText("账号：" + accountName);
        isDayTheme = SkinManager.getInstance().isWhiteSkin();
        closeIcon.setImageResource(isDayTheme ? R.mipmap.x:R.mipmap.x_night);
        // Type 3 gets the email icon. Every other type shares the generic verification icon, each
        // with a day and a night variant.
        if (verifyType == 3) {
            typeIcon.setImageResource(isDayTheme ? R.mipmap.verify_email:R.mipmap.verify_email_night);
        } else {
            typeIcon.setImageResource(isDayTheme ? R.mipmap.verification_icon:R.mipmap.verification_icon_night);
        }

        // For qsdm 108 the code is treated as already sent, so the 60-second countdown starts at
        // once and the Get button stays locked until it ends.
        if (app.qsdm == 108) {
            if (verifyType == 1) {
                getCodeButton.setVisibility(View.VISIBLE);
                codeTimer.start();
                verifyEdit.setHint("输入验证码");
                inputTitle.setText("手机号");
                typeText.setText("短信认证");
                hintText.setText("一次性密码已发送至您的预留电话");
            } else if (verifyType == 3) {
                getCodeButton.setVisibility(View.VISIBLE);
                codeTimer.start();
                verifyEdit.setHint("输入验证码");
                inputTitle.setText("邮箱");
                typeText.setText("邮箱认证");
                hintText.setText("一次性密码已发送至您的预留邮箱地址");
            } else if (verifyType == 2) {
                verifyEdit.setHint("输入验证码");
                inputTitle.setText("Token");
                typeText.setText("Token认证");
                hintText.setText("请输入Token验证码");
            }
        } else if (app.qsdm == 10024 || app.qsdm == 209) {
            // 不显示获取验证码按钮
            iasiaLayout.setVisibility(View.VISIBLE);
            hengshengLayout.setVisibility(View.GONE);
            getCodeButton.setVisibility(View.GONE);
            typeText.setText(verifyType == 1 ? "短信认证" : "邮箱认证");
            hintText.setText(verifyType == 1 ? "一次性密码已发送至您的预留电话" : "一次性密码已发送至您的预留邮箱地址");
        } else if (app.qsdm == 101 && (TextUtils.isEmpty(openFlag) || TextUtils.equals(openFlag, "0")) || app.qsdm == 103) {
            // 验证码与令牌可切换
            phoneEmailTitleLayout.setVisibility(View.GONE);
            emailTokenTitleLayout.setVisibility(View.VISIBLE);
            iasiaLayout.setVisibility(View.VISIBLE);
            hengshengLayout.setVisibility(View.GONE);
            if (verifyType == 1) {
                emailText.setText("电话");
                isCodeMode = true;
            } else if (verifyType == 3) {
                emailText.setText("邮箱");
                isCodeMode = true;
            } else if (verifyType == 2) {
                emailText.setVisibility(View.GONE);
                isCodeMode = false;
            }
            refreshTypeTabs();
            if (isCodeMode) {
                if (app.qsdm == 103) {
                    // qsdm 103 waits 15 seconds before the first resend, other qsdm values 60
                    // seconds. Either way the Get button is greyed and unclickable until the
                    // timer's onFinish.
                    resendTimer = new ResendCountDownTimer(15 * 1000, 1000);
                    resendTimer.start();
                } else {
                    codeTimer.start();
                }
                getCodeButton.setClickable(false);
                getCodeButton.setBackgroundResource(isDayTheme ? R.drawable.btn_nouse_gray_full:R.drawable.btn_nouse_night);
                getCodeButton.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_disable));
            }
        } else if (app.qsdm == 101 && TextUtils.equals(openFlag, "1") || verifyType == 1 || verifyType == 3) {
            // 可选择手机号或邮箱接收验证码
            hengshengLayout.setVisibility(View.VISIBLE);
            getCodeButton.setVisibility(View.VISIBLE);
            chooseIcon.setImageResource(isDayTheme ? R.mipmap.down_icon_small:R.mipmap.down_icon_small_night);
            iasiaLayout.setVisibility(View.GONE);
            verifyEdit.setHint("输入验证码");
            inputTitle.setText(verifyType == 1 ? "手机号" : "邮箱");
            typeText.setText(verifyType == 1 ? "短信认证" : "邮箱认证");
            if (null != contactInfo) {
                if (verifyType == 1) {
                    contactList = contactInfo.phones;
                } else {
                    contactList = contactInfo.emails;
                }
                // The picker arrow appears only when there is more than one contact. The first
                // contact is shown by default, or an empty string when the list is empty.
                chooseIcon.setVisibility(contactList.size() > 1 ? View.VISIBLE : View.GONE);
                showMaskedContact(contactList.size() >= 1 ? contactList.get(0) : "");
            }

        }
    }

    /**
     * A field initializer runs before the constructor body, so this timer exists by the time
     * updateViews or dismiss touches it. Ticks show the remaining seconds, for example "59s".
     * onFinish restores the "获取" label and re-enables the button.
     */
    private CountDownTimer codeTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            codeCounting = true;
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            codeCounting = false;
            getCodeButton.setText("获取");
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundResource(R.drawable.btn_trade_red_full);
            getCodeButton.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_enable));
        }
    };

    // 屏蔽手机号和邮箱中的部分字符
    private void showMaskedContact(String contact) {
        // The tag always keeps the raw contact, while the text may be masked below. Code requests
        // for qsdm 101 read the tag so they send the real value.
        phoneNumberText.setText(contact);
        phoneNumberText.setTag(contact);
        if (app.qsdm == 101) {
            if (TextUtils.isEmpty(contact))
                return;
            StringBuilder contactStringBuilder = new StringBuilder(contact);
            StringBuilder maskedTxt = new StringBuilder();
            if (verifyType == 1) {  // 手机号
                if (contactStringBuilder.length() < 4)
                    return;
                // Everything except the last four digits becomes stars. For example, "13800001234"
                // becomes "*******1234". Numbers shorter than four characters stay unmasked.
                String replaceRange = contactStringBuilder.substring(0, contactStringBuilder.length() - 4);
                for (int i = 0; i < replaceRange.length(); i++) {
                    maskedTxt.append("*");
                }
                contact = contactStringBuilder.replace(0, contactStringBuilder.length() - 4, maskedTxt.toString()).toString();
            } else if (verifyType == 3) {   // 邮箱
                if (!contact.contains("@"))
                    return;
                String replaceRange = contact.split("@")[0];
                for (int i = 0; i < replaceRange.length(); i++) {
                    if (i != 0) {
                        maskedTxt.append("*");
                    }
                }
                contact = contactStringBuilder.replace(1, contactStringBuilder.indexOf("@"), maskedTxt.toString()).toString();
            }
            phoneNumberText.setText(contact);
        }
    }

    /**
     * All clickable views route to onClick. The watcher keeps the submit button in step with the
     * input.
     */
    private void bindListeners() {
        closeLayout.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        chooseLayout.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        emailText.setOnClickListener(this);
        tokenText.setOnClickListener(this);
        verifyEdit.addTextChangedListener(inputWatcher);
    }

    /**
     * Sets inputFilled and makes the button clickable and red, so taps reach submitVerify.
     */
    private void enableSubmit() {
        inputFilled = true;
        verifyButton.setClickable(true);
        verifyButton.setBackgroundResource(R.drawable.btn_trade_red_full);
        verifyButton.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_enable));
    }

    /**
     * Uses isDayTheme, so it must not run before updateViews has set that flag.
     */
    private void disableSubmit() {
        inputFilled = false;
        verifyButton.setClickable(false);
        verifyButton.setBackgroundResource(isDayTheme ? R.drawable.btn_nouse_gray_full:R.drawable.btn_nouse_night);
        verifyButton.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_disable));
    }

    /**
     * Does nothing while the input is empty. Otherwise it registers the checker, shows loading and
     * sends the code. The loading dialog is hidden again in finishVerify or onVerifyError.
     */
    private void submitVerify() {
        if (inputFilled) {
            transferHandler.register();
            showLoading(context, "");
            final AuthInfo authInfo = new AuthInfo();
            authInfo.verifyCode = verifyEdit.getText().toString();
            // For these qsdm values only the verify type goes with the code. The others send the
            // shown contact, the sessionId from the last send, and "S" or "E" by type.
            if (isSpecialBroker(app.qsdm)) {
                authInfo.verifyType = verifyType;
            } else {
                // Masking applies only to qsdm 101, which is in isSpecialBroker, so on this path
                // the text still holds the raw contact.
                authInfo.contact = phoneNumberText.getText().toString();
                authInfo.sessionId = sessionId;
                if (verifyType == 1) {
                    authInfo.contactType = "S";
                } else if (verifyType == 3) {
                    authInfo.contactType = "E";
                }
            }
            if (null != addressInfo) {
                authInfo.clientIp = addressInfo.getCip();
            }
            // The third argument is true only when qsdm is 106. The account comes from
            // app.verifiAccount.
            transferHandler.requestTransfer(authInfo, isSpecialBroker(app.qsdm), (app.qsdm != 106) ? false : true, app.verifiAccount);
        }
    }

    @Override
    public void onClick(View v) {
        // The close area clears the login itself and then dismisses. Since verified is still
        // false, dismiss clears it as well.
        int i = v.getId();
        if (i == R.id.rl_close) {
            TradeLogoutHelper.clearTradeLogin();
            dismiss();
        } else if (i == R.id.btn_verfy) {
            submitVerify();
        } else if (i == R.id.rl_choose) {
            // The picker cannot open without contacts, or while a countdown runs, so the chosen
            // contact cannot change between sending and submitting.
            if (contactList == null || codeCounting)
                return;
            showPhoneSelector();
        } else if (i == R.id.btn_getVerCode) {
            if (codeCounting)
                return;
            String contact = phoneNumberText.getText().toString().trim(); //手机号码
            if (app.qsdm == 101) {
                // For qsdm 101 the shown text may be masked, so the unmasked tag set by
                // showMaskedContact is sent instead.
                Object tag = phoneNumberText.getTag();
                if (tag != null) {
                    contact = tag.toString();
                }
            }
            // An empty contact is rejected only for qsdm 106 and 109. Other qsdm values go on and
            // send even when the contact is empty.
            if (TextUtils.isEmpty(contact) && (app.qsdm == 106 || app.qsdm == 109)) {
                ToastUtil.showToast(context, verifyType == 1 ? "电话号码不能为空" : "邮箱不能为空");
                return;
            }
            //短信间隔时间控制
            if (app.qsdm == 103) {
                // For qsdm 103 the first manual request waits 30 seconds and every later one 60
                // seconds, for example 30, 60, 60. Each request builds a new timer into
                // resendTimer.
                sendCount++;
                if (sendCount == 1) {
                    resendTimer = new ResendCountDownTimer(30 * 1000, 1000);
                } else if (sendCount >= 2) {
                    resendTimer = new ResendCountDownTimer(60 * 1000, 1000);
                }
                resendTimer.start();
            } else {
                codeTimer.start();
            }
            // The button is locked before the request goes out, so repeated taps during the
            // network call do nothing.
            getCodeButton.setClickable(false);
            getCodeButton.setBackgroundResource(isDayTheme?R.drawable.btn_nouse_gray_full:R.drawable.btn_nouse_night);
            getCodeButton.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_disable));
            // toPhone is true for qsdm 106, 101 and 109, and false for all others.
            boolean toPhone = (app.qsdm == 106) || (app.qsdm == 101)
                    || (app.qsdm == 109);
            sendVerifyCode(contact, toPhone);
        } else if (i == R.id.tv_email) {
            if (isCodeMode)
                return;
            isCodeMode = true;
            // Returning to the code tab restores the account's verifyMode as the type, because the
            // token tab overwrote verifyType with 2.
            verifyType = app.newsAccountInfo.info.verifyMode;
            refreshTypeTabs();
        } else if (i == R.id.tv_token) {
            if (!isCodeMode)
                return;
            isCodeMode = false;
            verifyType = 2;
            refreshTypeTabs();
        }
    }


    /**
     * Unregisters the checker first so it reports only once. For the listed qsdm values it copies
     * the returned counts into the account info, and only the ones flagged as changed.
     */
    @Override
    public void onPermChanged(int value, boolean changed, int limitCount, boolean limitCountChanged) {
        if(transferHandler!=null){
            transferHandler.unregister();
        }
        if (app.qsdm == 10024 || app.qsdm == 103 || app.qsdm == 101 || app.qsdm == 209) {
            if (limitCountChanged) {
                app.newsAccountInfo.info.limitCount = limitCount;
            }
            if (changed) {
                app.newsAccountInfo.info.verifyLeft = value;
            }
        }
        // qsdm 106 and 109 refresh the bind status before finishing. Both onValueChanged and
        // onBindInfoError then end in finishVerify, so success does not depend on that lookup.
        if (app.qsdm == 106 || app.qsdm == 109) {
            bindStatusHandler = new BindStatusHandler(this);
            bindStatusHandler.register();
            bindStatusHandler.requestBindInfo();
        } else {
            finishVerify();
        }
    }

    /**
     * A failed check clears the input. That runs disableSubmit through the watcher, so the user
     * has to type again before resubmitting.
     */
    @Override
    public void onVerifyError(String errMsg) {
        hideLoading();
        verifyEdit.setText("");
        if (transferHandler != null) {
            transferHandler.unregister();
        }
        showMessage(errMsg);
    }

    /**
     * verified must be set before dismiss; otherwise dismiss would clear the trade login. The
     * caller's callback runs last, after the dialog is gone.
     */
    private void finishVerify() {
        verified = true;
        dismiss();
        hideLoading();
        if (callback != null) {
            callback.onVerified();
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(String contact, boolean toPhone) {
        // Each request gets a fresh sender, registered before the request. onAuthInfoLoaded and
        // onError unregister it.
        dataHandler = new VerifyCodeSender(this);
        dataHandler.register();
        dataHandler.requestData(verifyType, contact, toPhone);
    }

    /**
     * Stores sessionId for later non-special submissions, then picks the success message by qsdm.
     */
    @Override
    public void onAuthInfoLoaded(AuthInfo authInfo) {
        if (dataHandler != null) {
            dataHandler.unregister();
        }
        sessionId = authInfo.sessionId;
        String openFlag = app.newsAccountInfo.info.openFlag;
        // qsdm 108 gets no message. The switchable-tab setups get a plain message, and all others
        // also see the remaining send count.
        if (app.qsdm == 108) {
            // 不显示发送成功提示
        } else if (app.qsdm == 101 && (TextUtils.isEmpty(openFlag) || TextUtils.equals(openFlag, "0")) || app.qsdm == 103) {
            // 不显示剩余获取次数
            showMessage("发送验证码成功！");
        } else {
            showMessage("发送验证码成功！剩余获取次数：" + authInfo.remainingCount + "次。");
        }
    }

    /**
     * The retry message appends the title and serviceHint given to the constructor.
     */
    @Override
    public void onError(String errMsg) {
        if (dataHandler != null) {
            dataHandler.unregister();
        }
        showMessage(errMsg + "\n请重试，或致电" + title + serviceHint);
    }

    /**
     * Writes the returned value into verifyLeft and finishes. It is reached only through the
     * bind-status path of onPermChanged.
     */
    @Override
    public void onValueChanged(int value) {
        if (bindStatusHandler != null) {
            bindStatusHandler.unregister();
        }
        app.newsAccountInfo.info.verifyLeft = value;
        finishVerify();
    }

    /**
     * A bind-info failure still finishes verification; only the verifyLeft update is skipped.
     */
    @Override
    public void onBindInfoError(String something) {
        if (bindStatusHandler != null) {
            bindStatusHandler.unregister();
        }
        finishVerify();
    }

    /**
     * @describe 开户点击选择弹出PopWindow
     */
    private void showPhoneSelector() {
        // Closes any earlier picker so only one is ever attached to chooseLayout.
        if(phoneSelectDialog!=null){
            phoneSelectDialog.dismiss();
        }
        String currentSelece = phoneNumberText.getText().toString();
        // 为空时不显示列表
        if(TextUtils.isEmpty(currentSelece))
            return;

        phoneSelectDialog=new MarketPickerDialog(context, new MarketPickerDialog.OnItemSelectedListener() {

            @Override
            public void onItemSelected(String payload) {
                showMaskedContact(payload);
            }
        });
        // The current text marks the selected item. Picking an item goes back through
        // showMaskedContact, which updates both the tag and the text.
        phoneSelectDialog.build().setItems(contactList, currentSelece);
        // context must be an Activity here, or the cast throws ClassCastException. A finishing
        // Activity skips showing the picker.
        if(!((Activity)context).isFinishing()){
            phoneSelectDialog.show(chooseLayout);
        }
    }

    /**
     * Replaces any message already on screen, so only one confirm dialog is shown. Both buttons
     * just close it.
     */
    private void showMessage(String what) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.cancel();
            messageDialog.dismiss();
            messageDialog = null;
        }
        messageDialog = new ConfirmDialog(context, ScreenUtils.getScreenWidth(context) * 3 / 4, 0, true);
        messageDialog.setMessage(what);
        messageDialog.setButtonData("确定", "", new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onYesClick() {
                messageDialog.dismiss();
            }

            @Override
            public void onNoClick() {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * Like showMessage, it drops any loading dialog already showing before creating a new one, so
     * hideLoading always has only one to close.
     */
    public void showLoading(Context context, String msg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(context, msg);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Delivered on the main thread while registered between onStart and onStop. Any event hides
     * the loading dialog; type 4 with code 209 also shows the trade_timeout_msg toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        int type = eventMessage.getType();
        int code = eventMessage.getCode();
        hideLoading();
        if (type == 4 && code == 209) {
            ToastUtil.showToast(context, context.getString(R.string.trade_timeout_msg));
        }
    }

    /**
     * 根据不同的验证码验证方式进行样式刷新
     */
    private void refreshTypeTabs() {
        // The token hint text depends on qsdm: 103 uses its own wording.
        String iasiaVerifyHint = app.qsdm == 103 ? "请登录iAsia Token查看软令牌" : "请登录示例证券令牌查看";
        getCodeButton.setVisibility(isCodeMode ? View.VISIBLE : View.GONE);
        // In code mode the hint follows verifyType, and anything other than 1 reads as email; in
        // token mode it shows the token hint.
        hintText.setText(isCodeMode ? verifyType == 1 ? "一次性密码已发送至您的预留电话" : "一次性密码已发送至您的预留邮箱地址" : iasiaVerifyHint);
        verifyEdit.setHint(isCodeMode ? "输入验证码" : "请输入软令牌");
        // Clearing the input on every tab switch also disables submit through the watcher, so a
        // code typed for one mode is never sent as the other.
        verifyEdit.setText("");
        emailText.setTextColor(isCodeMode ? context.getResources().getColor(R.color.color_main_bg) : context.getResources().getColor(R.color.qlColorRedBG));
        emailText.setBackgroundResource(isCodeMode ? R.drawable.bg_guoyuan_left_corner : R.drawable.bg_guoyuan_trans);
        tokenText.setTextColor(isCodeMode ? context.getResources().getColor(R.color.qlColorRedBG) : context.getResources().getColor(R.color.color_main_bg));
        tokenText.setBackgroundResource(isCodeMode ? R.drawable.bg_guoyuan_trans : R.drawable.bg_guoyuan_right_corner);
    }

    // 这些券商提交验证时只带验证方式，不带联系方式
    private boolean isSpecialBroker(int qsdm){
        // The same test also sets the second argument of requestTransfer.
        return qsdm == 101 || qsdm == 103 || qsdm == 209 || qsdm == 10024;
    }

    /**
     * Behaves like codeTimer but takes its length per instance, so qsdm 103 can use 15, 30 or 60
     * seconds. dismiss cancels whichever instance resendTimer holds at that moment.
     */
    private class ResendCountDownTimer extends CountDownTimer {
        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeCounting = true;
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            codeCounting = false;
            getCodeButton.setText("获取");
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundResource(R.drawable.btn_trade_red_full);
            getCodeButton.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_enable));
        }
    }

    /**
     * Implemented by the caller. It is called only once verification has succeeded and the dialog
     * is already dismissed.
     */
    public interface VerifyDialogCallback {
        void onVerified();
    }
    /**
     * Keeps the submit button in step with the input. For qsdm 108 it also submits automatically
     * once enough characters are typed.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String verifyCode = editable.toString();
            if (TextUtils.isEmpty(verifyCode)) {
                inputFilled = false;
                disableSubmit();
            } else {
                inputFilled = true;
                enableSubmit();
                // Auto-submit fires at six or more characters for token type 2 and at four or more
                // for other types. For example, typing "1234" under SMS submits without a tap.
                if (app.qsdm == 108) {
                    if (verifyType == 2) {
                        if (verifyCode.length() >= 6) {
                            submitVerify();
                        }
                    } else {
                        if (verifyCode.length() >= 4) {
                            submitVerify();
                        }
                    }
                }
            }
        }
    };
}
