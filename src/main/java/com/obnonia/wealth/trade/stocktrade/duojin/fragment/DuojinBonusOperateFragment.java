/*
 * Lets the user set how a product pays out bonuses. A six-character code, typed or set from a
 * ValueCodePair event whose code matches tradeType, is looked up through queryPresenter, and the
 * reply fills in the name and organisation code. The bonus-type choices arrive from a
 * ConfigListLoader. Commit checks the code, shows a confirmation and sends an order through
 * bonusPresenter built from the code, the hint of the chosen type and the queried orgCode. Both
 * presenters are registered on resume or when shown and unregistered on pause or when hidden.
 * Every reply clears the input.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.fragment;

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
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListFragment;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.BonusOrderCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.StockInfoCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.request.DuojinCancelRequest;
import com.obnonia.wealth.trade.stocktrade.duojin.request.DuojinQueryRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DuojinBonusOperateFragment extends BaseFragment implements
        StockListWithTitleCallback, BonusOrderCallback, StockInfoCallback {

    private static final String TAG = "DuojinBonusOperateFragment";


    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_duojin_bonus_operate;
    }


    public static DuojinBonusOperateFragment newInstance(int tradeType, int listId) {

        DuojinBonusOperateFragment fragment = new DuojinBonusOperateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * tradeType filters incoming EventBus events; tradeType and listId are both passed to the
     * embedded StockListFragment.
     */
    private int tradeType;
    private int listId;

    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_code_name)
    TextView mTvName;
    @BindView(R.id.tv_mamager)
    TextView mTvManager;
    @BindView(R.id.tv_bonus_Type)
    TextView mTvBonusType;

    /**
     * Holds the last product looked up; its orgCode goes into the order. Clearing replaces it with
     * an empty StockInfo rather than null.
     */
    private StockInfo stockInfo;
    /**
     * Starts empty and is replaced as a whole by onConfigsLoaded; the dialog and the order read it
     * by the same index.
     */
    private List<PriceInfo> bonusTypes;
    private ConfigListLoader titleHelper;
    /**
     * Index into bonusTypes picked in the dialog. If the user never picks one, submission uses
     * entry 0 whenever the list is non-empty.
     */
    private int bonusTypeIndex = 0;
    private DuojinQueryRequest queryPresenter;
    private DuojinCancelRequest bonusPresenter;


    /**
     * Hiding also clears the input, so the page starts blank when it is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            startPresenters();
        } else {
            stopPresenters();
            resetInput();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, and EventBus refuses to register the
        // same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        startPresenters();
    }

    private void stopPresenters() {
        if (queryPresenter != null)
            queryPresenter.unregister();
        if (bonusPresenter != null)
            bonusPresenter.unregister();
    }

    /**
     * No null checks: this relies on initViews having created both presenters before onResume or
     * onHiddenChanged calls it.
     */
    private void startPresenters() {
        queryPresenter.register();
        bonusPresenter.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopPresenters();
    }

    @Override
    protected void initViews() {
        // Arguments are read first because showStockList passes tradeType and listId to the list
        // fragment.
        readArguments();
        bindCodeWatcher();
        showStockList();
        stockInfo = new StockInfo();
        bonusTypes = new ArrayList<>();
        titleHelper = new ConfigListLoader(this);
        queryPresenter = new DuojinQueryRequest(this);
        bonusPresenter = new DuojinCancelRequest(this);
        // The bonus-type choices come from this config list and arrive in onConfigsLoaded.
        titleHelper.loadConfigs("titles_基金分红方式");
    }

    private void showStockList() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rl_content, StockListFragment.newInstance(tradeType, listId))
                .commit();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            tradeType = arguments.getInt("trade_type");
            listId = arguments.getInt("list_id");
        }
    }

    private void bindCodeWatcher() {
        mEtCode.addTextChangedListener(codeWatcher);
    }

    /**
     * Only a ValueCodePair whose code equals tradeType and whose value is a StockInfo is used.
     * Setting the code text fires codeWatcher, so a six-character code starts the lookup at once,
     * and the cursor is moved to the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair message) {
        int type = message.getCode();
        if (tradeType != type) {
            return;
        }
        if (message.getValue() instanceof StockInfo) {
            StockInfo stock = (StockInfo) message.getValue();
            if (stock != null) {
                mEtCode.setText(stock.code);
                mEtCode.setSelection(mEtCode.getText().toString().length());
            }
        }
    }


    /**
     * Tapping the name field brings up the keyboard on the code input.
     */
    @OnClick({R.id.tv_code_name, R.id.btn_commit, R.id.tv_bonus_Type})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_bonus_Type) {
            showBonusTypeDialog();
        } else if (id == R.id.btn_commit) {
            hideKeyboard();
            validateInput();
        } else if (id == R.id.tv_code_name) {
            showKeyboard(mEtCode);
        }
    }


    @Override
    public void onConfigsLoaded(List<PriceInfo> bonusTypes, String desc) {
        this.bonusTypes = bonusTypes;
    }

    /**
     * Items are added in list order, so the index the dialog reports is also the index into
     * bonusTypes. Before the configs load, the list is empty and so is the dialog.
     */
    private void showBonusTypeDialog() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> items = new ArrayList<TextItem>();
        for (int i = 0; i < bonusTypes.size(); i++) {
            items.add(new TextItem(bonusTypes.get(i).label));
        }
        dialog.initViews()
                .setTitle("分红方式")
                .setItems(items, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int index, TextItem item) {
                        mTvBonusType.setText(item.text);
                        bonusTypeIndex = index;
                    }
                });
        dialog.show();
    }


    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only a length of exactly 6 sends a query, with the code upper-cased: "ab1234" is
            // queried as "AB1234". The shown name and organisation are cleared right after
            // sending, so they stay blank until the reply arrives. Other lengths send nothing and
            // leave the shown info as it is.
            if (s.toString().length() == 6) {
                queryPresenter.queryOrder(s.toString().toUpperCase()); //转为大写
                clearStockInfo();
            }
        }
    };

    /**
     * Names longer than 8 characters use the smaller S_Font size. Unit 0 is
     * TypedValue.COMPLEX_UNIT_PX, which matches getDimension returning pixels.
     */
    @Override
    public void onStockInfoReceived(StockInfo stockInfo) {
        this.stockInfo = stockInfo;

        mTvName.setText(stockInfo.name);
        if (stockInfo.name.length() > 8) {
            mTvName.setTextSize(0, context.getResources().getDimension(R.dimen.S_Font));
        } else {
            mTvName.setTextSize(0, context.getResources().getDimension(R.dimen.M_Font));
        }
        mTvManager.setText(stockInfo.orgCode);
    }


    /**
     * Any length other than 6, empty included, shows an alert. showMessage also resets the input,
     * so focus lands on an emptied code field.
     */
    private void validateInput() {
        if (TextUtils.isEmpty(mEtCode.getText().toString())
                || mEtCode.getText().toString().length() != 6) {
            showMessage("产品代码");
            mEtCode.requestFocus();
            return;
        }

        showConfirmDialog();
    }

    /**
     * The summary is built from the on-screen texts, not from stockInfo. Confirm submits the order
     * and cancel dismisses the dialog.
     */
    private void showConfirmDialog() {
        List<String> infos = new ArrayList<>();
        infos.add("产品代码：" + mEtCode.getText().toString().toUpperCase());
        infos.add("产品名称：" + mTvName.getText().toString());
        infos.add("机构代码：" + mTvManager.getText().toString());
        infos.add("分红方式：" + mTvBonusType.getText().toString());
        infos.add("");
        infos.add("确认委托吗？");
        final ToastDialog dialog = new ToastDialog(getContext(), "分红方式设置", "", infos, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitBonusOrder();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }


    /**
     * The hint of the chosen PriceInfo is sent while its label is what the user saw. If the index
     * is out of range, for example because the list is still empty, bonusType stays unset. orgCode
     * comes from the last lookup and is empty after a reset.
     */
    private void submitBonusOrder() {
        StockInfo order = new StockInfo();
        order.code = mEtCode.getText().toString().toUpperCase();
        if (bonusTypes.size() > bonusTypeIndex) {
            order.bonusType = bonusTypes.get(bonusTypeIndex).hint;
        }

        order.orgCode = stockInfo.orgCode;
        // The order goes out through bonusPresenter.cancelOrder, whose reply arrives in
        // onBonusSubmitted or onFailed.
        bonusPresenter.cancelOrder(order);
    }

    @Override
    public void onBonusSubmitted(EntrustResult result) {
        // A null result or an empty entrustNo gives the plain message; otherwise the entrust
        // number is appended.
        showMessage(result == null || TextUtils.isEmpty(result.entrustNo)
                ? "委托已发送" : "委托已发送，委托编号" + result.entrustNo);
        resetInput();
    }

    /**
     * BonusOrderCallback and StockInfoCallback share this method, so both lookup failures and
     * submit failures show their text here and clear the input.
     */
    @Override
    public void onFailed(String desc) {
        showMessage(desc);
        resetInput();
    }

    private void resetInput() {
        // The empty text fires codeWatcher, but a length of 0 sends no query.
        mEtCode.setText("");
        clearStockInfo();
    }

    private void clearStockInfo() {
        stockInfo = new StockInfo();
        mTvName.setText("");
        mTvManager.setText("");
    }


    private void showMessage(String desc) {
        showAlert(getContext(), "提示", desc);
        // Each alert also resets the input, so callers that call resetInput themselves clear it
        // twice.
        resetInput();
    }


}
