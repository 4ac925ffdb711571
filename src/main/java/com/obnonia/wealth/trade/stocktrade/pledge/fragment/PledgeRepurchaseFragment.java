/*
 * Runs the pledge repurchase screen. It shows the user's securities list as a child fragment, lets
 * the user pick a shareholder account and a related protocol, fills the order fields from them,
 * and sends first a query and then the actual repurchase through the presenters. Picking a
 * protocol fills the stock code and then picks the matching account. Picking an account starts the
 * quote query. So one selection can cascade through selectProtocol, updateCodeInfo,
 * selectAccountByType, selectAccount and requestRepurchaseQuery. pledgeModel holds the current
 * selection that every step reads. Presenter listeners are registered while the fragment is
 * visible and unregistered when it is paused or hidden.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.fragment;

import com.obnonia.wealth.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.bean.TradeQueryData;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.common.widget.TradeContentView;
import com.obnonia.wealth.trade.common.widget.TradeSpinnerView;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListFragment;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeAddView;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeProtocolView;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeRatioView;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeSubmitView;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeDetail;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeOrder;
import com.obnonia.wealth.trade.stocktrade.pledge.presenter.PledgeCancelPresenter;
import com.obnonia.wealth.trade.stocktrade.pledge.presenter.PledgeDetailPresenter;
import com.obnonia.wealth.trade.stocktrade.pledge.presenter.PledgeOrderPresenter;
import com.obnonia.wealth.trade.stocktrade.pledge.presenter.PledgeSubmitPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 质押购回
 */

