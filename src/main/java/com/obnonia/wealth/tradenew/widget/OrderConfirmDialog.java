/*
 * Order confirmation dialog: onCreate binds the layout's views, hides fields according to the
 * app's qsdm code and wires OK and cancel to a ConfirmListener. The setters write into those
 * views, so they work only after onCreate has run, which Dialog does on its first show() or
 * create(); before then the views are null. Price, money, amount, commission and total go through
 * NumberFormatUtils for thousands grouping. Both buttons close the dialog before calling the
 * listener.
 */
package com.obnonia.wealth.tradenew.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.tradenew.common.bean.LabelPair;
import com.obnonia.wealth.tradenew.common.helper.NumberFormatUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeTypeChecker;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;

import cn.feng.skin.manager.loader.SkinManager;

public class OrderConfirmDialog extends Dialog {
    private Context context;
    private TextView titleView;
    private TextView hintView;

    private TextView qsTitleView;
    private TextView pbTitleView;
    private TextView taxTitleView;
    private TextView orderTitleView;
    private TextView moneyTitleView;
    private TextView qsView;
    private TextView pbView;
    private TextView moneyTypeView;

    private TextView accountView;
    private TextView directionView;
    private TextView codeView;
    private TextView nameView;
    private TextView priceView;
    private TextView amountView;
    private TextView moneyView;
    private TextView commissionView;
    private TextView totalView;
    private Button okButton;
    private Button cancelButton;

    /**
     * Text for the title view; set once in the constructor and applied in onCreate.
     */
    private String message;
    private ConfirmListener listener = null;

    /**
     * Read for qsdm, which decides which rows show and how the total is built.
     */
    private QlMobileApp app = QlMobileApp.getInstance();

    public OrderConfirmDialog(Context context, String message) {
        super(context);
        // The no-title feature must be requested before any content is set, so it is done here
        // rather than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_orderconfirm_dialog);
        // Touching outside does nothing; the back key can still cancel the dialog, and then
        // neither listener method runs.
        setCanceledOnTouchOutside(false);
        titleView = (TextView) findViewById(R.id.tv_toast_title);
        hintView = (TextView)findViewById(R.id.tv_hint);
        qsTitleView = (TextView)findViewById(R.id.qs_title);
        pbTitleView = (TextView)findViewById(R.id.pb_title);
        taxTitleView = (TextView)findViewById(R.id.tax_title);
        orderTitleView = (TextView)findViewById(R.id.order_title);
        moneyTitleView = (TextView)findViewById(R.id.monty_title);
        qsView = (TextView)findViewById(R.id.tv_qs);
        pbView = (TextView)findViewById(R.id.tv_pb);
        moneyTypeView = (TextView)findViewById(R.id.tv_money_type);


        accountView = (TextView)findViewById(R.id.tv2);
        directionView = (TextView)findViewById(R.id.tv4);
        codeView = (TextView)findViewById(R.id.tv5);
        nameView =  (TextView)findViewById(R.id.tv6);
        priceView =  (TextView)findViewById(R.id.tv7);
        amountView =  (TextView)findViewById(R.id.tv8);
        moneyView = (TextView)findViewById(R.id.tv9);
        commissionView = (TextView)findViewById(R.id.tv10);
        totalView = (TextView)findViewById(R.id.tv11);

        // Runs after all views are bound, because it changes their visibility.
        updateVisibility();

        titleView.setText(message);
        okButton = (Button) findViewById(R.id.btn_toast_ok);
        cancelButton = (Button) findViewById(R.id.btn_toast_no);
        okButton.setHeight(5);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is already closed by the time the listener runs.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

    }

    /**
     * qsdm 10024 hides the broker, pb, tax, order and money titles, the broker, pb and money type
     * values, and commission and total; 108 hides only the tax and order titles plus commission
     * and total. Any other value leaves the layout as inflated.
     */
    private void updateVisibility(){
        if(app.qsdm == 10024){
            qsTitleView.setVisibility(View.GONE);
            pbTitleView.setVisibility(View.GONE);
            taxTitleView.setVisibility(View.GONE);
            orderTitleView.setVisibility(View.GONE);
            moneyTitleView.setVisibility(View.GONE);

            qsView.setVisibility(View.GONE);
            pbView.setVisibility(View.GONE);
            moneyTypeView.setVisibility(View.GONE);

            commissionView.setVisibility(View.GONE);
            totalView.setVisibility(View.GONE);
        }else if(app.qsdm == 108){
            taxTitleView.setVisibility(View.GONE);
            orderTitleView.setVisibility(View.GONE);

            commissionView.setVisibility(View.GONE);
            totalView.setVisibility(View.GONE);
        }
    }

