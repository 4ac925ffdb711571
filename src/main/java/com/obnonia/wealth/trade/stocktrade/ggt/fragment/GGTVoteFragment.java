/*
 * Lets the user enter a vote declaration for a security. A child stock list and a search fragment
 * deliver the chosen stock through EventBus events, and the quote and stock query handlers then
 * fill the code, name and five-level quote view. The code-list handler returns grouped notice and
 * advice codes, which feed the two pickers. Submission runs checkInput, then a confirmation
 * dialog, then submitVote, which builds a GgtOrder for the order handler; the success and error
 * callbacks both reset the form. The EventBus subscription and the handlers are registered while
 * the fragment is visible, with the code-list handler registered only once a stock query result
 * reaches onTradeOrder.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.fragment;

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
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;
import com.obnonia.wealth.trade.common.fragment.QLSearchCodeFragment;
import com.obnonia.wealth.trade.common.handler.TradeOrderHandler;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.common.model.ValueCodePair;
import com.obnonia.wealth.trade.common.widget.TradeOnlyAmountView;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListFragment;
import com.obnonia.wealth.trade.stocktrade.ggt.bean.GgtOrder;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.QuoteListCallback;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.SubmitCallback;
import com.obnonia.wealth.trade.stocktrade.ggt.handler.ModifyOrderHandler;
import com.obnonia.wealth.trade.stocktrade.ggt.handler.StockCodeListHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GGTVoteFragment extends BaseFragment implements ToggleCallback, TradeOrderCallback,
        SubmitCallback,QuoteListCallback {
    private static final String TAG = GGTBuySellFragment.class.getSimpleName();

    /**
     * Each handler is created in initViews with this fragment as its callback, so onResume and
     * onHiddenChanged, which call them without null checks, need initViews to have run first.
     */
    private RetryRequestHandler quotePresenter;
    private TradeOrderHandler queryPresenter;
    private StockCodeListHandler votePresenter;
    private ModifyOrderHandler orderPresenter;

    /**
     * Read from the arguments; incoming OrderItem and ValueCodePair events must match it, and it
     * is passed on to the search and list fragments.
     */
    private int tradeType;
    private int listId;

    /**
     * Replaced by onItemsGrouped; buildAdviceCodes filters stockList by the notice code on screen,
     * and the two code lists back the pickers.
     */
    private List<String> noticeCodes;
    private List<String> adviceCodes;
    private List<StockInfo> stockList;

    private QlMobileApp app;
    /**
     * Starts as an empty StockInfo and is replaced by each stock query result; its market goes
     * into the order.
     */
    private StockInfo currentStock;
    /**
     * Snapshot of the last StockInfo picked from the list, so onTradeOrder can reuse its notice
     * and advice codes when the query returns the same code.
     */
    String noticeCode;
    String adviceCode;
    String stockCode;
    /**
     * Holds the shareholder account label that the confirmation dialog repeats.
     */
    @BindView(R.id.tv_gzdh2)
    TextView mTv_gzdh2;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.tv_code_name)
    TextView mTvCodeName;
    @BindView(R.id.tv_isin_code)
    TextView mTvIsinCode;
    @BindView(R.id.tv_notice_code)
    TextView mTvNoticeCode;
    @BindView(R.id.tv_advice_code)
    TextView mTvAdviceCode;

    @BindView(R.id.stockfiveview)
    StockFiveView mStockFiveView;

    @BindView(R.id.amount_view_aggree)
    TradeOnlyAmountView mAmountAgreeView;
    @BindView(R.id.amount_view_opposite)
    TradeOnlyAmountView mAmountOppoView;
    @BindView(R.id.amount_view_abondon)
    TradeOnlyAmountView mAmountAbondonView;

    @BindView(R.id.btn_sub_mr)
    Button mBtnCommit;

    private QLSearchCodeFragment searchFragment;

    /**
     * Stores both values under the keys readArguments reads back; without arguments both fields
     * stay 0.
     */
    public static GGTVoteFragment newInstance(int tradeType, int listId) {
        GGTVoteFragment fragment = new GGTVoteFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        args.putInt("list_id", listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_ggt_vote;
    }

    /**
     * Registers only when not hidden, since show and hide go through onHiddenChanged; the
     * isRegistered check avoids the exception EventBus throws on a double register.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            quotePresenter.register();
            queryPresenter.register();
            orderPresenter.register();
        }
    }

    /**
     * Registration happens only in onResume, so events stop arriving here until the fragment is
     * visible again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Mirrors onResume and onPause for show and hide; hiding also pops the child back stack so an
     * open search fragment is not left over the form.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            quotePresenter.register();
            queryPresenter.register();
            orderPresenter.register();
        } else {
            hideSearchFragment();
            quotePresenter.unregister();
            queryPresenter.unregister();
            orderPresenter.unregister();
            votePresenter.unregister();
        }
    }

    /**
     * Also unregisters the code-list handler, which is registered again only by the next
     * onTradeOrder.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (quotePresenter != null) {
            quotePresenter.unregister();
        }
        if (queryPresenter != null) {
            queryPresenter.unregister();
        }
        if (votePresenter != null) {
            votePresenter.unregister();
        }
        if (orderPresenter != null) {
            orderPresenter.unregister();
        }
    }

    /**
     * The lists start empty rather than null, so buildAdviceCodes and the pickers work before data
     * arrives. The label shows the account at index 2 only when exactly four shareholder accounts
     * exist; otherwise it is blank.
     */
    @Override
    public void initViews() {
        currentStock=new StockInfo();
        stockList=new ArrayList<>();
        noticeCodes=new ArrayList<>();
        adviceCodes=new ArrayList<>();

        quotePresenter = new RetryRequestHandler(this);
        queryPresenter = new TradeOrderHandler(this);
        votePresenter = new StockCodeListHandler(this);
        orderPresenter = new ModifyOrderHandler(this);
        app = QlMobileApp.getInstance();
        readArguments();

        if (app.stockAccountInfo.shareholderAccounts.size() == 4) {
            mTv_gzdh2.setText(getAccountLabel(2));

        } else {
            mTv_gzdh2.setText("");
        }
        showStockList();
    }

    /**
     * Returns "marketName:account" for the account at index, or "" when the list is too short,
     * e.g. index 2 with three accounts.
     */
    private String getAccountLabel(int index) {
        if (app.stockAccountInfo.shareholderAccounts.size() > index) {
            return app.stockAccountInfo.shareholderAccounts.get(index).marketName + ":"
                    + app.stockAccountInfo.shareholderAccounts.get(index).account;
        }
        return "";
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
            listId = bundle.getInt("list_id");
        }
    }

    /**
     * One handler for all four bound views, dispatching on the view id.
     */
    @OnClick({R.id.btn_sub_mr,R.id.tv_advice_code,
            R.id.tv_notice_code, R.id.rl_sub_code})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_sub_code) {
            showSearchFragment(mTvCode.getText().toString());

        } else if(id == R.id.btn_sub_mr){
            checkInput();
        }else if (id == R.id.tv_notice_code) {
            showNoticePicker();
        } else if (id == R.id.tv_advice_code) {
            showAdvicePicker();
        }
    }

    /**
     * Stops at the first failing check with a tip. The code must be exactly five characters, e.g.
     * "00700" passes while "700" does not, and an empty entry in any of the three amounts blocks
     * submission.
     */
    private void checkInput() {
        if (TextUtils.isEmpty(mTvCode.getText().toString())) {
            showTip("请输入股票代码！");
            return;
        }
        if(mTvCode.getText().toString().length()!=5){
            showTip("股票代码不正确！");
            return;
        }
        if (TextUtils.isEmpty(mAmountAgreeView.getAmount())) {
            showTip("请输入赞成数量！");
            return;
        }
        if (TextUtils.isEmpty(mAmountOppoView.getAmount())) {
            showTip("请输入反对数量！");
            return;
        }
        if (TextUtils.isEmpty(mAmountAbondonView.getAmount())) {
            showTip("请输入弃权数量！");
            return;
        }
        showConfirmDialog();
    }

    /**
     * Each line is read back from the views, so the dialog shows the values submitVote will send;
     * confirm submits, cancel only dismisses.
     */
    private void showConfirmDialog() {
        List<String> msgList = new ArrayList<>();
        msgList.add("资金账号：" + app.stockAccountInfo.info.account);
        msgList.add("股东账号：" + mTv_gzdh2.getText().toString());
        msgList.add("申报证券：" + mTvCode.getText().toString() + "(" + mTvCodeName.getText().toString() + ")");
        msgList.add("申报类型：投票申报");
        msgList.add("公告编号：" + mTvNoticeCode.getText().toString());
        msgList.add("议案编号：" + mTvAdviceCode.getText().toString());
        msgList.add("赞成数量：" + mAmountAgreeView.getAmount());
        msgList.add("反对数量：" + mAmountOppoView.getAmount());
        msgList.add("弃权数量：" + mAmountAbondonView.getAmount());
        msgList.add("");
        msgList.add("你是否确认以上委托");

        final ToastDialog dialog = new ToastDialog(getContext(),
                "投票申报", "",
                msgList, false);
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
     * Fields come straight from the on-screen text and amount views, with flag "0" and business
     * type "H62" fixed for every vote. A market of 0 from the stock query is replaced by one
     * derived from the code. The result returns through onStatusLoaded or onStatusError.
     */
    private void submitVote() {
        GgtOrder order = new GgtOrder();
        order.code = mTvCode.getText().toString();
        order.name = mTvCodeName.getText().toString();
        order.market = currentStock.market;
        order.flag = "0";
        order.businessType = "H62";
        order.code = mTvCode.getText().toString();
        order.name = mTvCodeName.getText().toString();
        order.isinCode = mTvIsinCode.getText().toString();
        order.noticeCode = mTvNoticeCode.getText().toString();
        order.adviceCode = mTvAdviceCode.getText().toString();
        order.agreeAmount = mAmountAgreeView.getAmount();
        order.opposeAmount = mAmountOppoView.getAmount();
        order.abstainAmount = mAmountAbondonView.getAmount();
        if(order.market==0){
            order.market= MarketCodes.getTradeMarket(order.code);
        }
        orderPresenter.modifyOrder(order);
    }

    /**
     * Adds a new search fragment over rl_content, seeded with the current code, and puts it on the
     * back stack so back or hideSearchFragment removes it.
     */
    private void showSearchFragment(String code) {
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();

        searchFragment =
                QLSearchCodeFragment.newInstanceWithTypeAndCode(code,
                        tradeType);
        transaction.add(R.id.rl_content,
                searchFragment).addToBackStack(QLSearchCodeFragment.class.getSimpleName
        ());
        transaction.commit();
    }

    private void hideSearchFragment() {
        getChildFragmentManager().popBackStack();

    }

    /**
     * Ignores items for another trade type or with no code; otherwise shows the code and name,
     * then requests a quote and a stock query, whose result arrives in onTradeOrder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final OrderItem orderItem) {
        if (orderItem.flags != tradeType) {
            return;
        }

        if (TextUtils.isEmpty(orderItem.code)) {
            return;
        }

        mTvCode.setText(orderItem.code);
        mTvCodeName.setText(orderItem.name);
        quotePresenter.sendRequest(17, orderItem.code);
        queryPresenter.sendStockQuery(orderItem.code);
    }

    /**
     * Only StockInfo values for this trade type are used; their codes are remembered after filling
     * the form for the comparison in onTradeOrder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueCodePair pair) {
        int code = pair.getCode();
        if (tradeType== code) {
            Object value = pair.getValue();
            if (value instanceof StockInfo) {
                StockInfo info = (StockInfo) value;
                fillStockInfo(info);
                noticeCode=info.noticeCode;
                adviceCode=info.adviceCode;
                stockCode=info.code;
            }
        }
    }

    /**
     * Clears the form first so a previous stock's name and amounts do not carry over; here the
     * quote market is derived from the code.
     */
    private void fillStockInfo(StockInfo info) {
        resetForm();
        mTvCode.setText(info.code);
        mTvNoticeCode.setText(info.noticeCode);
        mTvAdviceCode.setText(info.adviceCode);
        quotePresenter.sendRequest(MarketCodes.getHqMarket(info.code), info.code);
        queryPresenter.sendStockQuery(info.code);
    }

    /**
     * Accepts only type code 10 with a five-character code. The quote view updates only while a
     * code is shown, so a quote arriving after resetForm cleared the code is dropped.
     */
    @Override
    public void onToggle(boolean isClick, Security data) {
        if (data.typeCode != 10) {
            return;
        }
        if (data.code.length() != 5) {
            return;
        }
        // 非五档点击进入时设置数据
        if (!isClick) {
            mTvCode.setText(data.code);
            mTvCodeName.setText(data.name);
        }
        if(!TextUtils.isEmpty(mTvCode.getText().toString())){
            mStockFiveView.onQuoteUpdate(data);
        }
    }

    /**
     * Shows the first notice code before building advice codes, because buildAdviceCodes reads the
     * notice code from the view; with an empty notice list the view keeps its old text.
     */
    @Override
    public void onItemsGrouped(List<String> noticeCodes, List<StockInfo> stockList) {
        this.noticeCodes = noticeCodes;
        this.stockList = stockList;

        if(this.noticeCodes!=null&&this.noticeCodes.size()>0){
            mTvNoticeCode.setText(this.noticeCodes.get(0));
        }

        adviceCodes=buildAdviceCodes();
        if(adviceCodes!=null&&adviceCodes.size()>0){
            mTvAdviceCode.setText(adviceCodes.get(0));
        }
    }

    @Override
    public void onTradeOrderError(String message) {
    }

    /**
     * Does nothing when there are no advice codes; the chosen text goes straight into the advice
     * view.
     */
    private void showAdvicePicker() {
        if (adviceCodes == null || adviceCodes.size() == 0) {
            return;
        }

        final SingleChoiceDialog picker = new SingleChoiceDialog(getContext());

        List<TextItem> items = new ArrayList<>();

        for (String adviceCode :adviceCodes) {
            items.add(new TextItem(adviceCode));
        }

        picker.initViews().setTitle("议案编号").setItems(items,
                new SingleChoiceDialog.OnItemSelectListener() {

                    @Override
                    public void onItemSelected(int position, TextItem item) {
                        mTvAdviceCode.setText(item.text);
                    }
                });
        picker.show();
    }

    /**
     * Picking a notice code rebuilds the advice codes for it and preselects the first; if none
     * match, the previous advice text stays.
     */
    private void showNoticePicker() {
        if (noticeCodes == null || noticeCodes.size() == 0) {
            return;
        }

        final SingleChoiceDialog picker = new SingleChoiceDialog(getContext());

        List<TextItem> items = new ArrayList<>();

        for (String noticeCode :noticeCodes) {
            items.add(new TextItem(noticeCode));
        }

        picker.initViews().setTitle("公告编号").setItems(items,
                new SingleChoiceDialog.OnItemSelectListener() {

                    @Override
                    public void onItemSelected(int position, TextItem item) {
                        mTvNoticeCode.setText(item.text);
                        adviceCodes=buildAdviceCodes();
                        if(adviceCodes.size()>0){
                            mTvAdviceCode.setText(adviceCodes.get(0));
                        }
                    }
                });
        picker.show();
    }

    /**
     * 加载股票列表
     */
    private void showStockList() {
        // replace rather than add, so the list container never holds more than this one list
        // fragment.
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        StockListFragment frg= StockListFragment.newInstance(tradeType,listId);
        transaction.replace(R.id.rl_list_content, frg).commit();
    }

    /**
     * Registers the code-list handler here, as the lifecycle methods never do. E.g. picking 00700
     * from the list and getting 00700 back reuses the saved codes; any other code starts a query
     * whose groups arrive in onItemsGrouped.
     */
    @Override
    public void onTradeOrder(StockInfo info) {
        currentStock=info;
        votePresenter.register();
        // 与列表中选中的证券相同时，直接沿用其公告编号和议案编号
        if(info.code.equals(stockCode)){
            mTvNoticeCode.setText(noticeCode);
            mTvAdviceCode.setText(adviceCode);
        }else{
            votePresenter.queryStockCodes(info);
        }
    }

    /**
     * The form is reset on success and on error alike, so a failed vote must be entered again.
     */
    @Override
    public void onStatusLoaded(EntrustResult result) {
        resetForm();
        showTip("委托成功,合约编号："+result.contractNo);
    }

    @Override
    public void onStatusError(String message) {
        resetForm();
        showTip(message);
    }

    /**
     * 重置数据
     */
    private void resetForm() {
        mStockFiveView.refresh();
        mTvCode.setText("");
        mTvCodeName.setText("");
        mAmountAbondonView.clearAmount();
        mAmountAgreeView.clearAmount();
        mAmountOppoView.clearAmount();
        // With both code views cleared, buildAdviceCodes returns an empty list until a notice code
        // is shown again.
        mTvNoticeCode.setText("");
        mTvAdviceCode.setText("");
    }

    /**
     * Collects the advice code of each stockList entry whose notice code equals the one shown,
     * skipping blank advice codes and keeping duplicates. E.g. entries (N1,A1), (N1,""), (N2,A2)
     * with N1 shown give [A1].
     */
    private List<String> buildAdviceCodes() {
        List<String> codes=new ArrayList<>();
        if(TextUtils.isEmpty(mTvNoticeCode.getText().toString())||stockList.size()==0){
            return codes;
        }
        for (StockInfo item: stockList) {
            if(TextUtils.equals(item.noticeCode,mTvNoticeCode.getText().toString())&&!TextUtils.isEmpty(item.adviceCode.trim())){
                codes.add(item.adviceCode);
            }
        }
        return codes;
    }
    /**
     * Every validation and result message goes through the same alert titled "提示".
     */
    private void showTip(String msg) {
        showAlert(getContext(), "提示", msg);
    }
}
