/*
 * Shows a bottom popup keypad for an order quantity and reports it as a decimal string through
 * QuantityListener. inputBuffer holds the typed digits and the int quantity follows them. Digit
 * keys build up to three digits and parse them into quantity. Plus and minus step quantity and
 * rewrite the buffer from it, and delete trims the buffer and parses quantity again. Callers
 * construct it with a starting quantity, call setListener, then call toggle.
 */
package com.obnonia.wealth.trade.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;

/**
 * 委托量键盘
 */
public class QuantityKeyboard extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private Context context;
    private TextView tipView;
    /**
     * Current count; 0 stands for an empty buffer. The step keys never move it above 999 or, once
     * it is above 1, below 1.
     */
    private int quantity = 1;
    private StringBuilder inputBuffer = new StringBuilder();

    private QuantityListener listener;

    /**
     * A zero quantity leaves the buffer empty, so typing starts fresh; any other value is written
     * in as its digits, for example 20 gives "20".
     */
    public QuantityKeyboard(Context context,int quantity) {
        this.context = context;
        this.quantity = quantity;
        inputBuffer.delete(0,inputBuffer.length());
        if(quantity!=0){
            inputBuffer.append(quantity);
        }

        contentView = ((LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ql_keyboard_hand, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        setAnimationStyle(android.R.style.Animation_Dialog);

        contentView.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        bindViews();
    }



    private void bindViews() {
        tipView = (TextView) contentView.findViewById(R.id.tv_tip);
        tipView.setVisibility(View.GONE);

        contentView.findViewById(R.id.btn_0).setOnClickListener(digitClickListener);
        // The point key goes to actionClickListener, which has no branch for it, so a press only
        // sends the current quantity again.
        contentView.findViewById(R.id.iv_point).setOnClickListener(actionClickListener);
        contentView.findViewById(R.id.iv_del).setOnClickListener(actionClickListener);

        contentView.findViewById(R.id.btn_1).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_2).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_3).setOnClickListener(digitClickListener);

        contentView.findViewById(R.id.btn_4).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_5).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_6).setOnClickListener(digitClickListener);

        contentView.findViewById(R.id.btn_7).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_8).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_9).setOnClickListener(digitClickListener);

        //加减按钮
        contentView.findViewById(R.id.iv_plus).setOnClickListener(actionClickListener);
        contentView.findViewById(R.id.iv_minus).setOnClickListener(actionClickListener);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_dismiss){
            this.dismiss();
        }
    }

    public void toggle(View view) {
        if (!isShowing()) {
            int gravity = Gravity.BOTTOM;
            // Placement matches the price keyboard: lifted by the navigation bar height on API 21
            // only, and hidden if already showing.
            if (Build.VERSION.SDK_INT == 21) {
                this.showAtLocation(view, gravity, 0,
                        DensityUtils.getNavigationBarHeight(context));
            } else {
                this.showAtLocation(view, gravity, 0, 0);
            }
        } else {
            this.dismiss();
        }
    }

    private View.OnClickListener digitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stays 0 for any id not listed, so an unknown key acts like the zero key.
            int number = 0;
            int id = view.getId();
            if(id == R.id.btn_0){
                number = 0;
            }else if(id == R.id.btn_1){
                number = 1;
            }else if(id == R.id.btn_2){
                number = 2;
            }else if(id == R.id.btn_3){
                number = 3;
            }else if(id == R.id.btn_4){
                number = 4;
            }else if(id == R.id.btn_5){
                number = 5;
            }else if(id == R.id.btn_6){
                number = 6;
            }else if(id == R.id.btn_7){
                number = 7;
            }else if(id == R.id.btn_8){
                number = 8;
            }else if(id == R.id.btn_9){
                number = 9;
            }
            //如果第一位输入为零
            if(inputBuffer.length()==0 && number == 0){
                return;
            }
            // The digit is appended first and removed again if that makes four characters, so the
            // field holds at most three digits (999) and an overflowing key makes no callback;
            // "125" then 3 stays "125".
            inputBuffer.append(number);
            //最多输入 3 个数字
            if(inputBuffer.length()>3){
                inputBuffer.deleteCharAt(inputBuffer.length()-1);
                return;
            }

            if(listener!=null){
                try {
                    // On digit keys quantity is parsed from the buffer inside the listener check,
                    // and the listener gets it back as text: "1" then 2 sends "12".
                    quantity = Integer.parseInt(inputBuffer.toString());
                    listener.onValueChanged(""+quantity);
                }catch (Exception e){}

            }
        }
    };
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if(id == R.id.iv_plus){
                //做加法
                quantity++;
                if(quantity>=1000){
                    quantity = 999;
                    return;
                }
                inputBuffer.replace(0,inputBuffer.length(),""+quantity);

            }else if(id == R.id.iv_minus){
                // Minus stops at 1; at 0 or 1 it returns without a callback.
                if(quantity<=1){
                    return;
                }
                //做减法
                quantity--;
                inputBuffer.replace(0,inputBuffer.length(),""+quantity);
            }else if(id == R.id.iv_del){
                // Delete trims one digit and parses the rest, and an emptied buffer gives 0: "125"
                // becomes 12, then 1, then 0.
                if(inputBuffer.length()>0){
                    inputBuffer.deleteCharAt(inputBuffer.length()-1);
                    if(TextUtils.isEmpty(inputBuffer.toString())){
                        quantity = 0;
                    }else {
                        quantity = Integer.parseInt(inputBuffer.toString());
                    }
                }
            }
            // Every path that does not return early reports quantity, including the point key and
            // a delete on an already empty buffer.
            if(listener!=null){
                listener.onValueChanged(""+quantity);
            }
        }
    };
    public void setListener(QuantityListener listener) {
        this.listener = listener;
    }

    public interface QuantityListener{
        void onValueChanged(String value);
    }
}
