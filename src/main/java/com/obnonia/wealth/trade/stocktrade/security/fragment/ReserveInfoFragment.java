/*
 * Screen for viewing and changing the reserved info. ReserveInfoQuerier fetches the current value
 * into mTvOldInfo via showOldInfo, and ReserveInfoModifier sends the text typed in mEtNewInfo.
 * Both presenters are created in initViews, then registered and queried in onResume only while the
 * fragment is visible. Both are unregistered in onPause, so replies are handled only while the
 * screen is shown.
 */
package com.obnonia.wealth.trade.stocktrade.security.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.trade.stocktrade.security.callback.ModifyReserveListener;
import com.obnonia.wealth.trade.stocktrade.security.callback.ReserveInfoListener;
import com.obnonia.wealth.trade.stocktrade.security.presenters.ReserveInfoModifier;
import com.obnonia.wealth.trade.stocktrade.security.presenters.ReserveInfoQuerier;

public class ReserveInfoFragment extends BaseFragment implements ModifyReserveListener,ReserveInfoListener{
    @BindView(R.id.et_new_info)
    EditText mEtNewInfo;
    @BindView(R.id.tv_old_info)
    TextView mTvOldInfo;

    /**
     * Both presenters are built in initViews; onResume uses them with no null check, so initViews
     * must have run first.
     */
    private ReserveInfoQuerier queryPresenter = null;
    private ReserveInfoModifier modifyPresenter = null;


    public static ReserveInfoFragment newInstance(int type){
        ReserveInfoFragment fragment = new ReserveInfoFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment registers and queries nothing, while onPause still unregisters both
        // presenters.
        if (!isHidden()){
            queryPresenter.register();
            // The query follows register so that its reply is received.
            queryPresenter.queryReserveInfo();
            modifyPresenter.register();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (queryPresenter != null)
            queryPresenter.unregister();
        if (modifyPresenter!=null)
            modifyPresenter.unregister();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_reserve_info;
    }

    @Override
    protected void initViews() {
        queryPresenter = new ReserveInfoQuerier(this);
        modifyPresenter = new ReserveInfoModifier(this);
    }

    @Override
    public void showOldInfo(String oldInfo) {
        mTvOldInfo.setText(oldInfo);
    }

    @OnClick(R.id.btn_commit)
    public void onClick(){
        submitNewInfo();
    }

    private void submitNewInfo(){
        // Only empty text is rejected; whitespace such as " " passes and is sent as typed.
        if (!TextUtils.isEmpty(mEtNewInfo.getText().toString()))
            modifyReserveInfo();
        else
            showAlert(context,"提示","请输入新的预留信息！");
    }

    private void modifyReserveInfo(){
        modifyPresenter.modifyReserveInfo(mEtNewInfo.getText().toString());
    }

    @Override
    public void onModifySuccess() {
        showAlert(context,"提示","修改预留信息成功！");
        // A fresh query replaces the shown old value with the one now stored.
        queryPresenter.queryReserveInfo();
        mEtNewInfo.setText("");
    }

    @Override
    public void onModifyError(String msg) {
        // The message is shown exactly as the modifier delivers it.
        showAlert(context,"提示",msg);
    }
}
