/*
 * Lets the user repay borrowed securities directly. Typing a six-digit code requests a quote. The
 * quote arriving in onToggle and the holdings list arriving in onOrderList fill the name and
 * available-amount labels. A confirmed submission sends code, market and amount through the order
 * presenter. Separately, the config list "titles_直接还券列表" builds a row of segment buttons, each
 * backed by a RzrqListFragment. That fragment is added to rl_content when first shown and
 * afterwards only hidden or shown. EventBus events carrying a StockInfo for the same trade type
 * clear the inputs and request that stock's quote. Presenters and the EventBus subscription are
 * active only while the fragment is resumed and not hidden.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.segmented.SegmentedGroup;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderListListener;
import com.obnonia.wealth.trade.common.handler.HoldingListQuery;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqErrorCallback;
import com.obnonia.wealth.trade.rzrqtrade.presenter.RzrqOrderPresenter;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockListWithTitleCallback;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConfigListLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直接还券
 */
public class RzrqZJHQFragment extends BaseFragment implements ToggleCallback, TradeOrderListListener, RzrqErrorCallback, StockListWithTitleCallback {
    private static final String TAG = "RzrqZJHQFragment";

    @BindView(2131493621)
    SegmentedGroup segmented_Group;

    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.et_code)
    EditText mEtcode;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.et_amount)
    EditText mEtAmount;
    @BindView(2131493845)
    TextView mTvCodeName;

    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.ll_repay_avail_amount)
    LinearLayout mLlAvailAmount;

    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.Rl_debt_amount)
    RelativeLayout mRlDebtAmount;

    @BindView(2131493791)
    TextView mTvAvailableAmount;
    private ConfigListLoader titlePresenter;
    private RetryRequestHandler quotePresenter;
    private HoldingListQuery assetPresenter;
    private RzrqOrderPresenter repayPresenter;
    private int tradeType;
    /**
     * Segment configs from onConfigsLoaded: each label becomes a button's text, and each hint
     * supplies the list type for that segment's fragment.
     */
    private List<PriceInfo> segmentList;
    /**
     * selectedIndex is the tab whose fragment is showing. clickedIndex is the last tab tapped, and
     * on the first build it picks which tab to show.
     */
    private int selectedIndex = 0;
    private int clickedIndex = 0;

    /**
     * Kept in step with the radio buttons, whose view ids are these same indexes.
     */
    private List<Fragment> fragmentList;
    /**
     * Latest holdings from onOrderList; null until the first list arrives.
     */
    private List<StockInfo> tradeInfoList;
    /**
     * Last quote received. It starts as a new Security so that marketOf and refreshStockInfo have
     * an object to read before any quote arrives.
     */
    private Security stockQuote;
    private QlMobileApp app;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_rzrq_zjhq;
    }


    public static RzrqZJHQFragment newInstance(int tradeType) {
        RzrqZJHQFragment fragment = new RzrqZJHQFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // EventBus rejects registering the same subscriber twice, so the isRegistered check
            // guards against a resume that follows an earlier registration.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            quotePresenter.register();
            assetPresenter.register();
            repayPresenter.register();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (quotePresenter != null) quotePresenter.unregister();
        if (assetPresenter != null) assetPresenter.unregister();
        if (repayPresenter != null) repayPresenter.unregister();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            quotePresenter.register();
            assetPresenter.register();
            repayPresenter.register();
        } else {
            // Hiding also ends the EventBus subscription, so stock events posted while the
            // fragment is hidden are not received.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            quotePresenter.unregister();
            assetPresenter.unregister();
            repayPresenter.unregister();
        }
    }

    @Override
    protected void initViews() {
        app = QlMobileApp.getInstance();
        // readArguments runs first so tradeType is set before the segment fragments are created
        // with it in showSegments.
        readArguments();
        stockQuote = new Security();
        quotePresenter = new RetryRequestHandler(this);
        titlePresenter = new ConfigListLoader(this);
        assetPresenter = new HoldingListQuery(this);
        repayPresenter = new RzrqOrderPresenter(this);
        // The segment list arrives later, in onConfigsLoaded, which builds the tabs and
        // fragments.
        titlePresenter.loadConfigs("titles_直接还券列表");
        addCodeWatcher();
        segmented_Group.setTintColor(getResources().getColor(R.color.qlColorRedBG));
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
        }
    }

    @OnClick(2131492954)
    public void onClick() {
        onSubmit();
    }

    private void onSubmit() {
        if (TextUtils.isEmpty(mEtcode.getText().toString())) {
            showDialog("请输入证券代码");
        } else if (TextUtils.isEmpty(mEtAmount.getText().toString()) || Integer.parseInt(mEtAmount.getText().toString()) == 0) {
            showDialog("请输入还券数量");
        } else {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {

        final String businessName = MarketCodes.getBusinessName(tradeType);
        List<String> msgList = new ArrayList<>();
        // Assumes app.rzrqAccountInfo and its info are already loaded when the dialog opens.
        msgList.add("资金账号：" + app.rzrqAccountInfo.info.account);
        // The holder account and the submitted market both come from marketOf the typed code.
        msgList.add("股东账号：" + app.rzrqAccountInfo.getShareholderAccount(marketOf(mEtcode.getText().toString())));
        msgList.add("还款方式：按证券还");
        msgList.add("证券代码：" + mEtcode.getText().toString());
        msgList.add("还券数量：" + mEtAmount.getText().toString());
        // The empty entry puts a blank line between the order details and the closing question.
        msgList.add("");
        msgList.add("您是否确认以上" + businessName + "委托？");

        final ToastDialog dialog = new ToastDialog(getContext(), businessName, "", msgList, false);

        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitRepayment();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }


    private void submitRepayment() {
        // Built from the field texts at confirm time, so the order uses whatever the fields hold
        // when the user taps confirm.
        StockInfo stock = new StockInfo();
        stock.code = mEtcode.getText().toString();
        stock.market = marketOf(stock.code);
        stock.amount = mEtAmount.getText().toString();
        repayPresenter.submitOrder(stock);
    }

    // The last quote's market when that quote is for code, else the trade market of code itself.
    private int marketOf(String code) {
        // Example: if the last quote's code equals the typed code, the quote's typeCode is the
        // market. For any other code, or before any quote, MarketCodes.getTradeMarket derives it
        // from the code alone.
        return TextUtils.equals(code, stockQuote.code) ? stockQuote.typeCode : MarketCodes.getTradeMarket(code);
    }

    private void addCodeWatcher() {
        mEtcode.addTextChangedListener(codeWatcher);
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
            // Only a text of exactly six characters sends a request, with the hq market taken from
            // MarketCodes.getHqMarket of that code. Clearing the field, or typing fewer or more
            // characters, sends nothing.
            if (s.length() == 6) {
                quotePresenter.sendRequest(MarketCodes.getHqMarket(s.toString()), s.toString());
                requestQuote(MarketCodes.getHqMarket(s.toString()), s.toString());
            }
        }
    };

    private void showSegments() {
        List<String> segmentData = new ArrayList<>();
        for (int i = 0; i < segmentList.size(); i++) {
            segmentData.add(segmentList.get(i).label);
            //创建RadioButton
            RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.ql_view_segmented_button, null);
            radioButton.setText(segmentData.get(i));
            // The button's id is its segment index, which tabClickListener reads back as
            // clickedIndex.
            radioButton.setId(i);
            radioButton.setOnClickListener(tabClickListener);
            segmented_Group.addView(radioButton);
        }

        //创建Fragment
        fragmentList = new ArrayList<>();
        for (int i = 0; i < segmentList.size(); i++) {
            // Each fragment's list type is the integer that StringUtil.getIntField takes from
            // field 2 of the segment's hint, split on '_'.
            fragmentList.add(RzrqListFragment.newInstance(tradeType, StringUtil.getIntField(segmentList.get(i).hint, 2, '_')));
        }

        // Guards against a clickedIndex beyond the fragment list. With clickedIndex 0 and one
        // segment, 0 + 1 > 1 is false, so the first tab is checked and shown.
        if (clickedIndex + 1 > fragmentList.size()) {
            return;
        }
        ((RadioButton) segmented_Group.getChildAt(clickedIndex)).setChecked(true);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.rl_content, fragmentList.get(clickedIndex));   //显示选中的Fragment
        // commitAllowingStateLoss does not throw when the fragment's state has already been saved,
        // which matters because this runs from the config callback rather than a lifecycle step.
        fragmentTransaction.commitAllowingStateLoss();
        // Recording the shown tab lets the first tap on another tab hide the right fragment.
        selectedIndex = clickedIndex;
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            clickedIndex = v.getId();//记录当前的状态
            if (clickedIndex == selectedIndex) {//如果相同，没必要进入
                return;
            }
            // An id beyond the fragment list is ignored, leaving the current tab showing.
            if (clickedIndex + 1 > fragmentList.size()) {
                return;
            }
            Fragment from = fragmentList.get(selectedIndex);
            Fragment to = fragmentList.get(clickedIndex);
            switchTab(from, to);
            // selectedIndex changes only after the switch, so a repeated tap on the shown tab
            // returns early above.
            selectedIndex = clickedIndex;
        }
    };

    // 隐藏当前页并切换到目标页
    private void switchTab(Fragment from, Fragment to) {
        if (from != to) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // Both branches hide from. Which second call runs depends only on to.isAdded().
            if (!to.isAdded()) {
                // A fragment not yet added is added here on its first visit; later visits only
                // show it, so each list fragment keeps its state between switches.
                ft.hide(from).add(R.id.rl_content, to).commit();
            } else {
                ft.hide(from).show(to).commit();
            }
        }
    }


    private void requestQuote(int market, String code) {
        quotePresenter.sendRequest(market, code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair stockInfo) {
        int tradeType = stockInfo.getCode();
        // The event's code carries a trade type, and events for other trade types are ignored.
        if (this.tradeType == tradeType) {
            Object obj = stockInfo.getValue();
            if (obj instanceof StockInfo) {
                StockInfo info = (StockInfo) obj;
                // Inputs are cleared first. The quote reply then refills the code through
                // refreshStockInfo, which writes stockQuote.code only into an empty field.
                // Clearing the code leaves length 0, so the watcher sends no extra request.
                clearInputs();
                requestQuote(info.market, info.code);
            }
        }
    }

    private void clearInputs() {
        mEtcode.setText("");
        mTvCodeName.setText("");
    }

    @Override
    public void onConfigsLoaded(List<PriceInfo> segments, String type) {
        segmentList = segments;
        // An empty list builds no buttons or fragments and leaves fragmentList null.
        if (segmentList.size() > 0) {
            showSegments();
        }
    }

    @Override
    public void onToggle(boolean refreshData, Security quote) {
        // Only calls with refreshData false replace the stored quote; other calls are ignored
        // here.
        if (!refreshData) {
            this.stockQuote = quote;
            refreshStockInfo();
        }
    }

    private void refreshStockInfo() {
        // A code the user has typed is kept; only an empty field takes the quote's code.
        if (TextUtils.isEmpty(mEtcode.getText().toString())) {
            mEtcode.setText(stockQuote.code);
        }
        mTvCodeName.setText(stockQuote.name);
        // Both amount rows become visible on the first call, from either a quote or a holdings
        // list.
        mRlDebtAmount.setVisibility(View.VISIBLE);
        mLlAvailAmount.setVisibility(View.VISIBLE);
        // Example: quote code "000001" and a holding with that code and availableAmount "300" show
        // 300. If that holding's availableAmount is empty, the label shows "0".
        mTvAvailableAmount.setText("0");
        if (tradeInfoList != null && tradeInfoList.size() > 0) {
            for (int i = 0; i < tradeInfoList.size(); i++) {
                // The loop does not stop at a match, so the last matching holding wins. With no
                // match, the amount shows "0".
                if (TextUtils.equals(stockQuote.code, tradeInfoList.get(i).code)) {
                    mTvAvailableAmount.setText(TextUtils.isEmpty(tradeInfoList.get(i).availableAmount) ? "0" : tradeInfoList.get(i).availableAmount);
                }
            }
        }
    }

    @Override
    public void onOrderList(List<StockInfo> stockInfoList) {//持仓数据
        DebugLog.logInfoWithTag(TAG, "tradeInfoList:" + stockInfoList.size());
        // The new list is matched at once against the current quote, which may still be the
        // starting Security if no quote has arrived.
        tradeInfoList = stockInfoList;
        refreshStockInfo();
    }

    @Override
    public void onWarning(String msg) {
        // An empty warning counts as a sent order and shows 委托已发送; any other text is shown as
        // given.
        if (TextUtils.isEmpty(msg)) {
            showDialog("委托已发送");
        } else {
            showDialog(msg);
        }
    }

    @Override
    public void onStatusChanged(String status) {
        showDialog(status);
    }


    private void showDialog(String msg) {
        showAlert(getContext(), "提示", msg);
    }


}
