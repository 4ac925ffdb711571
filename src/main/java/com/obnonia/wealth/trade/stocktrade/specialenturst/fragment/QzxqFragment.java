/*
 * Shows a list of warrants and lets the user exercise one by filling a code, price and amount,
 * then submitting an order. Each time the fragment is resumed or shown, it registers for events,
 * attaches its three handlers and requests the list config. onAccountSummary builds the list
 * headers and asks for rows, and onQuoteList stores them. A row tap or an OrderItem event clears
 * the input, fills the code and queries stock info, which onTradeOrder turns into an available
 * amount, a price and a shareholder account. exercise validates, showConfirmDialog asks for
 * confirmation, and sendEntrust submits the order; its reply arrives in onOrderResult or
 * onOrderError.
 */
package com.obnonia.wealth.trade.stocktrade.specialenturst.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.widget.HVListView;
import com.obnonia.wealth.common.widget.StickyHeadView;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.OrderStatusListener;
import com.obnonia.wealth.trade.common.callback.TradeViewCallback;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;
import com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment;
import com.obnonia.wealth.trade.common.handler.OrderSubmitHandler;
import com.obnonia.wealth.trade.common.handler.DataListQuery;
import com.obnonia.wealth.trade.common.handler.TradeOrderHandler;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.common.helper.KeyboardHelper;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QzxqFragment extends BaseFragment implements TradeViewCallback, OrderStatusListener,
		TradeOrderCallback {

	private static final String TAG = "QzxqFragment";
	@BindView(R.id.tv_gzdh)
	TextView mTvGdzh;
	@BindView(R.id.et_sub_amount)
	EditText mEtSubAmount;
	@BindView(R.id.ll_position)
	LinearLayout mLlPosition;
	@BindView(R.id.rl_dt_zt)
	RelativeLayout mRlDtZt;
	@BindView(R.id.tv_avaiable_amount)
	TextView mTvAvaiableAmount;
	@BindView(R.id.rl_sub_code)
	RelativeLayout mRlSubCode;
	@BindView(R.id.tv_code)
	TextView mTvCode;
	@BindView(R.id.StickyHeadView)
	StickyHeadView mStickyHeadView;
	@BindView(R.id.id_bottomview)
	HVListView mHVListView;
	@BindView(R.id.price_amount_view)
	TradePriceAmountView mPriceAmountView;
	@BindView(R.id.et_sub_price)
	EditText mEtSubPrice;
	@BindView(R.id.tv_code_name)
	TextView mTvCodeName;
	@BindView(R.id.tv_avaiable_money)
	TextView mTvAvaiableMoney;
	private QLSearchCodeFragment searchCodeFragment;
	/**
	 * Read from the arguments in initArguments and passed to loadConfig to pick which list is
	 * shown.
	 */
	int listId;
	/**
	 * Index into app.stockAccountInfo.shareholderAccounts whose text is shown in mTvGdzh; it
	 * starts at 0 and is set by the picker or by selectAccountByMarket.
	 */
	private int accountIndex;
	/**
	 * Read from the arguments. It is passed to the search screen, the keyboards, resetView and
	 * sendOrder, and events whose flags differ from it are ignored.
	 */
	private int tradeType;
	private QlMobileApp app;
	private String entrustExtra;
	private DataListQuery queryPresenter;
	/**
	 * Column layout from onAccountSummary; its ids are needed to decode a tapped row.
	 */
	private QueryResult headInfo;
	/**
	 * Rows from onQuoteList, indexed by the tapped list position.
	 */
	private List<List<StockEntry>> queryData;
	private OrderSubmitHandler entrustPresenter;
	private KeyboardHelper priceKeyboard;
	private KeyboardHelper amountKeyboard;
	private TradeOrderHandler warrantInfoPresenter;
	/**
	 * Latest stock info from onTradeOrder; sendEntrust takes market and category from it. It is an
	 * empty StockInfo until the first reply.
	 */
	private StockInfo currentStockInfo;

	/**
	 * Needs headInfo and queryData, so a row tap only works after onAccountSummary and onQuoteList
	 * have run. Input is cleared before the new code is filled in so an old price or amount never
	 * carries over to another warrant. The stock-info request then fills the available amount and
	 * price and picks the account in onTradeOrder.
	 */
	private StickyHeadView.OnItemClickListener itemClickListener = new StickyHeadView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			StockInfo stockInfo = StockInfoDecoder.decodeStockInfoWithIndex(queryData.get(position), headInfo.ids, 100021);
			clearInput();
			mTvCode.setText(stockInfo.code);
			mTvCodeName.setText(stockInfo.name);
			warrantInfoPresenter.sendStockQuery(stockInfo.code);
		}
	};

	/**
	 * Returned by getTradeParam, which recreates it if it is null.
	 */
	private TradeQueryRequest queryRequest = new TradeQueryRequest();

	@Override
	protected int getLayoutId() {
		return R.layout.ql_fragment_sjwt_qzxq;
	}

	/**
	 * Both values are read back in initArguments while initViews runs.
	 */
	public static QzxqFragment newInstance(int tradeType, int listId) {
		QzxqFragment fragment = new QzxqFragment();
		Bundle args = new Bundle();
		args.putInt("trade_type", tradeType);
		args.putInt("list_id", listId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initViews() {
		// The handlers are only created here; they start working when attachPresenters registers
		// them in onResume or onHiddenChanged.
		queryPresenter = new DataListQuery(this);
		warrantInfoPresenter = new TradeOrderHandler(this);
		entrustPresenter = new OrderSubmitHandler(this);
		currentStockInfo = new StockInfo();
		app = QlMobileApp.getInstance();
		// accountIndex is still 0 here, so this shows the first shareholder account, or an empty
		// string when there is none.
		mTvGdzh.setText(getAccountText(accountIndex));
		initArguments();
		mEtSubPrice.setHint("行权价格");
		mEtSubAmount.setHint("委托数量");
		// The position, limit-price and available-amount rows are hidden.
		mLlPosition.setVisibility(View.GONE);
		mRlDtZt.setVisibility(View.GONE);
		mTvAvaiableAmount.setVisibility(View.GONE);
		initListener();
	}

	/**
	 * 设置列表点击监听
	 */
	private void initListener() {
		mStickyHeadView.setOnItemClickedListener(itemClickListener);
		mPriceAmountView.setEditTouchedListener(editTouchedListener);
	}

	/**
	 * 组装股东号
	 */
	private String getAccountText(int position) {
		// Out-of-range positions, including any position on an empty list, give "". Otherwise the
		// text is the market name, a colon and the account.
		if (app.stockAccountInfo.shareholderAccounts.size() > position) {
			return app.stockAccountInfo.shareholderAccounts.get(position).marketName + ":" + app.stockAccountInfo.shareholderAccounts
					    .get(position).account;
		}
		return "";
	}

	@OnClick({R.id.tv_gzdh, R.id.rl_sub_code, R.id.btn_xq, R.id.tv_money_all})
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.tv_gzdh) {
			// While the search popup is flagged as shown, a tap on the account field does nothing.
			if (searchCodeFragment != null) {
				if (searchCodeFragment.isPopupShown) {
					return;
				}
			}
			showAccountPicker();
		} else if (id == R.id.rl_sub_code) {
			// Opens the search screen with the current code already filled in, and also queries
			// stock info for that code, even when it is empty.
			showSearchCode(mTvCode.getText().toString());
			warrantInfoPresenter.sendStockQuery(mTvCode.getText().toString());
		} else if (id == R.id.btn_xq) {
			exercise();
		} else if (id == R.id.tv_money_all) {
			// Copies the shown available quantity into the amount field.
			mEtSubAmount.setText(mTvAvaiableMoney.getText().toString());
		}
	}

	/**
	 * 委托行权
	 */
	private void exercise() {
		// Checks run in this order and stop at the first failure: the code is present, the code
		// has exactly 6 characters, the price is not 0, the amount is not 0.
		if (TextUtils.isEmpty(mTvCode.getText().toString())) {
			showMessage("请输入股票代码！");
			return;
		}
		if (mTvCode.getText().toString().length() != 6) {
			showMessage("股票代码不正确！");
			return;
		}
		if (mPriceAmountView.getTradePrice() == 0) {
			showMessage("请输入行权价格！");
			return;
		}
		if (mPriceAmountView.getTradeAmount() == 0) {
			showMessage("请输入行权数量！");
			return;
		}
		showConfirmDialog();
	}

	private void showConfirmDialog() {
		List<String> stringList = new ArrayList<>();
		stringList.add("资金账户：" + app.stockAccountInfo.info.account);
		String gdh = mTvGdzh.getText().toString();
		// 去掉股东号前的市场名称和冒号
		if (gdh.length() == 14) {
			gdh = gdh.substring(4);
		} else if (gdh.length() > 3) {
			gdh = gdh.substring(3);
		}
		stringList.add("股东账号：" + gdh);
		stringList.add("代码：" + (mTvCode.getText().toString()));
		stringList.add("名称：" + (mTvCodeName.getText().toString()));
		stringList.add("交易类型：行权");
		stringList.add("行权价格：" + (mPriceAmountView.getTradePrice()));
		stringList.add("行权数量：" + (mPriceAmountView.getTradeAmount()));
		// An empty entry separates the order details from the question.
		stringList.add("");
		stringList.add("确认委托吗？");
		final ToastDialog dialog = new ToastDialog(getContext(),
			"权证行权", "", stringList, false);
		dialog.show();
		// Confirm submits the order; Cancel only dismisses the dialog.
		dialog.setListener(new ConfirmListener() {
			@Override
			public void onConfirm() {
				sendEntrust();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
	}

	private void sendEntrust() {
		// The order is built from what is on screen, so edits made after the stock query are what
		// gets sent. Only market and category come from currentStockInfo.
		StockInfo stockInfo = new StockInfo();
		stockInfo.code = mTvCode.getText().toString();
		stockInfo.name = mTvCodeName.getText().toString();
		stockInfo.price = String.valueOf(mPriceAmountView.getTradePrice());
		stockInfo.amount = String.valueOf(mPriceAmountView.getTradeAmount());
		stockInfo.market = currentStockInfo.market;
		stockInfo.category = currentStockInfo.category;
		// 204、131开头的代码归为类别11
		if (stockInfo.category != 11) {
			if (stockInfo.market == 1) {
				if (stockInfo.code.startsWith("204")) {
					stockInfo.category = 11;
				}
			}
			if (stockInfo.market == 2) {
				if (stockInfo.code.startsWith("131")) {
					stockInfo.category = 11;
				}
			}
		}
		// If the stock query left market at 0, the market is derived from the code.
		if (stockInfo.market == 0) {
			stockInfo.market = MarketCodes.getTradeMarket(stockInfo.code);
		}
		entrustPresenter.sendOrder(stockInfo, tradeType, true, entrustExtra);
	}

	/**
	 * 选择股东
	 */
	private void showAccountPicker() {
		// Lists every shareholder account using the same text as mTvGdzh. The chosen item sets
		// both the label and accountIndex.
		SingleChoiceDialog picker = new SingleChoiceDialog(getContext());
		List<TextItem> list = new ArrayList<>();
		for (int i = 0; i < app.stockAccountInfo.shareholderAccounts.size(); i++) {
			list.add(new TextItem(getAccountText(i)));
		}
		picker.initViews().setTitle("选择账户").setItems(list, new SingleChoiceDialog.OnItemSelectListener() {

			@Override
			public void onItemSelected(int index, TextItem item) {
				mTvGdzh.setText(item.text);
				accountIndex = index;

			}
		});
		picker.show();
	}

	/**
	 * Falls back to index 0 first, then picks the first account whose market equals the given one.
	 * If none matches, the first account stays shown, or "" when the list is empty.
	 */
	private void selectAccountByMarket(int market) {
		accountIndex = 0;
		mTvGdzh.setText(getAccountText(accountIndex));
		for (int i = 0; i < app.stockAccountInfo.shareholderAccounts.size(); i++) {
			if (market == app.stockAccountInfo.shareholderAccounts.get(i).market) {
				accountIndex = i;
				mTvGdzh.setText(getAccountText(accountIndex));
				break;
			}
		}
	}

	/**
	 * 显示查询搜索界面
	 */
	private void showSearchCode(String strCode) {
		// Hides the custom keyboards first so they do not cover the search screen. The search
		// fragment goes on the back stack, so back or hideSearchCode removes it.
		hideKeyboards();
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		searchCodeFragment = QLSearchCodeFragment.newInstanceWithTypeAndCode(strCode, tradeType);
		transaction.add(R.id.fl_content, searchCodeFragment).addToBackStack(QLSearchCodeFragment.class.getSimpleName());
		transaction.commit();
		searchCodeFragment.isPopupShown = true;
	}

	private void initArguments() {
		Bundle bundle = getArguments();
		// Without arguments, tradeType and listId stay 0.
		if (bundle != null) {
			tradeType = bundle.getInt("trade_type");
			listId = bundle.getInt("list_id");
		}
	}

	/**
	 * Starts building the list. onAccountSummary later asks for the rows with refresh.
	 */
	private void requestHeadInfo() {
		queryPresenter.loadConfig(listId);
	}

	@Override
	public void onAccountSummary(QueryResult info) {
		headInfo = info;
		List heads = new ArrayList<>();
		// A null result leaves the list as it was and requests no rows. Item 0 becomes the fixed
		// column and the others become scrolling headers; for example, 5 items give 1 fixed column
		// and 4 scrolling headers.
		if (headInfo != null) {
			mStickyHeadView.setListView(mHVListView);
			mStickyHeadView.setScrollFiledNum(3);
			for (int i = 1; i < headInfo.items.size(); i++) {
				heads.add(headInfo.items.get(i));
			}
			mStickyHeadView.setHeadGroupData(heads);
			if (headInfo.items.size() > 0) {
				mStickyHeadView.setFixHead(headInfo.items.get(0).name);
			}
			mStickyHeadView.setIsSupportSort(false);
			mStickyHeadView.setIsShowFixTextView(true);
			// Rows are requested only after the headers are set up.
			queryPresenter.refresh("trade_query_stock");
		}
	}

	@Override
	public void onQuoteList(List<List<StockEntry>> data) {
		queryData = data;
		mStickyHeadView.setData(queryData);
	}

	@Override
	public void onOrderResult(EntrustResult result) {
		// Success is shown only when an entrust number comes back; otherwise nothing happens.
		if (!TextUtils.isEmpty(result.entrustNo)) {
			showMessage("委托成功,合约编号：" + result.entrustNo);
			hideKeyboards();
			clearInput();
		}
	}

	@Override
	public void onOrderError(String msg) {
		// On an error the entered order is discarded as well as reported.
		showMessage(msg);
		clearInput();
		hideKeyboards();
	}

	@Override
	public TradeQueryRequest getTradeParam() {
		if (queryRequest == null) {
			queryRequest = new TradeQueryRequest();
		}
		return queryRequest;
	}

	private void showMessage(String content) {
		showAlert(getContext(), "提示", content);
	}

	/**
	 * Clears the code, name and available quantity, and resets the price and amount for tradeType.
	 */
	private void clearInput() {
		mTvCode.setText("");
		mTvCodeName.setText("");
		mTvAvaiableMoney.setText("");
		mPriceAmountView.resetView(tradeType);
	}

	/**
	 * Each keyboard is null until its field is first touched.
	 */
	private void hideKeyboards() {
		if (priceKeyboard != null) {
			if (priceKeyboard.isKeyboardVisible()) {
				priceKeyboard.hide();
			}
		}
		if (amountKeyboard != null) {
			if (amountKeyboard.isKeyboardVisible()) {
				amountKeyboard.hide();
			}
		}
	}

	/**
	 * 搜索界面选中代码后的回调
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(OrderItem cjcxItem) {
		// Events for another trade type, and events with an empty code, are ignored. A type of 0
		// is filled in on the event object from the code.
		if (cjcxItem.flags != tradeType) {
			return;
		}
		if (TextUtils.isEmpty(cjcxItem.code)) {
			return;
		}
		if (cjcxItem.type == 0) {
			cjcxItem.type = (byte) MarketCodes.getHqMarket(cjcxItem.code);
		}
		clearInput();
		mTvCode.setText(cjcxItem.code);
		mTvCodeName.setText(cjcxItem.name);
		warrantInfoPresenter.sendStockQuery(cjcxItem.code);
	}

	@Override
	public void onResume() {
		// The code between the braces runs only when isHidden() is false. The subscription is guarded by
		// isRegistered(this), and presenters are attached before the head request goes out.
		super.onResume();
		if (!isHidden()) {
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			attachPresenters();
			requestHeadInfo();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The event subscription is dropped only here. onPause and hiding detach the handlers but
		// keep the subscription.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	private void attachPresenters() {
		queryPresenter.register();
		entrustPresenter.register();
		warrantInfoPresenter.register();

	}

	/**
	 * Unlike attachPresenters, each handler is null-checked before it is unregistered.
	 */
	private void detachPresenters() {
		if (queryPresenter != null) {
			queryPresenter.unregister();
		}
		if (entrustPresenter != null) {
			entrustPresenter.unregister();
		}
		if (warrantInfoPresenter != null) {
			warrantInfoPresenter.unregister();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		detachPresenters();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Input is cleared on every visibility change, and again when hiding after the search
		// screen is popped.
		clearInput();
		if (!hidden) {
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			hideKeyboards();
			attachPresenters();
			requestHeadInfo();
		} else {
			hideSearchCode();
			detachPresenters();
			clearInput();
		}
	}

	private void hideSearchCode() {
		if (searchCodeFragment != null) {
			searchCodeFragment.isPopupShown = false;
		}
		// Pops the top of the child back stack, which is the search screen if one was added.
		getChildFragmentManager().popBackStack();
	}

	public void onStockDetail(StockInfo stockInfo) {
	}

	@Override
	public void onTradeOrder(StockInfo stockInfo) {
		// Stores the reply and selects the account for its market. An empty sellHoldQuantity shows
		// "0", and an empty entrustPrice sets the price to "0.0".
		currentStockInfo = stockInfo;
		selectAccountByMarket(currentStockInfo.market);
		if (TextUtils.isEmpty(stockInfo.sellHoldQuantity)) {
			mTvAvaiableMoney.setText("0");
		} else {
			mTvAvaiableMoney.setText(stockInfo.sellHoldQuantity);
		}
		if (TextUtils.isEmpty(stockInfo.entrustPrice)) {
			mPriceAmountView.setTradePrice("0.0");
		} else {
			mPriceAmountView.setTradePrice(stockInfo.entrustPrice);
		}
	}

	@Override
	public void onStockTradeReady() {
	}

	@Override
	public void onStockTradeExpired() {
	}

	@Override
	public void onTradeOrderError(String msg) {
	}

	public void onMessage(String msg) {
	}

	/**
	 * Receives a quantity picked on the amount keyboard and lets the price/amount view fill the
	 * amount from it.
	 */
	private KeyboardHelper.OnQuantityListener quantityListener = new KeyboardHelper.OnQuantityListener() {

		@Override
		public void onQuantitySelected(String quantity) {
			mPriceAmountView.fillAmountByRatio(quantity);
		}
	};
	/**
	 * Each touch creates a new keyboard for the touched field and replaces the stored one; mode 1
	 * is used for price and 2 for amount. The system keyboard is disabled so only this one
	 * appears.
	 */
	private TradePriceAmountView.EditTouchedListener editTouchedListener = new TradePriceAmountView.EditTouchedListener() {

		@Override
		public void onPriceEditTouched(EditText etView) {
			priceKeyboard = new KeyboardHelper(context, etView, 1, rootView, tradeType);
			priceKeyboard.disableSystemKeyboard();
			priceKeyboard.show();
			priceKeyboard.setOnConfirmListener(keyboardListener);
		}

		@Override
		public void onAmountEditTouched(EditText etView) {
			amountKeyboard = new KeyboardHelper(context, etView, 2, rootView, tradeType);
			amountKeyboard.disableSystemKeyboard();
			amountKeyboard.show();
			amountKeyboard.setOnConfirmListener(keyboardListener);
			amountKeyboard.setOnQuantityListener(quantityListener);
		}
	};
	/**
	 * Confirming on either keyboard does nothing further here.
	 */
	private KeyboardHelper.OnConfirmListener keyboardListener = new KeyboardHelper.OnConfirmListener() {
		@Override
		public void onConfirm() {
		}
	};

}