    public void setAccount(String account){
        accountView.setText(account);
    }

    public void setDirection(String tradeType){
        // Buy codes get color_basic_text and every other code gets color_blue_text; the shown text
        // comes from getDirectionText.
        if(TradeTypeChecker.isBuyCode(tradeType)){
            directionView.setTextColor(SkinManager.getInstance().getColor(R.color.color_basic_text));
        }else{
            directionView.setTextColor(SkinManager.getInstance().getColor(R.color.color_blue_text));
        }
        directionView.setText(TradeTypeChecker.getDirectionText(tradeType));
    }

    public void setCode(String code){
        codeView.setText(code);
    }

    public void setStockName(String name){
        nameView.setText(name);
    }

    public void setPriceAndMoney(boolean isMarketPrice, float price, double orderMoney){
        // True shows placeholders for both fields. Only false shows the values: the price as is,
        // the order money with thousands separators.
        if(isMarketPrice){
            priceView.setText("--");
            moneyView.setText("--");
        }else{
            priceView.setText(String.valueOf(price));
            moneyView.setText(NumberFormatUtils.formatThousands(String.valueOf(orderMoney),true));
        }
    }

    public void setAmount(long amount){
        amountView.setText(NumberFormatUtils.formatThousands(String.valueOf(amount),false));
    }

    public void setTitleInfo(String qsdm, String pbdm, String curcy){
        qsView.setText(qsdm);
        // An empty pbdm hides both label and value; the text is still set, so a later call with a
        // non-empty pbdm fills it in but leaves both hidden.
        if (TextUtils.isEmpty(pbdm)){
            pbTitleView.setVisibility(View.GONE);
            pbView.setVisibility(View.GONE);
        }
        pbView.setText(pbdm);
        // curcy is mapped to a display code by TradeDisplayUtils.
        moneyTypeView.setText(TradeDisplayUtils.getCurrencyCode(curcy));
    }

    /**
     * A null pair shows "--" for commission and total. For app.qsdm 108, the total is built from
     * orderMoney and pair.label, and the flag is true only for nt001 and nt011. For other
     * app.qsdm values, pair.value is shown as given.
     */
    public void setTaxInfo(LabelPair pair, double orderMoney,String tradeType){
        if(pair != null){
            // When a pair is given, the commission comes from pair.label in every branch; only the
            // total depends on qsdm.
            setCommission(pair.label);
            if (app.qsdm == 108) {
                if (TextUtils.equals(tradeType,"nt001") || TextUtils.equals(tradeType,"nt011")){
                    setTotal(NumberFormatUtils.addOrSubtract(String.valueOf(orderMoney),pair.label,true));
                }  else {
                    setTotal(NumberFormatUtils.addOrSubtract(String.valueOf(orderMoney),pair.label,false));
                }
            } else {
                // For other qsdm values, no arithmetic is done on the total.
                setTotal(pair.value);
            }

        }else{
            setCommission("--");
            setTotal("--");
        }
    }

    private void setCommission(String commission){
        // Empty or null input becomes "--" before formatting.
        if (TextUtils.isEmpty(commission))
            commission = "--";
        // qsdm 101 replaces the tax row's title; other values keep the layout's title.
        if(app.qsdm == 101 ){
            taxTitleView.setText("参考税费佣金：");
        }
        commissionView.setText(NumberFormatUtils.formatThousands(commission,true));
    }

    private void setTotal(String total){
        if (TextUtils.isEmpty(total))
            total = "--";
        // The "(含费用)" suffix is appended after formatting, so it is never part of the value passed
        // to formatThousands.
        totalView.setText(NumberFormatUtils.formatThousands(total,true)+"(含费用)");
    }

    public void setHintVisible(boolean isVisible){
        // For qsdm 10024 the hint keeps its layout visibility whatever is passed.
        if(app.qsdm == 10024){
            return ;
        }
        hintView.setVisibility(isVisible?View.VISIBLE:View.GONE);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

}
