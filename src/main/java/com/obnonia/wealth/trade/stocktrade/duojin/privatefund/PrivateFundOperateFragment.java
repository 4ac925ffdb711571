/*
 * Runs an order form for one of three fund trade types, chosen by the tradeType argument: 170 and
 * 172 place an order with a payment-method code, and 516 redeems shares with a large-redemption
 * flag. Typing a six-character code starts a product lookup. Its result fills the name and then
 * either starts account and balance queries or shows the holding's available amount, depending on
 * the type. Commit checks the input and shows a confirmation dialog; for 170 and 172 the last
 * contract-query result can then block or warn before the order is sent. The request helpers are
 * built in initViews, registered while the fragment is visible and unregistered on pause or hide,
 * while EventBus events matching tradeType select a product or ask for confirmation.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.privatefund;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.AccountItem;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.TradeRecordListener;
import com.obnonia.wealth.trade.common.handler.TradeQueryListHandler;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.common.widget.TradeAmountView;
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.common.constant.OrderCodes;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListFragment;
import com.obnonia.wealth.trade.stocktrade.common.holders.TaggedValue;
import com.obnonia.wealth.trade.stocktrade.common.holders.TypedCode;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;
import com.obnonia.wealth.trade.stocktrade.duojin.request.DuojinHoldingsRequest;
import com.obnonia.wealth.trade.stocktrade.duojin.request.DuojinModifyRequest;
import com.obnonia.wealth.trade.stocktrade.duojin.request.DuojinOrderRequest;
import com.obnonia.wealth.trade.stocktrade.duojin.request.DuojinQueryRequest;
import com.obnonia.wealth.trade.stocktrade.duojin.request.DuojinWithdrawRequest;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.ContractQueryCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.OrderCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.OrderListCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.ResultCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.StockInfoCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.fragment.DuojinTradeOperateFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateFundOperateFragment extends BaseFragment implements TradeRecordListener, StockListWithTitleCallback,
    ContractQueryCallback, OrderCallback, ResultCallback, OrderListCallback, StockInfoCallback {

  private static final String TAG = DuojinTradeOperateFragment.class.getSimpleName();
  /**
   * Bundle keys that newInstance writes and initViews reads back.
   */
  public static final String ARG_LIST_ID = "list_id";
  public static final String ARG_TRADE_TYPE = "trade_type";
  @BindView(R.id.btn_commit)
  Button mBtnCommit;

  @BindView(R.id.tv_pay_flag)
  TextView mTvPayFlag;

  @BindView(R.id.et_code)
  EditText mEtCode;

  @BindView(R.id.tv_code_name)
  TextView mTvName;

  @BindView(R.id.trade_amount_view)
  TradeAmountView tradeAmountView;

  @BindView(R.id.tv_pay_text)
  TextView mTvPayText;

  private ConfigListLoader titleHelper;
  private DuojinQueryRequest codeQueryHelper;
  private TradeQueryListHandler tradeHelper;
  private DuojinOrderRequest accountQueryHelper;
  private AccountInfo selectedAccount;
  private DuojinHoldingsRequest positionHelper;
  private DuojinModifyRequest orderHelper;
  private DuojinWithdrawRequest redeemHelper;
  private List<StockInfo> stockInfos; // 持仓列表
  /**
   * Product the form acts on. It is replaced by lookup results or list events, and
   * showConfirmDialog writes the code, amount and business code into it before placeOrder sends
   * it.
   */
  private StockInfo selectedStock;
  // 传入参数
  private int tradeType;
  /**
   * Passed on to the embedded StockListFragment together with tradeType.
   */
  private int listId;
  /**
   * Options delivered by onConfigsLoaded: label is shown to the user and hint is the code sent
   * with the order. The picker reads this list by index, so its order must match the dialog rows.
   */
  private List<PriceInfo> payFlags;
  private String payFlagCode; //支付方式
  private TextWatcher codeWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    // restoreCode's setText also passes through here, so a code picked from the list starts the
    // same lookup as a typed one.
    @Override
    public void afterTextChanged(Editable editable) {
      // Only an exact length of 6 starts a query. The name and amount are cleared so values from
      // the previous product are not left showing while the new lookup is pending.
      if (editable.toString().length() == 6) {
        codeQueryHelper.register();
        codeQueryHelper.queryOrder(editable.toString().toUpperCase());
        clearNameAndAmount();
      }
    }
  };

  /**
   * Stores tradeType and listId as arguments so initViews can read them after the fragment is
   * created.
   */
  public static PrivateFundOperateFragment newInstance(int tradeType, int listId) {
    PrivateFundOperateFragment fragment = new PrivateFundOperateFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(ARG_TRADE_TYPE, tradeType);
    bundle.putInt(ARG_LIST_ID, listId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.ql_fragment_private_fund_operate;
  }

  // 未隐藏时注册事件并开始请求
  @Override
  public void onResume() {
    // The registration check is needed because onHiddenChanged may already have registered. The
    // bus is only unregistered in onDestroy, so a paused fragment stays subscribed while its
    // helpers are stopped.
    super.onResume();
    if (!isHidden()) {
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this);
      }
      startLoading();
    }
  }

  /**
   * Needs initViews to have built every helper, because unlike stopLoading it does not null-check
   * them.
   */
  private void startLoading() {
    codeQueryHelper.register();
    accountQueryHelper.register();
    tradeHelper.register();
    positionHelper.register();
    orderHelper.register();
    redeemHelper.register();
  }

  /**
   * Each helper is null-checked so this is harmless if a pause or hide comes before initViews has
   * run.
   */
  private void stopLoading() {
    if (codeQueryHelper != null) {
      codeQueryHelper.unregister();
    }
    if (tradeHelper != null) {
      tradeHelper.unregister();
    }
    if (accountQueryHelper != null) {
      accountQueryHelper.unregister();
    }
    if (positionHelper != null) {
      positionHelper.unregister();
    }
    if (orderHelper != null) {
      orderHelper.unregister();
    }
    if (redeemHelper != null) {
      redeemHelper.unregister();
    }
  }

  // 注销事件
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  // 停止请求
  @Override
  public void onPause() {
    super.onPause();
    stopLoading();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // The form is cleared on both hide and show, and child fragment menus follow visibility. The
    // rest mirrors onResume and onPause.
    super.onHiddenChanged(hidden);
    resetInputs();
    setChildrenMenuVisible(getChildFragmentManager().getFragments(), !hidden);
    if (!hidden) {
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this);
      }
      startLoading();
    } else {
      stopLoading();
    }
  }

  @Override
  public void initViews() {
    // tradeHelper is registered at once, before any visibility callback. tradeType must be read
    // before setupTradeTexts, showStockList and the config load, because all three branch on it.
    bindCodeWatcher();
    payFlags = new ArrayList<>();
    selectedStock = new StockInfo();
    selectedAccount = new AccountInfo();
    stockInfos = new ArrayList<>();

    titleHelper = new ConfigListLoader(this);
    codeQueryHelper = new DuojinQueryRequest(this);
    tradeHelper = new TradeQueryListHandler(this);
    accountQueryHelper = new DuojinOrderRequest(this);
    positionHelper = new DuojinHoldingsRequest(this);
    orderHelper = new DuojinModifyRequest(this);
    redeemHelper = new DuojinWithdrawRequest(this);

    tradeHelper.register();

    Bundle bundle = getArguments();
    if (bundle != null) {
      tradeType = bundle.getInt(ARG_TRADE_TYPE);
      listId = bundle.getInt(ARG_LIST_ID);
    }
    setupTradeTexts();
    showStockList();
    // 170 and 172 load the payment-method list and 516 loads the large-redemption flag list; the
    // results arrive in onConfigsLoaded.
    if (tradeType == 170 ||
        tradeType == 172) {
      titleHelper.loadConfigs("titles_多金支付方式");
    } else if (tradeType == 516) {
      titleHelper.loadConfigs("titles_巨额赎回标志");
    }
  }

  private void showStockList() {
    // The child list gets the same tradeType, which is the code the onEvent handlers filter on.
    getChildFragmentManager().beginTransaction()
        .replace(R.id.rl_content, StockListFragment.newInstance(tradeType, listId))
        .commit();
  }

  private void bindCodeWatcher() {
    mEtCode.addTextChangedListener(codeWatcher);
  }

  @OnClick({R.id.tv_pay_flag, R.id.btn_commit, R.id.tv_code_name})
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.tv_pay_flag) {
      showPayFlagPicker();
    } else if (id == R.id.btn_commit) {
      hideKeyboard();
      checkInput();
    } else if (id == R.id.tv_code_name) {
      showKeyboard(mEtCode);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ValueCodePair stockPair) {
    int code = stockPair.getCode();
    if (code == tradeType) {
      Object o = stockPair.getValue();
      if (o instanceof StockInfo) {
        selectedStock = (StockInfo) o;
        restoreCode();
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(TypedCode typedCode) {
    int code = typedCode.getType();
    if (code == tradeType) {
      showConfirmDialog();
    }
  }

  @Override
  public void onStockInfoReceived(StockInfo stockInfo) {
    selectedStock = stockInfo;
    mTvName.setText(stockInfo.name);
    // Names longer than 8 characters switch to the smaller font dimension.
    if (stockInfo.name.length() > 8){
      mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.S_Font));
    } else {
      mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.M_Font));
    }
    // For 170 and 172 this starts the default trade query and passes the product to the account
    // helper. For 516 the available share amount comes from the product itself. When that is
    // empty, "0" is shown and the holdings list is searched for the code instead.
    if (tradeType != 516) {
      tradeHelper.queryDefault();
      accountQueryHelper.submitOrder(stockInfo);
    } else {
      if (!TextUtils.isEmpty(stockInfo.availableAmount)) {
        tradeAmountView.setAvailableAmount(stockInfo.availableAmount);
      } else {
        tradeAmountView.setAvailableAmount("0");
        updateAvailableAmount();
      }
    }
  }

  @Override
  public void onRecordList(List<AccountItem> list, FieldTable fieldTable) {
    // Uses the first item of type "1" as the available amount. If none matches, the shown amount
    // is unchanged. Redemption ignores this because its amount comes from holdings.
    if (tradeType != 516) {
      for (int i = 0; i < list.size(); i++) {
        if (list.get(i).type.equals("1")) { //可用余额
          tradeAmountView.setAvailableAmount(list.get(i).availableAmount);
          break;
        }
      }
    }
  }

  @Override
  public void onConfigsLoaded(List<PriceInfo> priceInfos, String type) {
    // The first entry becomes the default selection. An empty list changes nothing shown and
    // leaves payFlagCode as it was.
    payFlags = priceInfos;
    if (priceInfos.size() > 0) {
      mTvPayFlag.setText(priceInfos.get(0).label);
      payFlagCode = priceInfos.get(0).hint;
    }
  }

  private void showPayFlagPicker() {
    SingleChoiceDialog typeDialog = new SingleChoiceDialog(getContext());
    String title = (tradeType == 516) ? "赎回标志" : "多金支付方式";
    List<TextItem> titles = new ArrayList<>();
    // Rows are added in the same order as payFlags, so the selected index i reads the matching
    // hint.
    for (int i = 0; i < payFlags.size(); i++) {
      titles.add(new TextItem(payFlags.get(i).label));
    }

    typeDialog.initViews()
        .setTitle(title)
        .setItems(titles, new SingleChoiceDialog.OnItemSelectListener() {
          @Override
          public void onItemSelected(int i, TextItem textItem) {
            mTvPayFlag.setText(textItem.text);
            payFlagCode = payFlags.get(i).hint;
          }
        });
    typeDialog.show();
  }

  private void checkInput() {
    // All three cases apply the same two checks with their own messages: the code must be exactly
    // 6 characters, and the amount must be non-empty and parse to a non-zero number. For example,
    // "12345" fails the code check and "0.00" parses to 0 and is rejected. Any other tradeType
    // goes straight to confirmation.
    switch (tradeType) {
      case 170://申购
        if (TextUtils.isEmpty(mEtCode.getText().toString()) || (!TextUtils.isEmpty(mEtCode.getText().toString())
            && mEtCode.getText().toString().length() != 6)) {
          showMessage("请输入正确的申购代码");
          return;
        }
        if (TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0) {
          showMessage("请输入申购金额");
          return;
        }
        break;
      case 172://认购
        if (TextUtils.isEmpty(mEtCode.getText().toString()) || (!TextUtils.isEmpty(mEtCode.getText().toString())
            && mEtCode.getText().toString().length() != 6)) {
          showMessage("请输入正确的认购代码");
          return;
        }
        if (TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0) {
          showMessage("请输入认购金额");
          return;
        }
        break;
      case 516://赎回
        if (TextUtils.isEmpty(mEtCode.getText().toString()) || (!TextUtils.isEmpty(mEtCode.getText().toString())
            && mEtCode.getText().toString().length() != 6)) {
          showMessage("请输入正确的赎回代码");
          return;
        }
        if (TextUtils.isEmpty(tradeAmountView.getAmount()) || Double.parseDouble(tradeAmountView.getAmount()) == 0) {
          showMessage("请输入赎回份额");
          return;
        }
        break;
    }
    showConfirmDialog();

  }

  private void showConfirmDialog() {
    final List<String> messages = new ArrayList<>();
    String title = "";
    // The code, remark and amount are written into selectedStock before the dialog opens, so they
    // stay set even if the user cancels. The remark is blanked when the code field is empty.
    selectedStock.code = mEtCode.getText().toString().toUpperCase();
    selectedStock.remark = TextUtils.isEmpty(mEtCode.getText().toString()) ? "" : selectedStock.remark;
    selectedStock.amount = tradeAmountView.getAmount();
    switch (tradeType) {
      case 170://申购
        selectedStock.businessCode = "022";
        title = "申购";
        messages.add("委托类别：申购");
        messages.add("产品代码：" + mEtCode.getText().toString().toUpperCase());
        messages.add("产品名称：" + mTvName.getText().toString());
        messages.add("申购金额：" + tradeAmountView.getAmount());
        messages.add("");
        break;
      case 172://认购
        selectedStock.businessCode = "020";
        title = "认购";
        messages.add("委托类别：认购");
        messages.add("产品代码：" + mEtCode.getText().toString().toUpperCase());
        messages.add("产品名称：" + mTvName.getText().toString());
        messages.add("认购金额：" + tradeAmountView.getAmount());
        messages.add("");
        break;
      case 516://赎回
        selectedStock.businessCode = "024";
        title = "赎回";
        messages.add("委托类别：赎回");
        messages.add("产品代码：" + mEtCode.getText().toString().toUpperCase());
        messages.add("产品名称：" + mTvName.getText().toString());
        messages.add("赎回份额：" + tradeAmountView.getAmount());
        messages.add("");
        break;
    }
    messages.add("确认委托吗？");

    final ToastDialog dialog = new ToastDialog(getContext(), title, "", messages, false);
    dialog.show();
    dialog.setListener(new ConfirmListener() {
      @Override
      public void onConfirm() {
        if (tradeType == 170
            || tradeType == 172) {
          dispatchOrder();
        } else {
          placeOrder();
        }
      }

      @Override
      public void onCancel() {
        dialog.dismiss();
      }
    });
  }

  /**
   * 拿到风控检查结果，提醒风控信息或者让用户输入风评结果，如果不用输入也不用提醒直接走到代码派发处。
   */
  private void dispatchOrder() {
    // 拿到风控检查结果，提醒风控信息或者让用户输入风评结果
    if (selectedAccount != null) {
      // The code comes from the latest onContractQueried result. Four codes lead to the evaluation
      // or contract prompt, a warning code asks for a second confirmation, two codes block with
      // the message, and any other code places the order.
      if (selectedAccount.code == OrderCodes.RISK_EVALUATION_MISSING
          || selectedAccount.code == OrderCodes.E_CONTRACT_UNSIGNED
          || selectedAccount.code == OrderCodes.RISK_EVALUATION_EXPIRED
          || selectedAccount.code == OrderCodes.RISK_LEVEL_MISMATCH) {
        showRiskEvaluationPrompt();
      } else if (selectedAccount.code == OrderCodes.RISK_WARNING) {
        showRiskWarning(selectedAccount.message);
      } else if (selectedAccount.code == OrderCodes.ORDER_NOT_ALLOWED
          || selectedAccount.code == OrderCodes.CHECK_FAILED) {
        showMessage(selectedAccount.message);
      } else {
        placeOrder();
      }
    } else {
      placeOrder();
    }
  }

  private void showRiskWarning(String message) {
    // The order is placed only if the user confirms the warning.
    final ToastDialog riskDialog = new ToastDialog(getContext(), "风险提示", message, null, false);
    riskDialog.show();
    riskDialog.setListener(new ConfirmListener() {
      @Override
      public void onConfirm() {
        placeOrder();
      }

      @Override
      public void onCancel() {
        riskDialog.dismiss();
      }
    });
  }
  /**
   * 显示风险评测或电子合同签署提示，点击确定后发出跳转事件
   */
  private void showRiskEvaluationPrompt() {
    String promptMessage = "";
    // dispatchOrder calls this only for the four prompt codes; any other code would leave the last
    // line empty.
    if (selectedAccount.code == OrderCodes.RISK_EVALUATION_MISSING
        || selectedAccount.code == OrderCodes.RISK_EVALUATION_EXPIRED
        || selectedAccount.code == OrderCodes.RISK_LEVEL_MISMATCH) {
      promptMessage = "您是否要转到风险评测菜单";
    } else if (selectedAccount.code == OrderCodes.E_CONTRACT_UNSIGNED) {
      promptMessage = "您是否要转到电子合同页面签署";
    }
    List<String> messages = new ArrayList<>();
    messages.add(selectedAccount.message);
    messages.add("");
    messages.add(promptMessage);
    final ToastDialog ruskDialog = new ToastDialog(getContext(), "提示", "", messages, false);
    ruskDialog.show();
    ruskDialog.setOkText("确定");
    ruskDialog.setCancelText("取消");
    ruskDialog.setListener(new ConfirmListener() {
      @Override
      public void onConfirm() {
        // Confirming posts the trade type and account for another screen to handle; no order is
        // placed from here.
        EventBus.getDefault().post(new TaggedValue(tradeType, selectedAccount));
      }

      @Override
      public void onCancel() {
        ruskDialog.dismiss();
      }
    });
  }

  private void placeOrder() {
    // Both paths send payFlagCode with the product. Any tradeType other than 170, 172 or 516 does
    // nothing.
    switch (tradeType) {
      case 170://申购
      case 172://认购
        // payFlagCode stays null until onConfigsLoaded or the picker sets it.
        orderHelper.modifyOrder(selectedStock, payFlagCode);
        break;
      case 516://赎回
        redeemHelper.withdrawOrderWithRemark(selectedStock, payFlagCode);
        break;
    }
  }

  private void restoreCode() {
    // An empty code leaves the field as it is. Otherwise the cursor moves to the end of the
    // restored text.
    if (!TextUtils.isEmpty(selectedStock.code)) {
      mEtCode.setText(selectedStock.code);
      mEtCode.setSelection(mEtCode.getText().toString().length());
    }
  }

  private void setupTradeTexts() {
    // Type 170 keeps the texts from the layout; only 172 and 516 override them.
    switch (tradeType) {
      case 172://认购
        tradeAmountView.setAmountHint("认购金额");
        mBtnCommit.setText("认购");
        break;
      case 516://赎回
        tradeAmountView.setAmountHint("赎回份额");
        mBtnCommit.setText("赎回");
        tradeAmountView.setAvailableText("赎回份额");
        mTvPayText.setText("巨额赎回标识");
        break;
    }
  }

  @Override
  public void onContractQueried(AccountInfo accountInfo) {
    // Stored for dispatchOrder, which checks its code when the user confirms a 170 or 172 order.
    selectedAccount = accountInfo;
  }

  @Override
  public void onOrderListLoaded(List<StockInfo> all) {
    // Re-runs the amount lookup so a redemption product chosen before the holdings arrived still
    // gets its amount.
    stockInfos = all;
    updateAvailableAmount();
  }

  // 更新可用余额
  private void updateAvailableAmount() {
    // Does a linear scan for the first holding whose code equals the selected one. No match leaves
    // the shown amount unchanged.
    if (stockInfos == null) {
      return;
    }
    for (int i = 0; i < stockInfos.size(); i++) {
      StockInfo stockInfo = stockInfos.get(i);
      if (selectedStock.code.equals(stockInfo.code)) {
        tradeAmountView.setAvailableAmount(stockInfo.availableAmount);
        break;
      }
    }
  }

  @Override
  public void onOrderSubmitted(EntrustResult result) {
    // The entrust number is shown only when present, and the form is reset in either case.
    if (result.entrustNo != null) {
      showMessage("委托已发送，委托编号" + result.entrustNo);
    }
    resetInputs();
  }

  @Override
  public void onResultSubmitted(EntrustResult result) {
    if (result.entrustNo != null) {
      showMessage("委托已发送，委托编号" + result.entrustNo);
    }
    resetInputs();
  }

  @Override
  public void onFailed(String message) {
    // The form is also cleared after a failure, so the user must enter the product again.
    showMessage(message);
    resetInputs();
  }

  private void clearNameAndAmount() {
    // Keeps the typed code. resetInputs also clears the code, and that empty text does not start a
    // lookup because its length is not 6.
    mTvName.setText("");
    tradeAmountView.clearAmount();
  }

  private void resetInputs() {
    mEtCode.setText("");
    mTvName.setText("");
    tradeAmountView.clearAmount();
  }

  private void showMessage(String error) {
    showAlert(getContext(), "提示", error);
  }
}
