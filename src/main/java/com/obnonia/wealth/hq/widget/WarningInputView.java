/*
 * Custom input row for an alert setting, made of a label, a numeric EditText and an on/off switch
 * image whose state is held in switchOn. The label and hint come from custom XML attributes at
 * construction. ButterKnife then routes finished text edits to afterTextChanged, focus changes to
 * FouceChange and switch taps to ClickSwitch. Typing runs validateInput, turns the switch off when
 * the field is emptied, rewrites a lone "." to "0." and cuts fraction digits beyond decimalPlaces.
 * Gaining focus turns the switch on, while losing it clears an empty or rejected value and
 * notifies the listener.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;

import java.lang.reflect.Field;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 预警设置输入控件
 */
public class WarningInputView extends LinearLayout {

    private static final String TAG = WarningInputView.class.getSimpleName();
    private Context context;
    @BindView(R.id.tv_input_label)
    TextView tvInputLabel;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    /**
     * Each place in this class that changes this flag also swaps the ivSwitch image, so
     * getSwitchState and the visible image agree.
     */
    private boolean switchOn = false;
    private InputValidListener validListener = null;
    /**
     * When true, the next afterTextChanged skips validation and resets the flag, so it only ever
     * suppresses one change.
     */
    private boolean ignoreTextChange = false;
    /**
     * The maximum number of digits kept after the decimal point, 2 by default, enforced by
     * checkDecimalPlaces.
     */
    private int decimalPlaces = 2;
    /**
     * validateInput compares values only when this is non-empty, and it then parses both this and
     * priceValue as floats.
     */
    private String maxValue;
    private String priceValue;

