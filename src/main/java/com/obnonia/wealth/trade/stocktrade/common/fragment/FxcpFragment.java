/*
 * Shows a risk questionnaire: a ListView with one row per ContractInfo group, each listing its
 * answer items with check icons, and submits the chosen answers. ConditionalHoldingsQuery and
 * CancelRequester are both built with this fragment as their view and stay registered while it is
 * visible. Each resume or show asks ConditionalHoldingsQuery for the paper with tradeType, and
 * each pause or hide unregisters both. onContractLoaded installs a paper, and answer taps update
 * each group's selected set and the selectedAnswers map. The commit view checks completeness, asks
 * for confirmation and submits via CancelRequester, and onResult reports the outcome and resets
 * every selection.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.callback.ConfirmListener;
import com.obnonia.wealth.trade.common.helper.ToastDialog;
import com.obnonia.wealth.trade.stocktrade.common.callback.RiskResultView;
import com.obnonia.wealth.trade.stocktrade.common.callback.RiskTestFullView;
import com.obnonia.wealth.trade.stocktrade.common.model.ContractInfo;
import com.obnonia.wealth.trade.stocktrade.common.presenters.CancelRequester;
import com.obnonia.wealth.trade.stocktrade.common.presenters.ConditionalHoldingsQuery;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FxcpFragment extends FxcpBaseFragment implements RiskTestFullView, RiskResultView {
    private static final String TAG = FxcpFragment.class.getSimpleName();

    @BindView(R.id.listview)
    ListView mListView;

    private QuestionAdapter adapter;
    private ConditionalHoldingsQuery riskTestPresenter;
    private CancelRequester riskScorePresenter;
    private ContractInfo riskTestPaper;
    /**
     * Maps a question's list position to that group's own selected set, the same object rather
     * than a copy, so later taps on that group show up in the map. Positions whose set is empty
     * are removed, so size() is the count of answered questions.
     */
    private Map<Integer, Set<Integer>> selectedAnswers;
    /**
     * Read from the arguments in initView (0 if none were given) and sent with both the paper
     * query and the submission.
     */
    private int tradeType;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_fxcp;
    }

    /**
     * Stores the trade type under "tradeType"; readArguments reads it back when initView runs.
     */
    public static FxcpFragment newInstance(int eachHandBuy) {
        FxcpFragment fg = new FxcpFragment();
        Bundle b = new Bundle();
        b.putInt("tradeType", eachHandBuy);
        fg.setArguments(b);
        return fg;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            riskTestPresenter.register();
            riskScorePresenter.register();
            riskTestPresenter.queryConditionalHoldings(tradeType);
        }
    }

    @Override
    public void onPause() {
        // The null checks let pausing succeed even when initView never created the presenters.
        super.onPause();
        if (riskTestPresenter != null) {
            riskTestPresenter.unregister();
        }
        if (riskScorePresenter != null) {
            riskScorePresenter.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            riskTestPresenter.register();
            riskScorePresenter.register();
            riskTestPresenter.queryConditionalHoldings(tradeType);
        } else {
            riskTestPresenter.unregister();
            riskScorePresenter.unregister();
        }
    }

    @Override
    protected void initView() {
        readArguments();
        riskTestPaper = new ContractInfo();
        selectedAnswers = new HashMap<>();
        adapter = new QuestionAdapter();
        mListView.setAdapter(adapter);

        riskTestPresenter = new ConditionalHoldingsQuery(this);
        riskScorePresenter = new CancelRequester(this);
    }

    private void readArguments() {

        Bundle b = getArguments();
        if (b != null) {
            tradeType = b.getInt("tradeType");
        }
    }

    /**
     * FxcpFragment_ViewBinding wires this to the commit view through a debounced listener.
     */
    @OnClick(2131493847)
    public void onClick() {
        checkAnswersAndSubmit();
    }

    /**
     * Submits only when the number of answered questions is at least the group count and not zero.
     * With 5 groups, 5 answered opens the confirmation and 4 answered shows the
     * unanswered-questions message. An empty map against an empty paper (0 and 0) also shows that
     * message.
     */
    private void checkAnswersAndSubmit() {
        int size = selectedAnswers.size();
        if (size >= riskTestPaper.groups.size() && size != 0) {
            showSubmitConfirm();
        } else {
            showMessage("您还有题目没有选择");
        }
    }

    /**
     * Cancel dismisses the dialog; confirm goes straight to submitAnswers.
     */
    private void showSubmitConfirm() {
        final ToastDialog dialog = new ToastDialog(getActivity(), "提示", "是否提交测评结果", null,
                false);
        dialog.show();
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                submitAnswers();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the whole paper, the position-to-selection map and tradeType; the map holds the
     * groups' live selected sets.
     */
    private void submitAnswers() {
        riskScorePresenter.submitCancel(riskTestPaper, selectedAnswers,
                tradeType);
    }

    @Override
    public void onContractLoaded(ContractInfo paper) {
        this.riskTestPaper = paper;
        // Answers recorded against the previous paper no longer apply.
        selectedAnswers.clear();
        // An empty paper also refreshes the list, clearing the old rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(EntrustResult result) {
        showMessage("风险评测成功，\n级别:" + result.message + "。得分:" + result.returnCode + "\n到期日:" + result.entrustNo);
        for (int i = 0; i < riskTestPaper.groups.size(); i++) {
            riskTestPaper.groups.get(i).selected.clear();
        }
        selectedAnswers.clear();
        adapter.notifyDataSetChanged();

    }

    @Override
    public void showError(String msg) {
        showMessage(msg);
    }

    @Override
    public void showLoading() {
        showLoading(context, "");
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    private void showMessage(String message) {
        showAlert(getActivity(), "提示", message);
    }

    /**
     * Reads riskTestPaper on every call instead of caching the groups, so replacing the paper and
     * calling notifyDataSetChanged is enough to redraw.
     */
    private class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return riskTestPaper.groups == null ? 0 : riskTestPaper.groups.size();
        }

        @Override
        public Object getItem(int position) {
            return riskTestPaper.groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QuestionItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.ql_item_fxcp, parent, false);
                holder = new QuestionItemHolder();
                holder.container = (LinearLayout) convertView
                        .findViewById(R.id.ll_fund_item);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.tv_fund_question);
                convertView.setTag(holder);
            } else {
                holder = (QuestionItemHolder) convertView.getTag();
            }

            holder.container.removeAllViews();
            for (int i = 0; i < riskTestPaper.groups.get(position).items.size(); i++) {
                LinearLayout rlContainer = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.ql_item_fxcp_question, parent, false);
                AnswerClickListener answerClickListener = new AnswerClickListener(
                        position, i);
                rlContainer.setOnClickListener(answerClickListener);
                holder.container.addView(rlContainer);
            }

            // Numbers questions from 1: position 0 shows "1、 " before its remark.
            holder.titleView.setText((position + 1) + "、 "
                    + riskTestPaper.groups.get(position).remark);

            // A second pass over the new rows sets each item's code as its text and picks the
            // checked icon when its index is in the group's selected set.
            for (int i = 0; i < riskTestPaper.groups.get(position).items
                    .size(); i++) {

                View view = holder.container.getChildAt(i);
                if (view instanceof LinearLayout) {
                    TextView answersView = (TextView) view
                            .findViewById(R.id.tv_fund_question_answer);
                    ImageView answersIcon = (ImageView) view
                            .findViewById(R.id.iv_fund_question_answer);
                    answersView
                            .setText(riskTestPaper.groups.get(position).items.get(i).code);
                    if (riskTestPaper.groups.get(position).selected.contains(i)) {
                        answersIcon
                                .setImageResource(R.mipmap.mgkh_radio_check);
                    } else {
                        answersIcon
                                .setImageResource(R.mipmap.mgkh_radio_uncheck_unable);
                    }
                }
            }
            return convertView;
        }
    }

    // 防止View findViewById调用
    private final class QuestionItemHolder {
        public LinearLayout container;
        public TextView titleView;
    }

    /**
     * Holds the question position and answer index fixed when getView builds the row.
     */
    private class AnswerClickListener implements View.OnClickListener {
        int position;
        int checkedId;

        public AnswerClickListener(int position, int checkedId) {
            this.position = position;
            this.checkedId = checkedId;
        }

        @Override
        public void onClick(View v) {
            DebugLog.logInfoWithTag(TAG, "QuestItemClickLisenter:position:"
                    + position + "checkedId" + checkedId);
            if (riskTestPaper.groups.get(position).content.equals("1")) {
                if (riskTestPaper.groups.get(position).selected.contains(checkedId)) {
                    riskTestPaper.groups.get(position).selected.remove(checkedId);
                } else {
                    riskTestPaper.groups.get(position).selected.add(checkedId);
                }
            } else {
                riskTestPaper.groups.get(position).selected.clear();
                riskTestPaper.groups.get(position).selected.add(checkedId);
            }

            // Either way, the position ends up mapped to the group's selected set, which also
            // counts the question as answered, unless that set has been emptied.
            Set<Integer> keys = selectedAnswers.keySet();
            boolean containKey = false;
            for (int k : keys) {
                if (k == position) {
                    containKey = true;
                    selectedAnswers.remove(position);
                    selectedAnswers.put(position,
                            riskTestPaper.groups.get(position).selected);
                    break;
                }
            }

            if (!containKey) {
                selectedAnswers.put(position,
                        riskTestPaper.groups.get(position).selected);
            }
            // Keeps the map's size equal to the number of answered questions, which
            // checkAnswersAndSubmit compares with the group count; untoggling a question's last
            // answer makes it unanswered again.
            if (riskTestPaper.groups.get(position).selected.isEmpty()) {
                selectedAnswers.remove(position);
            }
            adapter.notifyDataSetChanged();
        }

    }
}
