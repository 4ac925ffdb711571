/*
 * Lets the user change a trading password. The old, new and confirm fields are checked locally,
 * and then the old and new values and the chosen password type go to a result handler for the
 * given trade type. initViews reads the trade type and function key from the arguments and issues
 * two config loads. onConfigsLoaded tells the two apart by title: one fills the password-type list
 * and default selection, and the other can switch the new-password fields to six-digit numeric
 * input. The handler is registered while the fragment is visible and reports back through
 * onOrderResult or onOrderError.
 */
package com.obnonia.wealth.trade.common.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.ValueItem;
import com.obnonia.wealth.trade.common.callback.OrderResultListener;
import com.obnonia.wealth.trade.common.handler.QueryResultHandler;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改密码
 */
public class ModifyPWDFragment extends BaseFragment implements OrderResultListener, StockListWithTitleCallback {
    private static final String TAG = ModifyPWDFragment.class.getSimpleName();

    private QueryResultHandler pwdPresenter;
    private ConfigListLoader presenter;
    private String funIdName;
    /**
     * Hint of the chosen password-type entry. It starts as the first entry's hint, can be changed
     * through the dialog, and is sent as ValueItem.text.
     */
    private String selectedPswType;
    /**
     * Decides which stored account password the old-password entry is compared to:
     * "trade_query_rzrq", "trade_query_stock" or "trade_query_option".
     */
    private String tradeType;

    /**
     * Password-type entries: each label is shown in the dialog, and the hint is what gets
     * submitted.
     */
    private List<PriceInfo> accounts;
    private QlMobileApp app;

    @BindView(R.id.et_previous_psw)
    EditText mEtPreviousPsw;//原交易密码
    @BindView(R.id.et_new_psw)
    EditText mEtNewPsw;//新交易密码
    @BindView(R.id.et_psw_confirm)
    EditText mEtPswConfirm;//确认密码


    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_modify_psw;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens only while the fragment is visible; onPause unregisters whenever
        // the handler exists.
        if (!isHidden()) {
            pwdPresenter.register();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pwdPresenter!=null) {
            pwdPresenter.unregister();
        }
    }
    public static ModifyPWDFragment newInstance(String tradeType, String funIdName) {
        ModifyPWDFragment fragment = new ModifyPWDFragment();
        Bundle args = new Bundle();
        args.putString("trade_type", tradeType);
        args.putString("fun_id_name", funIdName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        app=QlMobileApp.getInstance();
        readArguments();
        accounts=new ArrayList<>();
        presenter = new ConfigListLoader(this);
        pwdPresenter=new QueryResultHandler(this);
        // Both loads report to onConfigsLoaded, and the title passed there is what separates the
        // type list from the six-digit rule.
        presenter.loadConfigs(funIdName);
        presenter.loadConfigs("密码只能是6位数字_新密码不能带有字母");
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.tradeType = bundle.getString("trade_type");
            this.funIdName = bundle.getString("fun_id_name");
        }
    }

    @OnClick(R.id.btn_commit)
    public void doCommitCheck() {
        // Checks run in field order and stop at the first failure, so only one message is shown at
        // a time.
        if (TextUtils.isEmpty(mEtPreviousPsw.getText().toString())){
            showMessage("请输入原交易密码");
            return;
        }
        if (TextUtils.isEmpty(mEtNewPsw.getText().toString())){
            showMessage("请输入新交易密码");
            return;
        }
        if (TextUtils.isEmpty(mEtPswConfirm.getText().toString())){
            showMessage("请输入确认密码");
            return;
        }
        if (!mEtNewPsw.getText().toString().equals(mEtPswConfirm.getText().toString())){
            showMessage("新交易密码和确认密码不一致");
            return;
        }
        // For any other trade type psw stays empty. Since an empty old password was already
        // rejected above, the comparison below then never matches.
        String psw="";
        if ("trade_query_rzrq".equals(tradeType)){
            psw=app.rzrqAccountInfo.info.password;
        }else if ("trade_query_stock".equals(tradeType)){
            psw=app.stockAccountInfo.info.password;
        }else if ("trade_query_option".equals(tradeType)){
            psw=app.optionAccountInfo.info.password;
        }
        if (!mEtPreviousPsw.getText().toString().equals(psw)){
            showMessage("请输入正确的原始交易密码");
            return;
        }
        submitChange();

    }

    @OnClick(R.id.tv_psw_type)
    public void showPswTypeDialog() {
        // There is nothing to choose until the type list has loaded with at least one entry.
        if (accounts==null||accounts.size()==0){
            return;
        }
        final SingleChoiceDialog dialog=new SingleChoiceDialog(getContext());
        List<TextItem> items=new ArrayList<>();

        for (int i = 0; i <accounts.size() ; i++) {
            items.add(new TextItem(accounts.get(i).label));
        }
        dialog.initViews().setTitle("密码类型").setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(int index, TextItem item) {
                    // Stores the hint of the entry at the picked index; the dialog items were
                    // added in the same order as accounts.
                    selectedPswType=accounts.get(index).hint;
                }
            });

        dialog.show();
    }

    /**
     * 调用修改接口
     */
    private void submitChange() {
        // The old password goes in code, the new password in name and the type hint in text. The
        // handler was given this fragment as its listener in initViews, so the result comes back
        // through onOrderResult or onOrderError.
        ValueItem valueItem=new ValueItem();
        valueItem.code=mEtPreviousPsw.getText().toString();
        valueItem.name=mEtNewPsw.getText().toString();
        valueItem.text=selectedPswType;
        pwdPresenter.queryAccount(tradeType,valueItem);
    }

    private void showMessage(String msg) {
        showAlert(getContext(), "提示", msg);
    }

    private void clearInputs(){
        mEtPreviousPsw.setText("");
        mEtNewPsw.setText("");
        mEtPswConfirm.setText("");
        // Focus is also dropped from the last field after the fields are cleared.
        mEtPswConfirm.clearFocus();
    }

    @Override
    public void onOrderResult(EntrustResult result) {
        showAlert(getContext(), "提示", "修改成功");
        clearInputs();
    }

    @Override
    public void onOrderError(String msg) {
        showAlert(getContext(), "提示", msg);

    }

    @Override
    public void onConfigsLoaded(List<PriceInfo> infos, String title) {
        // Any callback that finds accounts non-empty resets the selection to the first entry,
        // including the callback for the rule key.
        if (title.equals(funIdName)) accounts=infos;
        if (accounts.size()>0){
            selectedPswType=accounts.get(0).hint;
        }
        // The rule applies only when the rule list's first entry has hint "1"; otherwise the
        // fields keep their layout settings.
        if (title.equals("密码只能是6位数字_新密码不能带有字母")&&infos.size()>0&& infos.get(0).hint.equals("1")){
            // LengthFilter(6) caps input at six characters, and the number class with the password
            // variation gives masked numeric input; both the new and confirm fields get this.
            mEtNewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            mEtNewPsw.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            mEtPswConfirm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            mEtPswConfirm.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
    }
}
