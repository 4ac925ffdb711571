/*
 * Runs a form for submitting a vote declaration on a security: a five-character code, a notice
 * number, an advice number and agree, oppose and abstain amounts. Choosing a code through the
 * search screen, the stock list or a quote callback fills the code fields and sends a quote
 * request and a stock query. onTradeOrder then asks orderSubHandler for the code's vote items,
 * which return through onItemsGrouped to fill the notice and advice choices. Submitting runs
 * validateInput, a confirmation dialog and submitVote, and both result callbacks clear the form
 * and show an alert.
 */
package com.obnonia.wealth.trade.stocktrade.sgt.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;
import com.obnonia.wealth.trade.common.handler.TradeOrderHandler;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment;
import com.obnonia.wealth.trade.common.widget.TradeOnlyAmountView;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListFragment;
import com.obnonia.wealth.trade.stocktrade.ggt.bean.GgtOrder;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.SubmitCallback;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.QuoteListCallback;
import com.obnonia.wealth.trade.stocktrade.ggt.handler.ModifyOrderHandler;
import com.obnonia.wealth.trade.stocktrade.ggt.handler.StockCodeListHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every handler made in initViews receives this fragment, so their results come back through the
 * callback methods below.
 */
public class SGTVoteFragment extends BaseFragment implements ToggleCallback, TradeOrderCallback,SubmitCallback,QuoteListCallback {

