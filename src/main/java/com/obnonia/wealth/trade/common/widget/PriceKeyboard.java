/*
 * Shows a bottom popup keypad for an order price and reports every change as a string through
 * PriceListener. Two paths feed one shared inputBuffer: digit and point keys build a typed number,
 * while the named price-type keys handled in onClick throw the typed text away and report a label
 * instead. The hasInput flag records whether the buffer holds a typed number, and the plus and
 * minus keys act only while it is set, stepping the value with BigDecimal rounded to scale places.
 * Callers construct the keyboard, call setListener, then call toggle to show or hide it.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.DensityUtils;

import java.math.BigDecimal;

/**
 * 自定义键盘（委托价格）
 */
public class PriceKeyboard extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private Context context;
    /**
     * Only compared with 18 in bindViews, where it decides which of the two rows of extra
     * price-type keys is visible.
     */
    private int marketCode;

    /**
     * Text of the typed price; digit keys stop adding at seven characters, and the buffer is
     * emptied whenever a price-type key is pressed.
     */
    private StringBuilder inputBuffer = new StringBuilder();
    /**
     * Holds the last label chosen in onClick; at construction it instead carries the caller's
     * starting text, which is copied into inputBuffer when hasInput is true.
     */
    private String priceType = "";
    /**
     * True while inputBuffer holds typed digits; plus and minus return at once when it is false.
     */
    private boolean hasInput = false;

    private PriceListener listener;
    /**
     * Number of decimal places that plus and minus results are rounded to, with HALF_UP.
     */
    private int scale = 1;

    /**
     * The starting text is copied into the buffer only when hasInput is true, so delete, plus and
     * minus can act on it straight away; with hasInput false the buffer starts empty and the text
     * is kept only as priceType.
     */
    public PriceKeyboard(Context context,String priceType,boolean hasInput,int scale,int marketCode) {
        this.context = context;
        this.hasInput = hasInput;
        this.priceType = priceType;
        this.scale = scale;
        this.marketCode = marketCode;
        if(hasInput){
            inputBuffer.append(priceType);
        }

        contentView = ((LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ql_keyboard_price, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A non-null background is what lets PopupWindow react to outside touches on older Android
        // releases; the colour here is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        setAnimationStyle(android.R.style.Animation_Dialog);

        // The close key only hides the popup; the listener is not told.
        contentView.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        bindViews();
    }

    private void bindViews() {
        LinearLayout shLayout = (LinearLayout)contentView.findViewById(R.id.ll_sh);
        LinearLayout szLayout = (LinearLayout)contentView.findViewById(R.id.ll_sz);
        // Exactly one of the two rows is shown: ll_sh when marketCode is 18, ll_sz for any other
        // value.
        shLayout.setVisibility( marketCode == 18 ? View.VISIBLE : View.GONE);
        szLayout.setVisibility( marketCode == 18 ? View.GONE : View.VISIBLE);

        contentView.findViewById(R.id.btn_dsj).setOnClickListener(this);
        contentView.findViewById(R.id.btn_gdj).setOnClickListener(this);
        contentView.findViewById(R.id.btn_ztj).setOnClickListener(this);
        contentView.findViewById(R.id.btn_dtj).setOnClickListener(this);
        contentView.findViewById(R.id.btn_clear).setOnClickListener(this);

        contentView.findViewById(R.id.btn_sjzx).setOnClickListener(this);
        contentView.findViewById(R.id.btn_sjfok).setOnClickListener(this);
        contentView.findViewById(R.id.btn_sjioc).setOnClickListener(this);

        contentView.findViewById(R.id.btn_sz1).setOnClickListener(this);
        contentView.findViewById(R.id.btn_sz2).setOnClickListener(this);
        contentView.findViewById(R.id.btn_sz3).setOnClickListener(this);
        contentView.findViewById(R.id.btn_sz4).setOnClickListener(this);
        contentView.findViewById(R.id.btn_sz5).setOnClickListener(this);


        // Digits and the point share one listener that edits the typed number; delete, plus and
        // minus share another.
        contentView.findViewById(R.id.btn_0).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_1).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_2).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_3).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_4).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_5).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_6).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_7).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_8).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_9).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.iv_point).setOnClickListener(digitClickListener);
        //删除功能
        contentView.findViewById(R.id.iv_del).setOnClickListener(actionClickListener);
        //增加及减少功能
        contentView.findViewById(R.id.iv_plus).setOnClickListener(actionClickListener);
        contentView.findViewById(R.id.iv_minus).setOnClickListener(actionClickListener);
    }

    /**
     * 显示或隐藏键盘
     * @param view
     */
    public void toggle(View view) {
        if (!isShowing()) {
            int gravity = Gravity.BOTTOM;
            // On API level 21 the popup is lifted from the bottom edge by the navigation bar
            // height; on every other level it sits flush at the bottom. A call while showing hides
            // it instead.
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

    @Override
    public void onClick(View view) {
        // Any key routed here ends typed input: hasInput is cleared and the buffer emptied, and
        // the listener gets the label instead of a number, so plus and minus do nothing until a
        // digit is typed again.
        hasInput = false;

        int id = view.getId();
        if(id == R.id.btn_dsj){
            priceType = "对手价";
        }else if(id == R.id.btn_gdj){
            priceType = "挂单价";
        }else if(id == R.id.btn_ztj){
            priceType = "涨停价";
        }else if(id == R.id.btn_dtj){
            priceType = "跌停价";
        }else if(id == R.id.btn_sjzx){
            priceType = "市价转限";
        }else if(id == R.id.btn_sjfok){
            priceType = "市价FOK";
        }else if(id == R.id.btn_sjioc){
            priceType = "市价IOC";
        }else if(id == R.id.btn_sz1){
            priceType = "对方最优价";
        }else if(id == R.id.btn_sz2){
            priceType = "本方最优价";
        }else if(id == R.id.btn_sz3){
            priceType = "即时成交剩余撤销";
        }else if(id == R.id.btn_sz4){
            priceType = "五档即成剩撤";
        }else if(id == R.id.btn_sz5){
            priceType = "全额成交或撤销";
        }else if(id == R.id.btn_clear){
            // Clear reports an empty string; an id that matches no branch keeps the previous
            // priceType but still empties the buffer and reports it.
            priceType = "";
        }

        // Emptying here makes the next digit start a new number rather than append to the old one.
        inputBuffer.delete(0,inputBuffer.length());
        if(listener!=null){
            listener.onPriceChanged(priceType);
        }
    }


    private View.OnClickListener digitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //长度约束
            if(inputBuffer.length()>=7){
                return;
            }

            int id = view.getId();
            if(id == R.id.btn_0){
                //多个零输入控制
                if(inputBuffer.length() == 1&& TextUtils.equals("0",inputBuffer.toString())){
                    return;
                }
                inputBuffer.append("0");
            }else if(id == R.id.btn_1){
                if(inputBuffer.length() == 1&& TextUtils.equals("0",inputBuffer.toString())){
                    return;
                }
                inputBuffer.append("1");
            }else if(id == R.id.btn_2){
                if(inputBuffer.length() == 1&& TextUtils.equals("0",inputBuffer.toString())){
                    return;
                }
                inputBuffer.append("2");
            }else if(id == R.id.btn_3){
                if(inputBuffer.length() == 1&& TextUtils.equals("0",inputBuffer.toString())){
                    return;
                }
                inputBuffer.append("3");
            }else if(id == R.id.btn_4){
                if(inputBuffer.length() == 1&& TextUtils.equals("0",inputBuffer.toString())){
                    return;
                }
                inputBuffer.append("4");
            }else if(id == R.id.btn_5){
                if(inputBuffer.length() == 1&& TextUtils.equals("0",inputBuffer.toString())){
                    return;
                }
                inputBuffer.append("5");
            }else if(id == R.id.btn_6){
                if(inputBuffer.length() == 1&& TextUtils.equals("0",inputBuffer.toString())){
                    return;
                }
                inputBuffer.append("6");
            }else if(id == R.id.btn_7){
                if(inputBuffer.length() == 1&& TextUtils.equals("0",inputBuffer.toString())){
                    return;
                }
                inputBuffer.append("7");
            }else if(id == R.id.btn_8){
                if(inputBuffer.length() == 1&& TextUtils.equals("0",inputBuffer.toString())){
                    return;
                }
                inputBuffer.append("8");
            }else if(id == R.id.btn_9){
                if(inputBuffer.length() == 1&& TextUtils.equals("0",inputBuffer.toString())){
                    return;
                }
                inputBuffer.append("9");
            }else if(id == R.id.iv_point){
                //如果第一位输入为 点
                if(inputBuffer.length() == 0 ){
                    return;
                }
                //不能有两个“点”
                if(inputBuffer.toString().contains(".")){
                    return;
                }
                inputBuffer.append(".");
            }
            // Reached for every accepted key, so the step keys work after the first digit; an id
            // matching no branch also lands here, leaving the buffer unchanged but setting
            // hasInput.
            hasInput = true;
            if(listener!=null){
                listener.onPriceChanged(inputBuffer.toString());
            }
        }
    };

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if(id == R.id.iv_del){
                //长度大于零时删除最后一位
                if(inputBuffer.length()>0){
                    // After a delete the listener always gets the remaining text, which may be
                    // empty; hasInput drops to false only once nothing is left.
                    inputBuffer.deleteCharAt(inputBuffer.length()-1);
                }
                //长度为零时把输入值置为无
                if(inputBuffer.length()==0){
                    hasInput = false;
                }
            }else if(id == R.id.iv_plus){
                // With no typed number the key is ignored, including right after a price-type key,
                // and no callback is made.
                if(!hasInput){
                    return;
                }
                //做加法
                BigDecimal oldValue = new BigDecimal(inputBuffer.toString());
                // The step comes from DecimalUtils.scaleIntToString(1, scale, scale), and the sum
                // is rounded to scale places, so with scale 2 a sum of 10.5 is shown as "10.50".
                BigDecimal stop = new BigDecimal(DecimalUtils.scaleIntToString(1,scale,scale));
                String result = oldValue.add(stop).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
                // Results of seven characters or more are dropped with no callback, so stepping is
                // capped too: with scale 2, "999.99" (six characters) is accepted and "1000.00"
                // (seven) is refused.
                if(result.length()>=7){
                    return;
                }
                inputBuffer.replace(0,inputBuffer.length(),result);
            }else if(id == R.id.iv_minus){
                if(!hasInput){
                    return;
                }
                //做减法

                BigDecimal oldValue = new BigDecimal(inputBuffer.toString());
                BigDecimal stop = new BigDecimal(DecimalUtils.scaleIntToString(1,scale,scale));
                // The difference is not bounded at zero; a minus sign counts toward the same
                // seven-character limit, so with scale 2 "-0.50" is kept.
                String result = oldValue.subtract(stop).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
                if(result.length()>=7){
                    return;
                }
                inputBuffer.replace(0,inputBuffer.length(),result);

            }
            // Reached after each delete and each accepted step; the early returns above skip it.
            if(listener!=null){
                listener.onPriceChanged(inputBuffer.toString());
            }
        }
    };

    public void setListener(PriceListener listener) {
        this.listener = listener;
    }

    /**
     * Receives either typed numeric text or a price-type label, so implementations cannot assume
     * the string parses as a number.
     */
    public interface PriceListener{
        void onPriceChanged(String result);
    }
}
