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
import com.obnonia.wealth.hq.bean.CellData;
import com.obnonia.wealth.hq.bean.SelectItem;
import com.obnonia.wealth.hq.event.SelectCodeEvent;
import com.obnonia.wealth.hq.widget.ListSelectDialog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.QueryHeadInfo;
import com.obnonia.wealth.trade.common.bean.QueryRequest;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.DialogCallback;
import com.obnonia.wealth.trade.common.callback.EntrustCallback;
import com.obnonia.wealth.trade.common.callback.QueryCallback;
import com.obnonia.wealth.trade.common.callback.TradeConfigCallback;
import com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment;
import com.obnonia.wealth.trade.common.presenter.EntrustPresenter;
import com.obnonia.wealth.trade.common.presenter.QueryPresenter;
import com.obnonia.wealth.trade.common.presenter.TradeConfigPresenter;
import com.obnonia.wealth.trade.common.utils.ConfirmDialog;
import com.obnonia.wealth.trade.common.utils.StockCodeUtils;
import com.obnonia.wealth.trade.common.utils.TradeDataUtils;
import com.obnonia.wealth.trade.common.utils.TradeKeyboard;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;
import com.obnonia.wealth.trade.stocktrade.specialenturst.fragment.callback.WarrantInfoCallback;
import com.obnonia.wealth.trade.stocktrade.specialenturst.fragment.presenter.WarrantInfoPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QzxqFragment extends BaseFragment implements QueryCallback, EntrustCallback, TradeConfigCallback,
		WarrantInfoCallback {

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
	int listId;
	private int accountIndex;
	private int tradeType;
	private QlMobileApp app;
	private String entrustExtra;
	private QueryPresenter queryPresenter;
	private QueryHeadInfo headInfo;
	private List<List<CellData>> queryData;
	private EntrustPresenter entrustPresenter;
	private TradeKeyboard priceKeyboard;
	private TradeKeyboard amountKeyboard;
	private TradeConfigPresenter configPresenter;
	private WarrantInfoPresenter warrantInfoPresenter;
	private StockInfo currentStockInfo;

	/**
	 * Needs both headInfo and queryData, so a row tap only works after onHeadInfo and onQueryData
	 * have run. Input is cleared before the new code is filled in so an old price or amount never
	 * carries over to another warrant. The stock-info request then fills the available amount and
	 * price and picks the account in onStockInfo.
	 */
	private StickyHeadView.OnItemClickListener itemClickListener = new StickyHeadView.OnItemClickListener() {
		@Override
		public void onItemClick4(AdapterView<?> parent, View view, int position, long id) {
			StockInfo stockInfo = TradeDataUtils.decodeStockInfoWithIndex(queryData.get(position), headInfo.fields, 100021);
			clearInput();
			mTvCode.setText(stockInfo.code);
			mTvCodeName.setText(stockInfo.name);
			warrantInfoPresenter.requestStockInfo(stockInfo.code);
		}
	};

	private QueryRequest queryRequest = new QueryRequest();

	@Override
	protected int getLayoutId() {
		return R.layout.ql_fragment_sjwt_qzxq;
	}

	/**
	 * The "trade_type" and "list_id" keys must match the ones read in initArguments.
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
	protected void initView() {
		queryPresenter = new QueryPresenter(this);
		configPresenter = new TradeConfigPresenter(this);
		warrantInfoPresenter = new WarrantInfoPresenter(this);
		entrustPresenter = new EntrustPresenter(this);
		currentStockInfo = new StockInfo();
		app = QlMobileApp.getInstance();
		// accountIndex is still 0 here, so the first shareholder is shown, or empty text if there
		// are none.
		mTvGdzh.setText(getAccountText(accountIndex));
		initArguments();
		mEtSubPrice.setHint("行权价格");
		mEtSubAmount.setHint("委托数量");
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
	}

	/**
	 * 组装股东号
	 */
	private String getAccountText(int position) {
		// Returns empty text when position is past the end of the list, including when the list is
		// empty.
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
			if (searchCodeFragment != null) {
				if (searchCodeFragment.isShowing) {
					return;
				}
			}
			showAccountPicker();
		} else if (id == R.id.rl_sub_code) {
			showSearchCode(mTvCode.getText().toString());
			warrantInfoPresenter.requestStockInfo(mTvCode.getText().toString());
		} else if (id == R.id.btn_xq) {
			exercise();
		} else if (id == R.id.tv_money_all) {
			// Copies the shown available amount into the amount field.
			mEtSubAmount.setText(mTvAvaiableMoney.getText().toString());
		}
	}

	/**
	 * 委托行权
	 */
	private void exercise() {
		// The checks run in this order: empty code, then a code that is not exactly 6 characters,
		// then zero price, then zero amount. The first failure shows its message and stops.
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
		} else {
			gdh = gdh.substring(3);
		}
		stringList.add("股东账号：" + gdh);
		stringList.add("代码：" + (mTvCode.getText().toString()));
		stringList.add("名称：" + (mTvCodeName.getText().toString()));
		stringList.add("交易类型：行权");
		stringList.add("行权价格：" + (mPriceAmountView.getTradePrice()));
		stringList.add("行权数量：" + (mPriceAmountView.getTradeAmount()));
		stringList.add("");
		stringList.add("确认委托吗？");
		final ConfirmDialog dialog = new ConfirmDialog(getContext(),
			"权证行权", "", stringList, false);
		dialog.show();
		dialog.setOnClickCallback(new DialogCallback() {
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
		StockInfo stockInfo = new StockInfo();
		stockInfo.code = mTvCode.getText().toString();
		stockInfo.name = mTvCodeName.getText().toString();
		stockInfo.price = String.valueOf(mPriceAmountView.getTradePrice());
		stockInfo.amount = String.valueOf(mPriceAmountView.getTradeAmount());
		stockInfo.market = 2;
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
		if (stockInfo.market == 0) {
			stockInfo.market = StockCodeUtils.getMarket(stockInfo.code);
		}
		entrustPresenter.entrust(stockInfo, tradeType, true, entrustExtra);
	}

	/**
	 * 选择股东
	 */
	private void showAccountPicker() {
		ListSelectDialog picker = new ListSelectDialog(getContext());
		List<SelectItem> list = new ArrayList<>();
		for (int i = 0; i < app.stockAccountInfo.shareholderAccounts.size(); i++) {
			list.add(new SelectItem(getAccountText(i)));
		}
		picker.init().title("选择账户").items(list, new ListSelectDialog.OnSelectListener() {

			@Override
			public void onSelect(int index, SelectItem item) {
				mTvGdzh.setText(item.text);
				accountIndex = index;

			}
		});
		picker.showDialog();
	}

	/**
	 * Falls back to index 0 when no shareholder matches the market, and the first match wins.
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
		hideKeyboards();
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		searchCodeFragment = QLSearchCodeFragment.newInstance(strCode, tradeType);
		transaction.add(R.id.fl_content, searchCodeFragment).addToBackStack(QLSearchCodeFragment.class.getSimpleName());
		transaction.commit();
		// Set after the commit; onClick reads this flag to ignore account-picker taps while the
		// search screen is up.
		searchCodeFragment.isShowing = true;
	}

	private void initArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			tradeType = bundle.getInt("trade_type");
			listId = bundle.getInt("list_id");
		}
	}

	private void requestHeadInfo() {
		queryPresenter.requestHeadInfo(listId);
	}

	@Override
	public void onHeadInfo(QueryHeadInfo info) {
		// Column 0 becomes the fixed head and the remaining heads become the scrolling group. Rows
		// are requested only after the head arrives, so row taps can decode against
		// headInfo.fields. A null info leaves the list empty and sends no query.
		headInfo = info;
		List heads = new ArrayList<>();
		if (headInfo != null) {
			mStickyHeadView.setListView(mHVListView);
			mStickyHeadView.setScrollFiledNum(3);
			for (int i = 1; i < headInfo.heads.size(); i++) {
				heads.add(headInfo.heads.get(i));
			}
			mStickyHeadView.setHeadGroupData(heads);
			if (headInfo.heads.size() > 0) {
				mStickyHeadView.setFixHead(headInfo.heads.get(0).title);
			}
			mStickyHeadView.setIsSupportSort(false);
			mStickyHeadView.setIsShowFixTextView(true);
			queryPresenter.requestQuery("trade_query_stock");
		}
	}

	@Override
	public void onQueryData(List<List<CellData>> data) {
		queryData = data;
		mStickyHeadView.setListData(queryData);
	}

	@Override
	public void onEntrustSuccess(EntrustResult result) {
		// With an empty contract number nothing is shown and the input is kept.
		if (!TextUtils.isEmpty(result.contractNo)) {
			showMessage("委托成功,合约编号：" + result.contractNo);
			hideKeyboards();
			clearInput();
		}
	}

	@Override
	public void onError(String msg) {
		showMessage(msg);
		clearInput();
		hideKeyboards();
	}

	@Override
	public QueryRequest getQueryRequest() {
		// Recreated if it is null, so callers never get null.
		if (queryRequest == null) {
			queryRequest = new QueryRequest();
		}
		return queryRequest;
	}

	private void showMessage(String content) {
		showAlertDialog(getContext(), "提示", content);
	}

	private void clearInput() {
		mTvCode.setText("");
		mTvCodeName.setText("");
		mTvAvaiableMoney.setText("");
		mPriceAmountView.reset(tradeType);
	}

	private void hideKeyboards() {
		if (priceKeyboard != null) {
			if (priceKeyboard.isShowing()) {
				priceKeyboard.hideKeyboard();
			}
		}
		if (amountKeyboard != null) {
			if (amountKeyboard.isShowing()) {
				amountKeyboard.hideKeyboard();
			}
		}
	}

	/**
	 * 搜索界面选中代码后的回调
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SelectCodeEvent cjcxItem) {
		// Ignores selections made for another trade type. The search fragment is created with this
		// fragment's tradeType, so its events match.
		if (cjcxItem.tradeType != tradeType) {
			return;
		}
		if (TextUtils.isEmpty(cjcxItem.code)) {
			return;
		}
		// A category of 0 is filled in from the code.
		if (cjcxItem.category == 0) {
			cjcxItem.category = (byte) StockCodeUtils.getCategory(cjcxItem.code);
		}
		clearInput();
		mTvCode.setText(cjcxItem.code);
		mTvCodeName.setText(cjcxItem.name);
		warrantInfoPresenter.requestStockInfo(cjcxItem.code);
	}

	@Override
	public void onResume() {
		// The code between the braces runs only when isHidden() is false. The subscription is guarded by
		// b(this), and presenters are attached before the head request goes out.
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
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	private void attachPresenters() {
		queryPresenter.register();
		entrustPresenter.register();
		configPresenter.register();
		warrantInfoPresenter.register();

	}

	/**
	 * Null checks let detach run even if the presenters were never created.
	 */
	private void detachPresenters() {
		if (queryPresenter != null) {
			queryPresenter.unregister();
		}
		if (entrustPresenter != null) {
			entrustPresenter.unregister();
		}
		if (configPresenter != null) {
			configPresenter.unregister();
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
		clearInput();
		if (!hidden) {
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
			searchCodeFragment.isShowing = false;
		}
		getChildFragmentManager().popBackStack();
	}

	@Override
	public void onStockDetail(StockInfo stockInfo) {
	}

	@Override
	public void onStockInfo(StockInfo stockInfo) {
		currentStockInfo = stockInfo;
		// Picks the first shareholder whose market matches. A missing amount shows "0" and a
		// missing price shows "0.0", so the fields are never left blank after a lookup.
		selectAccountByMarket(currentStockInfo.market);
		if (TextUtils.isEmpty(stockInfo.amount)) {
			mTvAvaiableMoney.setText("0");
		} else {
			mTvAvaiableMoney.setText(stockInfo.amount);
		}
		if (TextUtils.isEmpty(stockInfo.price)) {
			mPriceAmountView.setTradePrice("0.0");
		} else {
			mPriceAmountView.setTradePrice(stockInfo.price);
		}
	}

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onRequestEnd() {
	}

	@Override
	public void onQueryError(String msg) {
	}

	@Override
	public void onMessage(String msg) {
	}

	private TradeKeyboard.OnQuantitySelectedListener quantityListener = new TradeKeyboard.OnQuantitySelectedListener() {

		@Override
		public void onQuantitySelected(String quantity) {
			mPriceAmountView.fillQuantity(quantity);
		}
	};
	private TradePriceAmountView.OnEditTouchedListener editTouchedListener = new TradePriceAmountView.OnEditTouchedListener() {

		@Override
		public void onPriceEditTouched(EditText etView) {
			// A new keyboard is built on every touch. Type 1 is for price and type 2 for amount,
			// and only the amount keyboard gets the quantity listener. hideKeyboards null-checks
			// both because they exist only after the first touch.
			priceKeyboard = new TradeKeyboard(context, etView, 1, rootView, tradeType);
			priceKeyboard.initView();
			priceKeyboard.showKeyboard();
			priceKeyboard.setOnKeyboardActionListener(keyboardListener);
		}

		@Override
		public void onAmountEditTouched(EditText etView) {
			amountKeyboard = new TradeKeyboard(context, etView, 2, rootView, tradeType);
			amountKeyboard.initView();
			amountKeyboard.showKeyboard();
			amountKeyboard.setOnKeyboardActionListener(keyboardListener);
			amountKeyboard.setOnQuantitySelectedListener(quantityListener);
		}
	};
	private TradeKeyboard.OnKeyboardActionListener keyboardListener = new TradeKeyboard.OnKeyboardActionListener() {
		@Override
		public void onAction() {
		}
	};

}