    private static final String TAG = SGTVoteFragment.class.getSimpleName();
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.btn_sub_mr)
    Button mBtnCommit;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.amount_view_opposite)
    TradeOnlyAmountView mAmountOppoView;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.amount_view_abondon)
    TradeOnlyAmountView mAmountAbondonView;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.amount_view_aggree)
    TradeOnlyAmountView mAmountAgreeView;
    @BindView(R.id.tv_advice_code)
    TextView mTvAdviceCode;
    @BindView(R.id.tv_notice_code)
    TextView mTvNoticeCode;
    @BindView(R.id.stockfiveview)
    StockFiveView mStockFiveView;
    @BindView(R.id.tv_isin_code)
    TextView mTvIsinCode;
    /**
     * 证券简称
     */
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;
    /**
     * 股票代码
     */
    @BindView(R.id.tv_code)
    TextView mTvCode;
    /**
     * Trade type from the arguments; events whose trade type differs are ignored, and it is passed
     * to the search screen, the stock list and the market lookup in submitVote.
     */
    private int tradeType;

    private QLSearchCodeFragment searchCodeFragment;
    private RetryRequestHandler handler;
    private TradeOrderHandler tradeOrderHandler;
    private StockCodeListHandler orderSubHandler;
    /**
     * Replaced by onTradeOrder with the queried stock, whose tradeFlag is set to 13 there.
     */
    private StockInfo stockInfo;
    /**
     * All vote items of the current code; collectAdviceCodes filters them by the notice code on
     * screen.
     */
    private List<StockInfo> voteItems;
    /**
     * Choices for the notice dialog, set by onItemsGrouped.
     */
    private List<String> noticeCodes;
    /**
     * Choices for the advice dialog, rebuilt from voteItems whenever the notice code changes.
     */
    private List<String> adviceCodes;
    private ModifyOrderHandler votePresenter;
    private QlMobileApp qlMobileApp;
    /**
     * List id from the arguments, only passed on to StockListFragment.
     */
    private int listId;

    @BindView(R.id.tv_gzdh2)
    TextView mTv_gzdh2;

    /**
     * Both values go into the argument bundle under "trade_type" and "list_id", so readArguments
     * can restore them after the fragment is recreated.
     */
    public static SGTVoteFragment newInstance(int tradeType,int listId) {
        SGTVoteFragment fragment = new SGTVoteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type",tradeType);
        bundle.putInt("list_id",listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_ggt_vote;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Handlers register only while visible; a hidden fragment registers in onHiddenChanged
        // instead. orderSubHandler is not registered here, since onTradeOrder registers it before
        // each query.
        if(!isHidden()){
            // EventBus throws when a subscriber registers twice, and both onStart and
            // onHiddenChanged can reach this point.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            handler.register();
            tradeOrderHandler.register();
            votePresenter.register();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            handler.register();
            tradeOrderHandler.register();
            votePresenter.register();
        }else{
            // Hiding pops one back-stack entry, removing a search screen added by showSearchCode,
            // and detaches every handler so no result lands on a hidden form.
            clearBackStack();
            handler.unregister();
            tradeOrderHandler.unregister();
            votePresenter.unregister();
            orderSubHandler.unregister();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The null checks let this run even when initViews has not created the handlers.
        if (handler != null) {
            handler.unregister();
        }
        if (tradeOrderHandler != null) {
            tradeOrderHandler.unregister();
        }
        if (orderSubHandler != null) {
            orderSubHandler.unregister();
        }
        if (votePresenter != null) {
            votePresenter.unregister();
        }
    }

    @Override
    public void initViews() {
        // Collections and handlers are created first because onStart and the event methods use
        // them without null checks.
        stockInfo = new StockInfo();
        voteItems = new ArrayList<>();
        noticeCodes = new ArrayList<>();
        adviceCodes = new ArrayList<>();
        handler = new RetryRequestHandler(this);
        tradeOrderHandler = new TradeOrderHandler(this);
        orderSubHandler = new StockCodeListHandler(this);
        votePresenter = new ModifyOrderHandler(this);
        qlMobileApp = QlMobileApp.getInstance();
        // Arguments must be read before showStockList, which passes tradeType and listId on.
        readArguments();
        // With four shareholder accounts the label shows the fourth one as "marketName:account".
        // With two it is blank, and with any other count it keeps its layout text.
        if (qlMobileApp.stockAccountInfo.shareholderAccounts.size() == 4){
            mTv_gzdh2.setText(getAccountLabel(3));
        }else if (qlMobileApp.stockAccountInfo.shareholderAccounts.size() == 2){
            mTv_gzdh2.setText("");
        }
        showStockList();
    }

    /**
     * Returns "marketName:account" for the account at index, or an empty string when the list has
     * no such entry. For example, index 3 needs at least four accounts.
     */
    private String getAccountLabel(int index) {
        return qlMobileApp.stockAccountInfo.shareholderAccounts.size() > index ? qlMobileApp.stockAccountInfo.shareholderAccounts.get(index).marketName + ":" + qlMobileApp.stockAccountInfo.shareholderAccounts.get(index).account : "";
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
            listId = bundle.getInt("list_id");
        }
    }

    @OnClick({R.id.rl_sub_code, R.id.btn_sub_mr, R.id.tv_notice_code, R.id.tv_advice_code})
    public void onClick(View v) {
        // The code row opens the search screen, seeded with the code already shown.
        if (v.getId() == R.id.rl_sub_code) {
            showSearchCode(mTvCode.getText().toString());
        } else if(v.getId() == R.id.btn_sub_mr){
            validateInput();
        }
        else if (v.getId() == R.id.tv_notice_code) {
            showNoticeDialog();
        } else if (v.getId() == R.id.tv_advice_code) {
            showAdviceDialog();
        }
    }

    /**
     * Checks run in order and stop at the first failure with an alert. The code must be non-empty
     * and exactly five characters, and each of the three amounts must be non-empty; notice and
     * advice codes are not checked.
     */
    private void validateInput() {
        if(TextUtils.isEmpty(mTvCode.getText().toString())){
            showAlertText("请输入股票代码！");
            return;
        }
        if(mTvCode.getText().toString().length() != 5){
            showAlertText("股票代码不正确！");
            return;
        }
        if(TextUtils.isEmpty(mAmountAgreeView.getAmount())){
            showAlertText("请输入赞成数量！");
            return;
        }
        if(TextUtils.isEmpty(mAmountOppoView.getAmount())){
            showAlertText("请输入反对数量！");
            return;
        }
        if(TextUtils.isEmpty(mAmountAbondonView.getAmount())){
            showAlertText("请输入弃权数量！");
            return;
        }
        showConfirmDialog();

    }

    private void showConfirmDialog() {
        List<String> strings = new ArrayList<>();
        strings.add("资金账号："+qlMobileApp.stockAccountInfo.info.account);
        String holderText = mTv_gzdh2.getText().toString();
        // Drops the first four characters of the label and keeps a shorter label whole; for
        // example, "abcd1234" shows as "1234".
        strings.add("股东账号：" + (holderText.length() >= 4 ? holderText.substring(4) : holderText));
        strings.add("申报证券：" + mTvCode.getText().toString() + "(" + mTvCodeName.getText().toString() + ")");
        strings.add("申报类型：" + "投票申报");
        strings.add("公告编号：" + mTvNoticeCode.getText().toString());
        strings.add("议案编号：" + mTvAdviceCode.getText().toString());
        strings.add("赞成数量：" + mAmountAgreeView.getAmount());
        strings.add("反对数量：" + mAmountOppoView.getAmount());
        strings.add("弃权数量：" + mAmountAbondonView.getAmount());
        strings.add("");
        strings.add("你是否确认以上委托");
        // The vote is sent only from onConfirm; cancel just dismisses the dialog.
        final ToastDialog dialog = new ToastDialog(getActivity(), "投票申报", "", strings, false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitVote();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the order from the text on screen rather than from stockInfo, with price "0" and
     * business type "H62".
     */
    private void submitVote() {
        GgtOrder ggtOrder = new GgtOrder();
        ggtOrder.code = mTvCode.getText().toString();//股票
        ggtOrder.name = mTvCodeName.getText().toString();
        ggtOrder.market = stockInfo.tradeFlag;
        ggtOrder.price = "0";
        ggtOrder.businessType = "H62";//申报类型
        ggtOrder.code = mTvCode.getText().toString();
        ggtOrder.name = mTvCodeName.getText().toString();
        ggtOrder.isinCode = mTvIsinCode.getText().toString();
        ggtOrder.noticeCode = mTvNoticeCode.getText().toString(); //公告编号
        ggtOrder.adviceCode = mTvAdviceCode.getText().toString(); //议案编号
        ggtOrder.agreeAmount = mAmountAgreeView.getAmount();//赞成数量
        ggtOrder.opposeAmount = mAmountOppoView.getAmount(); //反对数量
        ggtOrder.abstainAmount = mAmountAbondonView.getAmount();//弃权数量
        // The market comes from the code and tradeType; when that lookup gives 0 it falls back to
        // a lookup by code alone.
        ggtOrder.market = MarketCodes.getTradeMarketByType(ggtOrder.code, tradeType);
        if (ggtOrder.market == 0) {
            ggtOrder.market = MarketCodes.getTradeMarket(ggtOrder.code);
        }
        // The outcome arrives through onStatusLoaded or onStatusError.
        votePresenter.modifyOrder(ggtOrder);
    }

    private void showSearchCode(String tv_code) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        searchCodeFragment = QLSearchCodeFragment.newInstanceWithTypeAndCode(tv_code, tradeType);
        // The search screen is added over rl_content, not replaced into it, and put on the back
        // stack, so back or clearBackStack removes it and returns to the form.
        fragmentTransaction.add(R.id.rl_content, searchCodeFragment)
                .addToBackStack(QLSearchCodeFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    private void clearBackStack() {
        getFragmentManager().popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderItem orderItem) {
        // Only items for this trade type that carry a non-empty code are used.
        if (orderItem.flags != tradeType) return;
        if (TextUtils.isEmpty(orderItem.code)) return;
        mTvCode.setText(orderItem.code);
        mTvCodeName.setText(orderItem.name);
        // Requests quotes and stock details; the stock query leads to onTradeOrder and from there
        // to the vote-item lookup.
        handler.sendRequest(21, orderItem.code);
        tradeOrderHandler.sendStockQuery(orderItem.code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair valueCodePair) {
        // The pair's code carries a trade type and shadows the field, and the two are compared
        // next.
        int tradeType = valueCodePair.getCode();

        if (this.tradeType != tradeType) return;

        Object object = valueCodePair.getValue();
        // Values other than StockInfo are ignored.
        if (object instanceof StockInfo) {
            fillFromStock((StockInfo) object);
        }
    }

    /**
     * Clears the whole form before copying the code, notice and advice numbers, so amounts from an
     * earlier stock do not carry over and the name stays empty. It then requests quotes and the
     * stock query as onEvent(OrderItem) does.
     */
    private void fillFromStock(StockInfo stockInfo) {
        resetForm();
        mTvCode.setText(stockInfo.code);
        mTvNoticeCode.setText(stockInfo.noticeCode);//公告编号
        mTvAdviceCode.setText(stockInfo.adviceCode);
        handler.sendRequest(MarketCodes.getHqMarket(stockInfo.code), stockInfo.code);
        tradeOrderHandler.sendStockQuery(stockInfo.code);
    }

    @Override
    public void onToggle(boolean fromUser, Security security) {
        // Ignores securities whose typeCode is not 10 or whose code is not five characters long.
        // The quote panel updates only once a code is entered, and code and name are overwritten
        // only when the change did not come from the user.
        if (security.typeCode != 10) {
            return;
        }
        if (security.code.length() != 5) {
            return;
        }
        if (!TextUtils.isEmpty(mTvCode.getText().toString())) {
            mStockFiveView.onQuoteUpdate(security);
        }
        if (!fromUser) {
            mTvCode.setText(security.code);
            mTvCodeName.setText(security.name);
        }
    }


    @Override
    public void onItemsGrouped(List<String> noticeCodeList, List<StockInfo> adviceCodeList) {
        // The first notice is shown before the advice codes are built, because collectAdviceCodes
        // filters by the notice text on screen. With no notices, the notice text keeps its earlier
        // value.
        noticeCodes = noticeCodeList;
        voteItems = adviceCodeList;
        if (noticeCodes != null && noticeCodes.size() > 0) {
            mTvNoticeCode.setText(noticeCodes.get(0));
        }
        adviceCodes = collectAdviceCodes();
        if (adviceCodes != null && adviceCodes.size() > 0) {
            mTvAdviceCode.setText(adviceCodes.get(0));
        }
    }

    /**
     * 展示议案编号列表
     */
    private void showAdviceDialog() {
        // Nothing opens when no advice codes are known.
        if(adviceCodes == null || adviceCodes.size() == 0 ){
            return;
        }
        SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(getActivity());
        List<TextItem> textItems = new ArrayList<>();
        for (String code : adviceCodes) {
            textItems.add(new TextItem(code));
        }
        singleChoiceDialog.initViews()
                .setTitle("议案编号")
                .setItems(textItems, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, TextItem item) {
                        mTvAdviceCode.setText(item.text);
                    }
                });
        singleChoiceDialog.show();
    }

    /**
     * 展示公告编号列表
     */
    private void showNoticeDialog() {
        // With no notice codes the tap does nothing.
        if(noticeCodes == null || noticeCodes.size() == 0 ){
            return;
        }
        SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(getActivity());
        List<TextItem> textItems = new ArrayList<>();
        for (String code : noticeCodes) {
            textItems.add(new TextItem(code));
        }
        singleChoiceDialog.initViews()
                .setTitle("公告编号")
                .setItems(textItems, new SingleChoiceDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, TextItem item) {
                        // A new notice rebuilds the advice list and shows its first entry. When
                        // that notice has no advice codes, the earlier advice text stays.
                        mTvNoticeCode.setText(item.text);
                        adviceCodes = collectAdviceCodes();
                        if (adviceCodes.size() > 0) {
                            mTvAdviceCode.setText(adviceCodes.get(0));
                        }
                    }
                });
        singleChoiceDialog.show();
    }

    private void showStockList() {
        // Replaces whatever is in rl_list_content with a list for this trade type and list id.
        getFragmentManager().beginTransaction()
                .replace(R.id.rl_list_content, StockListFragment.newInstance(tradeType,listId))
                .commit();
    }

    @Override
    public void onTradeOrder(StockInfo stockInfo) {
        // The stock's tradeFlag is set to 13 before it is passed on. orderSubHandler is registered
        // just before its query and unregistered when the fragment hides or stops.
        this.stockInfo = stockInfo;
        this.stockInfo.tradeFlag = 13;
        orderSubHandler.register();
        orderSubHandler.queryStockCodes(stockInfo);
    }

    @Override
    public void onStatusLoaded(EntrustResult entrustResult) {
        // Success and error both clear the form, so the next vote starts from empty fields.
        resetForm();
        showAlertText("委托成功,合约编号："+entrustResult.contractNo);
    }


    @Override
    public void onStatusError(String errStr) {
        resetForm();
        showAlertText(errStr);
    }



    @Override
    public void onTradeOrderError(String errStr) {

    }

    /**
     * Clears the quote panel, code, name, the three amounts and both numbers, but keeps the choice
     * lists.
     */
    private void resetForm() {
        mStockFiveView.refresh();
        mTvCode.setText("");
        mTvCodeName.setText("");
        mAmountAbondonView.clearAmount();
        mAmountAgreeView.clearAmount();
        mAmountOppoView.clearAmount();
        mTvNoticeCode.setText("");
        mTvAdviceCode.setText("");
    }

    /**
     * Returns the advice codes of voteItems whose notice equals the notice shown, skipping blank
     * ones and keeping duplicates. For example, items (N1,A1), (N1," ") and (N2,A2) with N1 shown
     * give [A1]. An empty notice or no vote items give an empty list.
     */
    private List<String> collectAdviceCodes() {
        List<String> adviceCodes = new ArrayList<>();
        if (TextUtils.isEmpty(mTvNoticeCode.getText().toString()) || voteItems.size() == 0) {
            return adviceCodes;
        }
        for (StockInfo stockInfo : voteItems) {
            if (TextUtils.equals(stockInfo.noticeCode, mTvNoticeCode.getText().toString())) {
                if (!TextUtils.isEmpty(stockInfo.adviceCode.trim())) {
                    adviceCodes.add(stockInfo.adviceCode);
                }
            }
        }
        return adviceCodes;
    }

    /**
     * Shows the message in an alert dialog titled "提示".
     */
    private void showAlertText(String toastMsg){
        showAlert(getActivity(),"提示",toastMsg);
    }

}