public class PledgeRepurchaseFragment extends BaseFragment implements PledgeAddView,
        PledgeSubmitView, PledgeRatioView, PledgeProtocolView {
    private static final String TAG = "PledgeRepurchaseFragment";

    @BindView(R.id.et_code)
    EditText mEtCode;                                   //代码
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;                               //代码名称

    @BindView(R.id.tsv_gdzh)
    TradeSpinnerView mTsvSaccount;                       //股东账号
    @BindView(R.id.tsv_relate_protocal)
    TradeSpinnerView mTsvProtocal;                       //关联编号

    @BindView(R.id.tcv_repurchase_date)
    TradeContentView mTcvRepurchaseDate;                 //购回期
    @BindView(R.id.tcv_loan_money)
    TradeContentView mTcvLoanMoney;                      //贷款金额
    @BindView(R.id.tcv_repayment_money)
    TradeContentView mTcvRepaymentMoney;                 //应还金额
    @BindView(R.id.tcv_LPR_day)
    TradeContentView mTcvLPRday;                         //年化LPR
    @BindView(R.id.tcv_interest_rate)
    TradeContentView mTcvInterestRate;                   //利率
    @BindView(R.id.tcv_day)
    TradeContentView mTcvDay;                            //天数
    @BindView(R.id.tcv_interest_money)
    TradeContentView mTcvInterestMoney;                  //利息
    @BindView(R.id.tv_guarante_ratio)
    TradeContentView mTcvGuaranteRatio;                  //担保品维持担保比例

    /**
     * Read from the arguments. Used to filter EventBus events, passed to every presenter that
     * takes it, and passed to the child stock list.
     */
    private int tradeType;                               //交易类型
    private int listId;                                  //列表ID
    private PledgeDetailPresenter quotePresenter;
    private PledgeSubmitPresenter submitPresenter;        //提交presenter
    private PledgeOrderPresenter repurchasePresenter;
    private PledgeCancelPresenter protocolPresenter;
    private List<TradeQueryData.QueryItem> accountList;  //股东账号列表
    /**
     * Keeps the selected account, the selected protocol fields and the loaded protocol list.
     * getPledgeInfo and submitRepurchase copy their values from it.
     */
    private PledgeOrder pledgeModel;                     //质押购回实体


    /**
     * Arguments go into a Bundle rather than the constructor, so the platform can restore them
     * when it recreates the fragment. readArguments reads them back under the same keys.
     */
    public static PledgeRepurchaseFragment newInstance(int tradeType, int listId) {
        PledgeRepurchaseFragment fragment = new PledgeRepurchaseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_peledge_repurchase;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // Requires initViews to have created the presenters.
            loadData();
        }
    }

    private void loadData() {
        quotePresenter.register();
        repurchasePresenter.register();
        protocolPresenter.register();
        quotePresenter.requestDetails();
    }

    private void cancelLoading() {
        // Null checks cover a pause or hide arriving before initViews has created the presenters.
        if (quotePresenter != null) {
            quotePresenter.unregister();
        }
        if (repurchasePresenter != null) {
            repurchasePresenter.unregister();
        }
        if (protocolPresenter != null) {
            protocolPresenter.unregister();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistration happens here, not in onPause, so ValueCodePair events can still arrive
        // while the fragment is paused but not yet destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the new visibility on to the child fragments' menus, such as the stock list
        // placed in rl_content.
        setChildrenMenuVisible(getChildFragmentManager().getFragments(), !hidden);
        if (!hidden) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            loadData();
        } else {
            hideLoading();
            cancelLoading();
        }
    }


    @Override
    protected void initViews() {
        // Arguments must be read first, because the stock list and the presenters below are built
        // with tradeType and listId.
        readArguments();
        setSpinnerListeners();
        showStockList();

        pledgeModel = new PledgeOrder();
        submitPresenter = new PledgeSubmitPresenter(this, tradeType);
        quotePresenter = new PledgeDetailPresenter(this, tradeType);
        repurchasePresenter = new PledgeOrderPresenter(this);
        protocolPresenter = new PledgeCancelPresenter(this);


        accountList = QlMobileApp.getInstance().stockAccountInfo.shareholderAccounts;   //股东账号列表
        // Must come after pledgeModel and the presenters are created, because selectAccount writes
        // into pledgeModel and can reach repurchasePresenter. If accountList is empty, the bounds
        // check returns before anything is set.
        selectAccount(0);    //选中默认的股东账号
    }

    /**
     * 在rl_content中放入证券列表
     */
    private void showStockList() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rl_content, StockListFragment.newInstance(tradeType, listId))
                .commit();

    }

    private void readArguments() {
        Bundle fragmentArguments = getArguments();
        if (fragmentArguments != null) {
            tradeType = fragmentArguments.getInt("trade_type");
            listId = fragmentArguments.getInt("list_id");
        }
    }

    /**
     * 设置下拉输入框点击事件
     */
    private void setSpinnerListeners() {
        //股东账号
        mTsvSaccount.setSpinnerClickListener(new TradeSpinnerView.OnSpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                showAccountDialog();
            }
        });

        //关联编号
        mTsvProtocal.setSpinnerClickListener(new TradeSpinnerView.OnSpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                showProtocolDialog();
            }
        });
    }

    @OnClick(R.id.btn_commit)
    public void onClick(View view) {
        if (view.getId() == R.id.btn_commit) {
            // Validation and the confirm step are left to submitPresenter. It reports back through
            // showValidationMessage or showConfirmDialog.
            submitPresenter.validateAndConfirm();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair event) {
        int type = event.getCode();

        // Events for other trade types are ignored, so several screens can share the same event
        // type. Only StockInfo payloads are handled.
        if (tradeType != type) {
            return;
        }
        Object o = event.getValue();
        if (o instanceof StockInfo) {
            hideLoading();
            StockInfo stockInfo = (StockInfo) o;
            mEtCode.setText(stockInfo.code);
            // Moves the cursor to the end of the newly set code.
            mEtCode.setSelection(mEtCode.getText().toString().length());
            mTvCodeName.setText(stockInfo.name);
            // Picks the protocol whose number matches the chosen stock. This can in turn overwrite
            // the code and name set just above from the matched detail.
            selectProtocolByCode(stockInfo.protocolNo);
        }
    }

    private void selectProtocolByCode(String code) {
        // 协议编号为空或关联协议列表为空时不更新
        if (TextUtils.isEmpty(code) || pledgeModel.details.size() == 0) {
            return;
        }

        // i tracks the position of each detail so the first match can be chosen by index. For
        // example, with protocolNos [A, B] and code B, the loop calls selectProtocol(1).
        int i = 0;
        for (PledgeDetail detail : pledgeModel.details) {
            if (TextUtils.equals(code, detail.protocolNo)) {
                selectProtocol(i);
                break;
            }
            i++;
        }
    }

    /**
     * 关联协议下拉选择框
     */
    private void showProtocolDialog() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> list = new ArrayList<>();
        // Items keep the order of pledgeModel.details, so the index the dialog returns maps
        // straight back through selectProtocol.
        for (PledgeDetail detail : pledgeModel.details) {
            list.add(new TextItem(detail.protocolNo));
        }

        dialog.initViews()
                .setTitle("\u5173\u8054\u7f16\u53f7")
                .setItems(list, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int index, TextItem textItem) {
                        selectProtocol(index);
                    }
                });

        dialog.show();
    }

    /**
     * 股东账号下拉选择框
     */
    private void showAccountDialog() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext());
        List<TextItem> list = new ArrayList<>();
        // Same pattern as the protocol dialog: the item's index is also its index in accountList.
        for (TradeQueryData.QueryItem item : this.accountList) {
            list.add(new TextItem(item.marketName + ":" + item.account));
        }

        dialog.initViews()
                .setTitle("\u80a1\u4e1c\u8d26\u53f7")
                .setItems(list, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int index, TextItem textItem) {
                        selectAccount(index);
                    }
                });
        dialog.show();
    }

    /**
     * 股东账号设置
     */
    private void selectAccount(int index) {
        // Guards against an index past the end. For example, with 2 accounts, index 2 gives 2 < 3
        // and the method returns.
        if (accountList.size() < index + 1) {
            return;
        }
        mTsvSaccount.setContentText(accountList.get(index).marketName + ":" + accountList.get(index).account);
        pledgeModel.accountType = accountList.get(index).market;
        pledgeModel.accountCode = accountList.get(index).market;
        pledgeModel.holderAccount = accountList.get(index).account;
        // Each account change triggers a fresh repayment query for the current stock code.
        requestRepurchaseQuery();
    }

    /**
     * 将查询字段存到repurchaseOrder，用来查询的请求体数据
     */
    private void requestRepurchaseQuery() {
        // Starts from the stock and account on screen. The protocol fields are then copied over
        // from pledgeModel.
        PledgeOrder repurchaseOrder = getPledgeInfo();   //获取页面参数
        repurchaseOrder.funcCode = "32";
        repurchaseOrder.businessCode = "84";
        repurchaseOrder.tradeCode = "YJLXCX";
        // batch=true marks this as a query. submitRepurchase uses the same
        // repurchasePresenter.submitOrder with batch=false for the real order.
        repurchaseOrder.batch = true;

        repurchaseOrder.relateNo = pledgeModel.relateNo;
        repurchaseOrder.serialNo = pledgeModel.serialNo;
        //关联编号
        repurchaseOrder.protocolNo = pledgeModel.protocolNo;

        // 证券代码为6位时才查询
        if (!TextUtils.isEmpty(repurchaseOrder.stockCode)
                && repurchaseOrder.stockCode.length() == 6) {
            repurchasePresenter.submitOrder(repurchaseOrder, this.tradeType);
        }
    }

    /**
     * 委托结果
     */
    @Override
    public void showSubmitResult(EntrustResult result) {
        // Default text is used when the result has no message of its own.
        String msg = "\u59d4\u6258\u5df2\u53d1\u9001";
        if (!TextUtils.isEmpty(result.message)) {
            msg = result.message;
        }
        showMessageDialog(msg);
        hideLoading();
    }

    /**
     * 购回查询结果赋值
     */
    @Override
    public void onPledgeSubmitted(PledgeOrder repurchaseOrder) {
        //贷款金额
        mTcvLoanMoney.setContentValue(repurchaseOrder.loanMoney);
        //应还金额
        mTcvRepaymentMoney.setContentValue(repurchaseOrder.repaymentMoney);
        //年化LPR
        mTcvLPRday.setContentValue(repurchaseOrder.lprDay);
        //利率
        mTcvInterestRate.setContentValue(repurchaseOrder.interestRate);
        //天数
        mTcvDay.setContentValue(repurchaseOrder.days);
        //利息
        mTcvInterestMoney.setContentValue(repurchaseOrder.interestMoney);
    }

    /**
     * 关联协议列表赋值
     */
    @Override
    public void onRelateProtocolLoaded(List<PledgeDetail> detail) {
        // Replaces the list instead of appending, so a reload does not duplicate protocols. It
        // then selects the first one. An empty result keeps the list empty, and selectProtocol(0)
        // returns at its bounds check.
        pledgeModel.details.clear();
        pledgeModel.details.addAll(detail);
        selectProtocol(0);
    }

    private void selectProtocol(int index) {
        // Ignores indexes that are not in the list, including index 0 of an empty list.
        if (pledgeModel.details.size() < index + 1) {
            return;
        }
        pledgeModel.protocolNo = pledgeModel.details.get(index).protocolNo;
        pledgeModel.contractCode = pledgeModel.details.get(index).contractCode;
        pledgeModel.serialNo = pledgeModel.details.get(index).serialNo;
        pledgeModel.relateNo = pledgeModel.details.get(index).relateNo;
        mTsvProtocal.setContentText(pledgeModel.protocolNo);
        // Sends the selected protocol's serial number, with the fixed argument, to
        // protocolPresenter.
        protocolPresenter.cancelPledge(pledgeModel.serialNo, "1.1");

        // Runs last, so the serialNo set above is the one it matches against.
        updateCodeInfo();
    }

    private void updateCodeInfo() {
        // Finds the first detail with the selected serialNo and copies its stock and date onto the
        // screen.
        for (PledgeDetail detail : pledgeModel.details) {
            if (!TextUtils.equals(pledgeModel.serialNo, detail.serialNo)) {
                continue;
            }

            mEtCode.setText(detail.stockCode);
            mTvCodeName.setText(detail.stockName);
            // 购回期（购回日期）
            mTcvRepurchaseDate.setContentValue(detail.repurchaseDate);
            // 股东账号
            selectAccountByType(detail.accountType);
            break;
        }
    }

    /**
     * Selects the first account whose market equals accountType. If there is no match, the current
     * account is kept and no query is sent.
     */
    private void selectAccountByType(int accountType) {
        int i = 0;
        for (TradeQueryData.QueryItem item : accountList) {
            if (item.market == accountType) {
                selectAccount(i);
                break;
            }
            i++;
        }
    }

    /**
     * 由页面的证券信息和当前股东账号生成委托实体
     */
    @Override
    public PledgeOrder getPledgeInfo() {
        // Builds a new object on every call, so callers can add query or submit fields without
        // changing pledgeModel.
        PledgeOrder addModel = new PledgeOrder();
        // 证券代码
        addModel.stockCode = mEtCode.getText().toString();
        // 证券名称
        addModel.stockName = mTvCodeName.getText().toString();
        // 股东代码
        addModel.accountCode = pledgeModel.accountCode;
        // 股东账号类型
        addModel.accountType = pledgeModel.accountType;
        addModel.holderAccount = pledgeModel.holderAccount;

        return addModel;
    }

    @Override
    public void showValidationMessage(String msg) {
        showMessageDialog(msg);
    }

    /**
     * 购回确认框
     */
    @Override
    public void showConfirmDialog(String title, List<String> keyValues) {
        // A confirmation starts the submission. Dismissal is only called on cancel.
        final ToastDialog dialog = new ToastDialog(getContext(), title, "", keyValues, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {

            @Override
            public void onConfirm() {
                submitRepurchase();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 提交购回
     */
    private void submitRepurchase() {
        PledgeOrder pledge = getPledgeInfo();
        pledge.priceType = "0";
        pledge.funcCode = "32";
        // The business code comes from tradeType, turned into a String by concatenation.
        pledge.businessCode = MarketCodes.getBusinessType(tradeType) + "";
        pledge.serialNo = pledgeModel.serialNo;
        // contractCode is set here but not in the query. Both come from the protocol last chosen
        // in selectProtocol.
        pledge.contractCode = pledgeModel.contractCode;
        pledge.relateNo = pledgeModel.relateNo;
        pledge.batch = false;
        pledge.protocolNo = pledgeModel.protocolNo;
        repurchasePresenter.submitOrder(pledge, tradeType);
    }

    @Override
    public void showMessage(String msg) {
        showMessageDialog(msg);
        hideLoading();
    }

    @Override
    public void showGuaranteeRatio(String ratio) {
        mTcvGuaranteRatio.setContentValue(ratio);
    }

    /**
     * 自定义弹框显示信息
     */
    private void showMessageDialog(String msg) {
        showAlert(getContext(), "\u63d0\u793a", msg);
    }


    private void hideLoading() {

    }
}
