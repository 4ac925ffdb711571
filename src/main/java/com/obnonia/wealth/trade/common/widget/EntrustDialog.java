/*
 * Shows a bottom-centered dialog for an EntrustInfo, listing its type, contract name, cost price
 * and quantity, with four action buttons and a cancel button. The constructor inflates the view
 * through build, bindData fills the texts, and show creates the Dialog on first use and reuses it
 * after that. A button press reports its index 0-3 to the OnItemSelectListener, cancel reports
 * nothing, and then the dialog is dismissed.
 */
package com.obnonia.wealth.trade.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;

/**
 * 委托平仓弹框，选择操作
 *
 */
public class EntrustDialog {
    private Context context;

    private Dialog dialog;

    private View contentView;
    private TextView typeText;
    private TextView hyNameText;
    private TextView averageText;
    private TextView numText;

    private OnItemSelectListener selectListener  = null;

    public EntrustDialog(Context context){
        this.context = context;
        build();
    }

    /**
     * Recreates contentView and rebinds all five buttons and four text views; show attaches
     * contentView only when it first creates the dialog.
     */
    public EntrustDialog build(){
        contentView = LayoutInflater.from(context).inflate(R.layout.ql_dialog_entrust,null);
        contentView.findViewById(R.id.btn_pc).setOnClickListener(buttonClickListener);
        contentView.findViewById(R.id.btn_pc2).setOnClickListener(buttonClickListener);
        contentView.findViewById(R.id.btn_pc3).setOnClickListener(buttonClickListener);
        contentView.findViewById(R.id.btn_fs).setOnClickListener(buttonClickListener);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(buttonClickListener);

        typeText = (TextView) contentView.findViewById(R.id.tv_type);
        hyNameText = (TextView) contentView.findViewById(R.id.tv_hyName);
        averageText = (TextView) contentView.findViewById(R.id.tv_average);
        numText = (TextView) contentView.findViewById(R.id.tv_num);

        return this;
    }

    /**
     * A null info leaves the texts unchanged. Empty names show as blank, the cost price gets a
     * label prefix, and the quantity gets a unit suffix.
     */
    public void bindData(EntrustInfo info){
        if(info != null){
            typeText.setText(TextUtils.isEmpty(info.typeName)?"":info.typeName);
            hyNameText.setText(TextUtils.isEmpty(info.contractName)?"":info.contractName);
            averageText.setText("成本价:"+info.costPrice);
            numText.setText(info.quantity+"张");
        }
    }

    public void show(){
        // The Dialog is created once and reused, so later show calls keep the first content view
        // and window settings.
        if(dialog == null){
            dialog = new Dialog(context);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            //底部居中显示
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            //设置背景透明
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
    }


    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each action button maps to a fixed index. A missing listener skips the callback, but
            // the dialog is still dismissed.
            int id = v.getId();
            if(id == R.id.btn_pc){
                if(selectListener != null){
                    selectListener.onItemSelected(0);
                }
            }else if(id == R.id.btn_pc2){
                if(selectListener != null){
                    selectListener.onItemSelected(1);
                }
            }else if(id == R.id.btn_pc3){
                if(selectListener != null){
                    selectListener.onItemSelected(2);
                }
            }else if(id == R.id.btn_fs){
                if(selectListener != null){
                    selectListener.onItemSelected(3);
                }
            }else if(id == R.id.btn_cancel){

            }

            // dialog is null only if a click comes before the first show, in which case there is
            // nothing to dismiss.
            if(dialog != null){
                dialog.dismiss();
            }
        }
    };


    /**
     * Can be set at any time, because the listener is read only when a button is clicked.
     */
    public void setSelectListener(OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnItemSelectListener{
        //0-3 依次对应 btn_pc、btn_pc2、btn_pc3、btn_fs
        void onItemSelected(int position);
    }
}
