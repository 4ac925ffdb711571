/*
 * Shows a bottom popup keypad that builds a string of digits for a query field and reports each
 * change through QueryListener. Digit keys append text that may be several characters long, and
 * delete and clean edit it. Both paths share inputBuffer and call onInputChanged with its whole
 * contents. setInput fills the buffer from outside without a callback. The close key hides the
 * popup and calls onDismiss.
 */
package com.obnonia.wealth.trade.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;

public class QueryKeyboard extends PopupWindow{
    private final String TAG = QueryKeyboard.class.getSimpleName();
    private View contentView;
    private Context context;

    /**
     * Cut to eight characters on each key, but setInput can place longer text here.
     */
    private StringBuilder inputBuffer = new StringBuilder();

    /**
     * Null until setListener is called; every callback is guarded, so the keyboard still edits
     * text with no listener.
     */
    private QueryListener listener = null;

    public QueryKeyboard(Context context) {
        this.context = context;

        contentView = ((LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ql_view_keyboard_query, null);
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
                // Only this close key reports onDismiss; hiding through toggle or a touch outside
                // calls dismiss() alone, so the listener hears of no other way of closing.
                dismiss();
                if(listener!=null){
                    listener.onDismiss();
                }
            }
        });

        bindViews();
    }

    private void bindViews() {
        //删除功能
        contentView.findViewById(R.id.btn_del).setOnClickListener(actionClickListener);
        contentView.findViewById(R.id.btn_clean).setOnClickListener(actionClickListener);

        //键入数字功能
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
        contentView.findViewById(R.id.btn_00).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_000).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_10).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_100).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_1000).setOnClickListener(digitClickListener);
        contentView.findViewById(R.id.btn_10000).setOnClickListener(digitClickListener);


    }

    private View.OnClickListener digitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stays empty for any id not listed, so such a key appends nothing but still makes a
            // callback.
            String digit = "";
            int id = view.getId();
            if(id == R.id.btn_0){
                digit = "0";
            }else if(id == R.id.btn_1){
                digit = "1";
            }else if(id == R.id.btn_2){
                digit = "2";
            }else if(id == R.id.btn_3){
                digit = "3";
            }else if(id == R.id.btn_4){
                digit = "4";
            }else if(id == R.id.btn_5){
                digit = "5";
            }else if(id == R.id.btn_6){
                digit = "6";
            }else if(id == R.id.btn_7){
               digit = "7";
            }else if(id == R.id.btn_8){
                digit = "8";
            }else if(id == R.id.btn_9){
                digit = "9";
            }else if(id == R.id.btn_10){
                // The multi-digit keys append their text as it is rather than multiplying: "5"
                // then btn_100 gives "5100", and btn_000 after that gives "5100000".
                digit = "10";
            }else if(id == R.id.btn_100){
                digit = "100";
            }else if(id == R.id.btn_1000){
                digit = "1000";
            }else if(id == R.id.btn_10000){
                digit = "10000";
            }else if(id == R.id.btn_00){
                digit = "00";
            }else if(id == R.id.btn_000){
                digit = "000";
            }
            inputBuffer.append(digit);
            // The text is cut to eight before the listener sees it, e.g. "12345678" plus btn_000
            // sends "12345678" again, the text the buffer keeps.
            //截断
            if(inputBuffer.length()>8){
                inputBuffer.delete(8,inputBuffer.length());
            }
            if (listener!=null) {
                listener.onInputChanged(inputBuffer.toString());
            }
        }
    };

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if(id == R.id.btn_del){
                //若为零则不做处理
                if(inputBuffer.length()==0){
                    return;
                }
                inputBuffer.deleteCharAt(inputBuffer.length()-1);
            }else if(id == R.id.btn_clean){
                inputBuffer.delete(0,inputBuffer.length());
            }

            if (listener!=null) {
                listener.onInputChanged(inputBuffer.toString());
                //截断
                if(inputBuffer.length()>8){
                    inputBuffer.delete(8,inputBuffer.length());
                }
            }
        }
    };


    /**
     * Replaces the whole buffer without calling the listener and without cutting its length; the
     * text is reported only on the next key press.
     */
    public void setInput(String old){
        inputBuffer.delete(0,inputBuffer.length());
        inputBuffer.append(old);
    }

    public void toggle(View view) {
        if (!isShowing()) {
            int gravity = Gravity.BOTTOM;
            // Lifted by the navigation bar height on API 21 only; a call while showing hides the
            // popup without onDismiss.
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

    public void setListener(QueryListener listener) {
        this.listener = listener;
    }

    /**
     * onInputChanged carries the full current text after each edit, possibly empty; onDismiss
     * comes only from the close key.
     */
    public interface QueryListener{
        void onInputChanged(String result);
        void onDismiss();
    }
}
