/*
 * Runs the form that sets a fund's bonus mode: a six-character code, typed or pushed in by an
 * event, starts a detail query whose reply fills name and manager and is rebroadcast as a
 * FundResult. The user picks a mode from a config-loaded list, confirms in a dialog, and the
 * shared fundBean goes out through FundTransferPresenter; success or error clears the form and
 * posts a FundResult with count 3. EventBus and both presenters are registered in loadData, in
 * onVisible and when unhidden, and unregistered in onInvisible, in onPause and when hidden.
 * fundType decides which incoming events this instance acts on.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;
import com.obnonia.wealth.trade.stocktrade.fund.model.FundResult;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundBonusCallback;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundDetailCallback;
import com.obnonia.wealth.trade.stocktrade.fund.presenter.FundDetailPresenter;
import com.obnonia.wealth.trade.stocktrade.fund.presenter.FundTransferPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分红设置填单
 */

public class FundBonusOperateFragment extends BaseLazyFragment implements StockListWithTitleCallback, FundBonusCallback, FundDetailCallback {

    @BindView(R.id.tv_bonus_Type)
    TextView mTvBonusType;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_code_name)
    TextView mTvName;
    @BindView(R.id.tv_mamager)
    TextView mTvManager;

    private static final String TAG = FundBonusOperateFragment.class.getSimpleName();
    /**
     * Read from the fund_type argument, 0 when there are no arguments; events whose code or type
     * differs are dropped, and every FundResult posted here carries it.
     */
    private int fundType;
    /**
     * Each entry's label is shown in the picker and on the confirm dialog, while its hint is what
     * gets sent as bonusMode.
     */
    private List<PriceInfo> bonusModes;
    private FundBean fundBean;
    /**
     * Stays 0 until the user picks a mode, so by default the first loaded mode is submitted.
     */
    private int selectedIndex = 0;
    private ConfigListLoader titlePresenter;
    private FundDetailPresenter queryPresenter;
    private FundTransferPresenter commitPresenter;
    /**
     * Overwritten by every ValueCodePair event, matching or not.
     */
    private int eventFundType = -1;

    /**
     * readArguments reads the type back from fund_type when loadData runs.
     */
    public static FundBonusOperateFragment newInstance(int type) {
        FundBonusOperateFragment fragment = new FundBonusOperateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fund_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_bonus_operate;
    }

    /**
     * The presenters are built inside initFields, so it has to run before the register calls that
     * follow.
     */
    @Override
    public void loadData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initFields();
        queryPresenter.register();
        commitPresenter.register();
    }

    /**
     * The presenter calls here and in onInvisible dereference without a check, so they rely on
     * loadData having already created both presenters.
     */
    @Override
    public void onVisible() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        queryPresenter.register();
        commitPresenter.register();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        queryPresenter.unregister();
        commitPresenter.unregister();
    }

    /**
     * Mirrors onVisible and onInvisible for show and hide transactions, so a hidden fragment stops
     * getting events and presenter replies.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            queryPresenter.register();
            commitPresenter.register();
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            queryPresenter.unregister();
            commitPresenter.unregister();
        }
    }

    /**
     * Unlike the other hooks it null-checks the presenters, so it also works if loadData has not
     * created them yet.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (queryPresenter != null) {
            queryPresenter.unregister();
        }

        if (commitPresenter != null) {
            commitPresenter.unregister();
        }
    }

    private void initFields() {
        readArguments();
        bindListeners();
        // The placeholder bean lets a commit work even when no detail reply has arrived.
        // bonusModes stays empty until onConfigsLoaded fills it.
        fundBean = new FundBean();
        bonusModes = new ArrayList<>();
        titlePresenter = new ConfigListLoader(this);
        queryPresenter = new FundDetailPresenter(this);
        commitPresenter = new FundTransferPresenter(this);
        // The mode list for this key comes back asynchronously through onConfigsLoaded.
        titlePresenter.loadConfigs("titles_\u57fa\u91d1\u5206\u7ea2\u65b9\u5f0f");
    }

    /**
     * A missing bundle leaves fundType at its default of 0.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fundType = bundle.getInt("fund_type");
        }
    }

    private void bindListeners() {
        mEtCode.addTextChangedListener(codeWatcher);
    }

    /**
     * Takes a fund picked elsewhere when the pair's code equals fundType and its value is a
     * FundBean. Only the code is kept, because the local fundBean shadows the field; writing it
     * into mEtCode fires codeWatcher, so a six-character code starts a detail query, and the
     * cursor is moved to the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair pair) {

        eventFundType = pair.getCode();
        if (fundType != eventFundType) {
            return;
        }
        Object object = pair.getValue();
        if (object instanceof FundBean) {
            FundBean fundBean = (FundBean) pair.getValue();
            if (fundBean != null) {
                DebugLog.logInfoWithTag(TAG, "fundBean.code:" + fundBean.code + " :name:" + fundBean.name);
                mEtCode.setText(fundBean.code);
                mEtCode.setSelection(mEtCode.getText().toString().length());
            }
        }
    }

    /**
     * Being sticky, a FundResult posted before registration is handed over as soon as register
     * runs. Only count 2 with a matching type is used, and its sticky copy is removed so the next
     * register does not replay it; the count 1 and 3 results this fragment posts itself also
     * arrive here and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(FundResult result) {
        if (fundType != result.getType()) {
            return;
        }
        if (result.getCount() == 2) {
            Object object = result.getData();
            if (object instanceof FundBean) {
                FundBean fundBean = (FundBean) result.getData();
                if (fundBean != null) {
                    mEtCode.setText(fundBean.code);
                    mEtCode.setSelection(mEtCode.getText().toString().length());
                }
            }
            EventBus.getDefault().removeStickyEvent(FundResult.class);
        }
    }

    /**
     * Queries only when the text is exactly six characters, e.g. on typing the sixth digit of
     * 000001; shorter, longer or cleared text sends nothing, so name and manager keep their old
     * values until a new reply or a clear.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() == 6) {
                queryPresenter.requestDetail(s.toString());
            }
        }
    };

    /**
     * Tapping the name label brings up the keyboard on mEtCode; commit hides the keyboard before
     * validating.
     */
    @OnClick({R.id.tv_bonus_Type, R.id.btn_commit, R.id.tv_code_name})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_bonus_Type) {
            showBonusTypePicker();
        } else if (id == R.id.btn_commit) {
            hideKeyboard();
            validateAndCommit();
        } else if (id == R.id.tv_code_name){
            showKeyboard(mEtCode);
        }
    }

    /**
     * Replaces the list wholesale and ignores defaultValue; selectedIndex is not reset, so an
     * earlier pick now points into the new list.
     */
    @Override
    public void onConfigsLoaded(List<PriceInfo> list, String defaultValue) {
        bonusModes = list;
    }

    /**
     * Lists every mode's label, so an empty bonusModes gives a dialog without items; the chosen
     * position is stored for submitConfirm.
     */
    private void showBonusTypePicker() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getActivity());
        List<TextItem> items = new ArrayList<>();
        for (int i = 0; i < bonusModes.size(); i++) {
            items.add(new TextItem(bonusModes.get(i).label));
        }
        dialog.initViews().setTitle("分红方式").setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int pos, TextItem item) {
                mTvBonusType.setText(item.text);
                selectedIndex = pos;
            }
        });
        dialog.show();
    }

    /**
     * Adopts the reply bean, so the commit sends this very object with code and bonusMode
     * overwritten. It is also posted as FundResult count 1 for other subscribers of the same
     * fundType.
     */
    @Override
    public void onFundDetail(FundBean bean) {
        fundBean = bean;
        mTvName.setText(bean.name);
        mTvManager.setText(bean.manager);
        EventBus.getDefault().post(new FundResult(bean, fundType, 1));
    }

    /**
     * Only exactly six characters pass. showMessage clears the input as well, so the field is
     * already empty when focus returns to it.
     */
    private void validateAndCommit() {
        if (TextUtils.isEmpty(mEtCode.getText().toString()) || mEtCode.getText().toString().length() != 6) {
            showMessage("请输入基金代码");
            mEtCode.requestFocus();
            return;
        }

        submitConfirm();
    }

    private void submitConfirm() {
        List<String> messages = new ArrayList<>();
        fundBean.code = mEtCode.getText().toString();
        // An empty list before configs load, or an index past its end, sends "0" and shows a blank
        // mode; with three modes and selectedIndex 1, the second mode's hint is sent.
        fundBean.bonusMode = bonusModes.size() > selectedIndex ? bonusModes.get(selectedIndex).hint : "0";
        String bonusType = bonusModes.size() > selectedIndex ? bonusModes.get(selectedIndex).label : "";
        messages.add("基金代码：" + mEtCode.getText().toString());
        messages.add("基金名称：" + mTvName.getText().toString());
        messages.add("分红方式：" + bonusType);
        messages.add("");
        messages.add("确认委托吗？");

        // Confirm sends the order through commitBonus; cancel only dismisses the dialog.
        final ToastDialog dialog = new ToastDialog(getActivity(), "分红方式设置", "", messages, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                commitBonus();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void commitBonus() {
        commitPresenter.submitTransfer(fundBean);
    }

    @Override
    public void onResult(EntrustResult result) {
        // A null entrustNo shows no message, but the input is still cleared.
        if (result.entrustNo != null) {
            DebugLog.logInfoWithTag(TAG, "anserBean.entrustNo:" + result.entrustNo);
            showMessage("委托已发送，委托编号" + result.entrustNo);
        }
        // Posts the count 3 event before emptying the form, and does so whether or not an entrust
        // number came back.
        postClearEvent();
        clearInput();
    }

    /**
     * This one method serves FundBonusCallback and FundDetailCallback, which declare the same
     * signature, so a failed detail lookup also shows its message, clears the form and posts the
     * clear event.
     */
    @Override
    public void onError(String errMsg) {
        showMessage(errMsg);
        clearInput();
        postClearEvent();
    }

    /**
     * Carries an empty string as data and count 3; the sticky handler here skips it, so only other
     * subscribers act on it.
     */
    private void postClearEvent() {
        EventBus.getDefault().post(new FundResult("", fundType, 3));
    }

    private void clearInput() {
        mEtCode.setText("");
        clearFundInfo();
    }

    private void clearFundInfo() {
        mTvName.setText("");
        mTvManager.setText("");
    }

    /**
     * Every message, including the validation prompt, also clears the code, name and manager.
     */
    private void showMessage(String message) {
        showAlert(getActivity(), "提示", message);
        clearInput();
    }
}