    public WarningInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        String inputLabel = "";
        String inputHint = "";
        // Both attributes are read by name from the custom namespace. When attrs is null or an
        // attribute is absent, the label and hint fall back to empty text.
        if (attrs != null) {
            inputLabel = attrs.getAttributeValue("http://schemas.android.com/android/qlres", "input_label");
            inputHint = attrs.getAttributeValue("http://schemas.android.com/android/qlres", "input_hint");
        }
        // This has to run before the label and hint are set, because it inflates the layout and
        // binds the fields used below.
        initView(context);
        tvInputLabel.setText(TextUtils.isEmpty(inputLabel) ? "" : inputLabel);
        editText.clearFocus();
        editText.setHint(TextUtils.isEmpty(inputHint) ? "" : inputHint);

    }

    /**
     * Only later edits are checked against the new limit; text already in the field is not
     * re-trimmed.
     */
    public void setPosition(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.ql_view_warning_input, this, true);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.iv_switch)
    public void ClickSwitch() {
        // A tap flips the stored state and the image without looking at the text.
        switchOn = !switchOn;
        ivSwitch.setImageResource(switchOn ? R.mipmap.switch_on : R.mipmap.switch_off);
    }

    @OnTextChanged(value = R.id.editText, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        String input = editable.toString();

        // Validation runs on every change unless ignoreTextChange is set, in which case this one
        // change is skipped and the flag cleared.
        if (!ignoreTextChange) {
            validateInput(input);
        } else {
            ignoreTextChange = false;
        }

        // Emptying the field always turns the switch off, even if the user had switched it on.
        if (TextUtils.isEmpty(input)) {
            switchOn = false;
            ivSwitch.setImageResource(R.mipmap.switch_off);
        } else {
            DebugLog.logInfoWithTag(TAG, "afterTextChanged--->" + input + "" + switchOn);

            // setText fires this method again with "0.", which gets the normal checks. Returning
            // here skips the decimal check for the "." pass.
            if (input.length() == 1 && input.equals(".")){
                editText.setText("0.");
                editText.setSelection(editText.getText().length());
                return;
            }
            checkDecimalPlaces(input);
        }
    }

    /**
     * 检查是否超过最大小数位数
     */
    private void checkDecimalPlaces(String input) {
        // Rows with an empty label skip the decimal limit entirely.
        if (TextUtils.isEmpty(tvInputLabel.getText().toString())) return;
        if (input.contains(".")) {
            int inputLen = input.length();
            int dotPosition = input.indexOf(".");

            // The digits after the dot are length minus dot index minus one. For example, "12.345"
            // gives 6 - 2 - 1 = 3, which exceeds the default 2 and triggers truncation.
            if (inputLen - dotPosition - 1 > decimalPlaces) {
                truncateInput(input, inputLen);
            }
        }
    }

    /**
     * 截去超过位数的输入
     */
    private void truncateInput(String input, int inputLen) {
        // Only the last character is dropped, so "12.345" becomes "12.34". Because setText
        // re-enters afterTextChanged and this check, a longer pasted tail such as "1.23456" is
        // trimmed one character per pass down to "1.23".
        String truncateStr = input.substring(0, inputLen - 1);
        editText.setText(truncateStr);
        // Moving the cursor to the end keeps further typing after the replaced text.
        editText.setSelection(editText.getText().length());
    }

    public String getWarningIputValue() {
        return editText.getText().toString();
    }

    public void setSwitchState(boolean isOn) {
        DebugLog.logInfoWithTag(TAG, "setSwitchState:isOn" + isOn + " WarningInputView:" + WarningInputView.class);
        switchOn = isOn;
        ivSwitch.setImageResource(isOn ? R.mipmap.switch_on : R.mipmap.switch_off);
    }

    public boolean getSwitchState() {
        return switchOn;
    }

    /**
     * Reads the switch state from the image actually shown in ivSwitch rather than from switchOn.
     */
    public boolean getRightType() {
        int mResource_upper = R.mipmap.switch_off;
        int mResource = 0;
        // 通过反射读取ImageView当前的图片资源id（字段声明在ImageView上，子类中取不到）
        Class target = ImageView.class;
        Field[] fields = target.getDeclaredFields();
        for (Field field : fields) {
            // Only a field named mResource declared on ImageView itself is read. If none exists or
            // reading it fails, mResource stays 0.
            if (field.getName().equals("mResource")) {
                field.setAccessible(true);
                Object object = null;
                try {
                    object = field.getInt(ivSwitch);
                    mResource = (int) object;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // A value of 0 and the switch_off id both count as off; any other resource id counts as
        // on.
        if (mResource == 0 || mResource == mResource_upper) {
            return false;
        } else {
            return true;
        }
    }

    @OnFocusChange(value = R.id.editText)
    public void FouceChange(View v, boolean hasFocus) {
        DebugLog.logInfoWithTag(TAG, "hasFocus:" + hasFocus);
        // Focusing the field turns the switch on before anything is typed.
        if (hasFocus) {
            switchOn = true;
            ivSwitch.setImageResource(R.mipmap.switch_on);
        } else {
            //edittext 失去焦点 判断当前edit是否有值
            if (TextUtils.isEmpty(editText.getText().toString())
                    || !validateInput(editText.getText().toString())) {
                //用户输入值为空或不符合规范 重置edittext 值和切换按钮
                editText.setText("");
                switchOn = false;
                ivSwitch.setImageResource(R.mipmap.switch_off);
            }
        }

        // On every focus loss the listener also receives an empty string. This comes after the
        // null that validateInput sends when the condition above calls it for non-empty text.
        if (!hasFocus) {
            if (validListener != null)
                validListener.onInputValidated("");
        }
    }

    /**
     * Receives a tip text for the input. The only values this class sends are null and an empty
     * string.
     */
    public interface InputValidListener {
        void onInputValidated(String errorTipText);
    }

    /**
     * 校验用户输入值合法性
     */
    private boolean validateInput(String inputValue) {
        // Empty input or an empty maxValue skips all checks. Every path that does not throw ends
        // by notifying the listener with null and returning true.
        if (TextUtils.isEmpty(inputValue)) {
        } else {
            if (TextUtils.isEmpty(maxValue)) {
            } else {
                String inputLableName = tvInputLabel.getText().toString();
                // A trailing dot gets a zero appended before parsing, so "12." is read as "12.0".
                if (inputValue.endsWith(".")) {
                    inputValue += "0";
                }
                // Float.parseFloat throws for text it cannot read. priceValue is parsed here as
                // well, so it must hold a number whenever maxValue is set.
                float userInputValue = Float.parseFloat(inputValue);
                float valueMax = Float.parseFloat(maxValue);
                float valuePrice = Float.parseFloat(priceValue);
                if (inputLableName.contains("")) {
                    if (userInputValue <= valueMax) {
                    } else {
                        if (userInputValue > valueMax && userInputValue < 100000) {
                            // For input 110 and maxValue 100, realValue is |110 - 100| * 100 =
                            // 1000. That value is passed with valueMax and a scale of 3 to
                            // divideFloatToFloatString.
                            float differValue = Math.abs(userInputValue - valueMax);
                            float realValue = differValue * 100;
                            String totalValue = DecimalUtils.divideFloatToFloatString(realValue, valueMax, 3);
                        }
                        if (userInputValue > 100000) {
                        } else if (userInputValue == 100000) {
                        }
                    }
                } else if (inputLableName.contains("")) {

                    if (userInputValue >= valueMax) {
                    } else {
                        if (userInputValue > 0 && userInputValue < valueMax) {
                            // This is the same calculation from below: input 90 against maxValue
                            // 100 also gives realValue 1000.
                            float differValue = Math.abs(userInputValue - valueMax);
                            float realValue = differValue * 100;
                            String totalValue = DecimalUtils.divideFloatToFloatString(realValue, valueMax, 3);
                        }
                        if (userInputValue < 0) {
                        } else if (userInputValue == 0) {
                        }
                    }
                } else if (inputLableName.contains("")) {
                    if (userInputValue == 0 || userInputValue <= 0 || userInputValue >= 1000) {//用户输入值无意义
                    } else {//符合预期业务
                        // For 0 < input < 1000 the input is treated as a percent above priceValue.
                        // Input 5 gives 0.05, and priceValue is passed with 1.05 and a scale of 2
                        // to multiplyFloatsToString.
                        float realValue = userInputValue / 100;
                        String totalValue = DecimalUtils.multiplyFloatsToString(valuePrice, 1f + realValue, 2);

                    }
                } else if (inputLableName.contains("")) {
                    if (userInputValue == 0 || userInputValue <= 0 || userInputValue >= 100) {//用户输入值无意义
                    } else {//符合预期业务
                        // For 0 < input < 100 the input is a percent below priceValue, so input 5
                        // passes 0.95 as the factor.
                        float realValue = userInputValue / 100;
                        String totalValue = DecimalUtils.multiplyFloatsToString(valuePrice, 1f - realValue, 2);
                    }
                }
            }
        }
        if (validListener != null) validListener.onInputValidated(null);
        return true;
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops notifications.
     */
    public void setOnInputVaildListener(InputValidListener validListener) {
        this.validListener = validListener;
    }
}
