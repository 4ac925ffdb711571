/*
 * A dialog that asks for the trade password and passes it on. On create it shows the first stored
 * account's name, the broker name and icon from the trade config, and a hint chosen by the stored
 * clearing setting. Typing enables the clear button. Pressing that button closes the dialog,
 * stores the trimmed text in the app's account info and calls the confirm listener. While started,
 * the dialog listens for FinishEvent to redraw the hint, and the hint's link opens the trade lock
 * settings.
 */
package com.obnonia.wealth.tradenew.widget;

import com.obnonia.wealth.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.tradenew.common.activity.TradeTradelockActivity;
import com.obnonia.wealth.tradenew.common.bean.OrderInfo;
import com.obnonia.wealth.tradenew.common.event.FinishEvent;
import com.obnonia.wealth.tradenew.common.helper.ConfigReader;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.jsonbean.SettingConfigBean;

import java.util.List;

import cn.feng.skin.manager.loader.SkinManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TradePwdClearDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "t";

    private Context context;
    private ConfirmListener confirmListener = null;

    /**
     * Tracks whether the text box holds input; onClick tests it before accepting a press.
     */
    private boolean confirmEnabled;
    /**
     * The settings row with id 002 and its support flag on, or null if there is none; it feeds
     * both the hint and the link.
     */
    private SettingConfigBean.SupportRowsBean selectedRow;
    private QlMobileApp app;
    private List<OrderInfo> accounts;
    private String stockjobberName;
    private String stockjobberIcon;
    private int defaultIndex;

    private LinearLayout fatherLayout;
    private RelativeLayout closeLayout;
    private TextView accountText;
    private TextView qsNameText;
    private ImageView qsIcon;
    private ImageView clearIcon;
    private EditText pwdEdit;
    private Button clearButton;
    private TextView hintText;
    private LinearLayout hintLayout;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text, including only spaces, enables the button; the value stored on
            // confirm is trimmed.
            if (!TextUtils.isEmpty(s.toString())) {
                enableConfirm();
            } else {
                disableConfirm();
            }
        }
    };

    public TradePwdClearDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, and content is set later in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        app = QlMobileApp.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_tradepwd_clear);
        setCanceledOnTouchOutside(false);
        // initViews must run first because every later step writes into the views it finds.
        initViews();
        bindListeners();
        // bindListeners gives the button a click listener, which makes it clickable, so
        // disableConfirm must come after it for the button to start disabled.
        disableConfirm();
        loadAccountInfo();
        loadSupportRow();
    }

    // Picks the first supported setting row with id "002"
    private void loadSupportRow() {
        JsonConfig jsonConfig = JsonConfig.getInstance();
        SettingConfigBean settingConfigBean = jsonConfig.getSetting();
        if (settingConfigBean != null) {
            // Rows with id 002 but the support flag off are skipped and the search goes on; if
            // nothing matches, selectedRow stays null and the hint stays as laid out.
            if (!settingConfigBean.getSupport_rows().isEmpty()) {
                List<SettingConfigBean.SupportRowsBean> supportRowsBeanList = settingConfigBean.getSupport_rows();
                for (SettingConfigBean.SupportRowsBean row : supportRowsBeanList) {
                    if (row.getId().equals("002")) {
                        if (row.isSupport_flag()) {
                            selectedRow = row;
                            break;
                        }
                    }
                }
            }
        }
        updateClearHint();
    }

    public void loadAccountInfo() {
        // The stored value is a JSON array of OrderInfo; if parsing throws, accounts keeps its
        // previous value, which is null on the first call.
        String tempInfo = app.spUtils.getString("logined_account_info");
        try {
            accounts = new Gson().fromJson(tempInfo, new TypeToken<List<OrderInfo>>() {
            }.getType());

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // With no accounts only the label prefix is shown; otherwise the first account's name
        // follows the prefix.
        if (accounts == null || accounts.size() == 0) {
            accountText.setText("账号：");
        } else {
            accountText.setText("账号：" + accounts.get(0).name);
        }
        // The broker name and icon come from the stockjobber_info section of the trade config
        // file, each defaulting to an empty string; the icon name is then resolved to a mipmap id.
        ConfigReader reader = new ConfigReader(context, app.qsTradeFile);
        stockjobberName = reader.getString("stockjobber_info", "name", "");
        stockjobberIcon = reader.getString("stockjobber_info", "icon", "");

        qsNameText.setText(stockjobberName);
        int iconId = MipmapResolver.getMipmapId(context, stockjobberIcon);
        qsIcon.setImageResource(iconId);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered checks stop register and unregister from running twice, so the
        // subscription lasts only from onStart to onStop.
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

    private void initViews() {
        fatherLayout = findViewById(R.id.father);
        ViewGroup.LayoutParams layoutParams = fatherLayout.getLayoutParams();
        // This uses integer arithmetic, so a 1080-pixel screen gives a width of 810.
        layoutParams.width = ScreenUtils.getScreenWidth(context) * 3 / 4;
        fatherLayout.setLayoutParams(layoutParams);

        closeLayout = findViewById(R.id.close);
        accountText = findViewById(R.id.tv_account);
        qsNameText = findViewById(R.id.tv_qsname);
        qsIcon = findViewById(R.id.iv_qs);
        clearIcon = findViewById(R.id.iv_clear);
        pwdEdit = findViewById(R.id.et_pwd);
        clearButton = findViewById(R.id.btn_clear);
        hintText = findViewById(R.id.tv_bottom_hint);
        hintLayout = findViewById(R.id.ll_hint);

        boolean lightTheme = SkinManager.getInstance().isWhiteSkin();
        pwdEdit.setBackgroundResource(lightTheme ? R.drawable.bg_et_trade_clear : R.drawable.bg_et_trade_clear_night);
        clearIcon.setImageResource(lightTheme ? R.mipmap.clear_lock : R.mipmap.clear_lock_night);
    }

    private void bindListeners() {
        closeLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        pwdEdit.addTextChangedListener(textWatcher);
    }

    private void enableConfirm() {
        confirmEnabled = true;
        clearButton.setClickable(true);
        // When the app's qsdm equals 10024, a different enabled background is used; the text
        // colour is the same either way.
        if (QlMobileApp.getInstance().qsdm == 10024) {
            clearButton.setBackgroundResource(R.drawable.bg_jiayin_can_click);
        } else {
            clearButton.setBackgroundResource(R.drawable.btn_trade_red_full);
        }
        clearButton.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_enable));
    }

    private void disableConfirm() {
        confirmEnabled = false;
        clearButton.setClickable(false);
        clearButton.setBackgroundResource(SkinManager.getInstance().isWhiteSkin() ? R.drawable.btn_nouse_gray_full : R.drawable.btn_nouse_night);
        clearButton.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_disable));
    }

    // Shows the hint for the stored clearing mode; its last four characters link to the trade lock settings
    private void updateClearHint() {
        if (selectedRow != null) {
            defaultIndex = selectedRow.getDefault_index();
            // The stored setting_clear id takes priority; when it is empty, the id of the row's
            // default list entry is used and saved, so later calls read it back.
            String id = app.spUtils.getString("setting_clear");
            if (TextUtils.isEmpty(id)) {
                id = selectedRow.getList().get(defaultIndex).getId();
                app.spUtils.putString("setting_clear", id);
            }
            if (TextUtils.equals(id, "A")) {
                String hint = context.getResources().getString(R.string.tradepwd_clear);
                // The last four characters become the link, so the string must have at least four
                // characters; a five-character hint links zero-based characters 1 to 4.
                int start = hint.length() - 4;
                int end = hint.length();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(hint);
                // LinkMovementMethod lets the TextView pass taps on to the ClickableSpan.
                hintText.setMovementMethod(LinkMovementMethod.getInstance());
                spannableStringBuilder.setSpan(new ClearLinkSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hintText.setText(spannableStringBuilder);
                hintLayout.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(id, "B")) {
                String hint = context.getResources().getString(R.string.tradepwd_anther_clear);
                int start = hint.length() - 4;
                int end = hint.length();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(hint);
                hintText.setMovementMethod(LinkMovementMethod.getInstance());
                spannableStringBuilder.setSpan(new ClearLinkSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hintText.setText(spannableStringBuilder);
                hintLayout.setVisibility(View.VISIBLE);
            } else {
                hintLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();

        } else if (id == R.id.btn_clear) {
            // Presses are ignored when there is no input or no listener; the dialog is dismissed
            // before the password is written and the listener runs.
            if (confirmEnabled && confirmListener != null) {
                dismiss();
                app.newsAccountInfo.info.password = pwdEdit.getText().toString().trim();
                confirmListener.onConfirm();
            }
        }

    }

    /**
     * This runs on the main thread and only between onStart and onStop; it re-reads the stored
     * setting so the hint follows any new value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishEvent event) {
        updateClearHint();
    }

    private class ClearLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // The row is passed as an extra, which requires its type to be Serializable or
            // Parcelable; needsend is set to 1.
            Intent intent = new Intent(context, TradeTradelockActivity.class);
            intent.putExtra("needsend", 1);
            intent.putExtra("value", selectedRow);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(context, R.color.color_blue_text));
        }
    }
}
