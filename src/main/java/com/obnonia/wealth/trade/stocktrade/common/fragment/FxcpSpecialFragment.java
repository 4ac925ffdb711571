/*
 * Shows a questionnaire in a list, records which answers the user picks for each question, and
 * submits them after a confirmation dialog. Questions arrive through onContractLoaded after the
 * fetch presenter is queried on resume or when the fragment is shown. Presenters are unregistered
 * on pause or hide. Each group's own selected set drives the check icons, while selectedAnswers
 * maps each answered question index to that same set and decides whether submitting is allowed. A
 * confirmed submit hands both to the submit presenter, and onResult clears every selection.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.obnonia.wealth.trade.stocktrade.common.callback.RiskResultCallback;
import com.obnonia.wealth.trade.stocktrade.common.callback.RiskTestPaperView;
import com.obnonia.wealth.trade.stocktrade.common.callback.RiskTestView;
import com.obnonia.wealth.trade.stocktrade.common.model.ContractInfo;
import com.obnonia.wealth.trade.stocktrade.common.presenters.BatchOrderSubmitter;
import com.obnonia.wealth.trade.stocktrade.common.presenters.HoldingsQuery;
import com.obnonia.wealth.trade.stocktrade.common.presenters.OrderSubmitter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Assessment questionnaire: lists the questions, collects the chosen answers and submits them.
 */
public class FxcpSpecialFragment extends FxcpBaseFragment implements RiskResultCallback, RiskTestView, RiskTestPaperView {
    private static final String TAG = "FxcpSpecialFragment";

    @BindView(R.id.listview)
    ListView mListView;

    private QuestionAdapter adapter;
    /**
     * Starts as an empty ContractInfo so the adapter has an object before the first load;
     * onContractLoaded replaces it wholesale.
     */
    private ContractInfo questionData;
    private HoldingsQuery fetchPresenter;
    private BatchOrderSubmitter savePresenter;
    private OrderSubmitter submitPresenter;
    /**
     * Keyed by question position; each value is the very Set held in that group's selected field,
     * not a copy, so later toggles are visible here without another put. Holds only questions with
     * at least one chosen answer.
     */
    private Map<Integer, Set<Integer>> selectedAnswers;
    /**
     * Read from the "tradeType" argument and passed unchanged to every presenter call; stays 0
     * when no arguments were set.
     */
    private int tradeType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_fxcp;
    }

    /**
     * The "tradeType" key must match the one readArguments reads back.
     */
    public static FxcpSpecialFragment newInstance(int tradeType) {
        FxcpSpecialFragment fragment = new FxcpSpecialFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tradeType", tradeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registers the presenters and reloads the questions only when isHidden() is false.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // Relies on initView having created the presenters, since attachPresenters does not
            // null-check them.
            attachPresenters();
            fetchPresenter.queryHoldings(tradeType);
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
        // Hiding or showing a fragment does not trigger onPause or onResume, so this mirrors them:
        // showing registers and reloads, hiding unregisters.
        if (!hidden) {
            attachPresenters();
            fetchPresenter.queryHoldings(tradeType);
        }else {
            detachPresenters();
        }
    }

    @Override
    protected void initView() {
        // tradeType is read first, and the data holders and adapter are built before the
        // presenters whose callbacks use them.
        readArguments();
        questionData = new ContractInfo();
        selectedAnswers = new HashMap<>();
        adapter = new QuestionAdapter();
        mListView.setAdapter(adapter);
        fetchPresenter = new HoldingsQuery(this);
        savePresenter = new BatchOrderSubmitter(this);
        submitPresenter = new OrderSubmitter(this);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("tradeType");
        }
    }

    // tv_commit
    @OnClick(2131493847)
    public void onClick() {
        checkAndSubmit();
    }

    private void checkAndSubmit() {
        int size = selectedAnswers.size();
        // Passes only when at least one question is answered and the answered count reaches the
        // group count: 5 groups with answers keyed 0 to 4 gives 5 >= 5, while an empty
        // questionnaire with no answers fails the size != 0 test.
        if (size >= questionData.groups.size() && size != 0) {
            showConfirmDialog();
        } else {
            // Otherwise an alert says some questions are still unanswered.
            showToast("您还有题目没有选择");
        }
    }

    private void showConfirmDialog() {
        final ToastDialog dialog = new ToastDialog(getContext(), "提示", "是否提交测评结果", null, false);
        dialog.show();
        // Only cancel dismisses the dialog here; confirm just starts the submit.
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

    private void submitAnswers() {
        // Sends the current groups together with the answer map; nothing is cleared until
        // onResult.
        submitPresenter.submitOrder(questionData, selectedAnswers, tradeType);
    }

    @Override
    public void onContractLoaded(ContractInfo data) {
        this.questionData = data;
        // Old answers belong to the previous question list, so the map is emptied; the new groups'
        // own selected sets are used as delivered.
        selectedAnswers.clear();
        if(questionData.groups.size() > 0){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGroupsLoaded(List<ContractInfo.ContractGroup> groups) {
        // An empty list is ignored; otherwise the groups go to the batch presenter with the
        // current questionData.
        if (groups.size() > 0) {
            savePresenter.submitBatch(questionData, groups, tradeType);
        }
    }

    /**
     * Rows are built straight from questionData.groups, so a change to it or to a group's selected
     * set shows after notifyDataSetChanged.
     */
    private class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null groups list shows an empty list instead of throwing.
            return questionData.groups == null ? 0 : questionData.groups.size();
        }

        @Override
        public Object getItem(int position) {
            return questionData.groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AnswerViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ql_item_fxcp, parent, false);
                holder = new AnswerViewHolder();
                holder.answerContainer = (LinearLayout) convertView.findViewById(R.id.ll_fund_item);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_fund_question);
                convertView.setTag(holder);
            } else {
                holder = (AnswerViewHolder) convertView.getTag();
            }
            // A recycled row still holds the answer views of the question it showed before, so
            // they are dropped and rebuilt for this position.
            holder.answerContainer.removeAllViews();

            for (int i = 0; i < questionData.groups.get(position).items.size(); i++) {
                LinearLayout sub = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ql_item_fxcp_question, parent, false);
                // Each answer row gets its own listener carrying the question position and answer
                // index, e.g. the third answer of the first question gets (0, 2).
                sub.setOnClickListener(new AnswerClickListener(position, i));
                holder.answerContainer.addView(sub);
            }

            // Numbering is one-based: position 0 shows as "1、 " followed by the group's remark.
            holder.titleView.setText((position + 1) + "、 " + questionData.groups.get(position).remark);
            for (int i = 0; i < questionData.groups.get(position).items.size(); i++) {
                View childView = holder.answerContainer.getChildAt(i);
                if (childView instanceof LinearLayout) {
                    TextView tv = (TextView) childView.findViewById(R.id.tv_fund_question_answer);
                    ImageView iv = (ImageView) childView.findViewById(R.id.iv_fund_question_answer);
                    tv.setText(questionData.groups.get(position).items.get(i).code);
                    // An answer's icon is checked when its index is in the group's selected set,
                    // which AnswerClickListener updates.
                    if (questionData.groups.get(position).selected.contains(i)) {
                        iv.setImageResource(R.mipmap.mgkh_radio_check);
                    } else {
                        iv.setImageResource(R.mipmap.mgkh_radio_uncheck_unable);
                    }
                }
            }
            return convertView;
        }
    }

    private final class AnswerViewHolder {
        public LinearLayout answerContainer;
        public TextView titleView;
    }

    /**
     * Created per answer row in getView. It updates the group's selected set and mirrors it into
     * selectedAnswers.
     */
    private class AnswerClickListener implements View.OnClickListener {
        int questionIndex = 0;
        int answerIndex = 0;

        public AnswerClickListener(int parentIndex, int childIndex) {
            questionIndex = parentIndex;
            answerIndex = childIndex;
        }

        @Override
        public void onClick(View v) {
            DebugLog.logInfoWithTag(TAG, "QuestItemClickLisenter:position:" +
                    questionIndex + "checkedId" + answerIndex);
            // A group whose content is "1" toggles the tapped answer, so several may be chosen and
            // a second tap removes one. Any other content keeps only the tapped answer, e.g.
            // tapping answer 2 after answer 0 leaves {2}.
            if (questionData.groups.get(questionIndex).content.equals("1")) {
                if (questionData.groups.get(questionIndex).selected.contains(answerIndex)) {
                    questionData.groups.get(questionIndex).selected.remove(answerIndex);
                } else {
                    questionData.groups.get(questionIndex).selected.add(answerIndex);
                }
            } else {
                questionData.groups.get(questionIndex).selected.clear();
                questionData.groups.get(questionIndex).selected.add(answerIndex);
            }

            // Stores the group's selected set under the question index, replacing any earlier
            // entry. The key is dropped if toggling empties the set, so checkAndSubmit no longer
            // counts the question.
            Set<Integer> keySet = selectedAnswers.keySet();
            boolean isExist = false;
            for (Integer aKeySet : keySet) {
                if (aKeySet == questionIndex) {
                    isExist = true;
                    selectedAnswers.remove(questionIndex);
                    selectedAnswers.put(questionIndex, questionData.groups.get(questionIndex).selected);
                    break;
                }
            }
            if (!isExist) {
                selectedAnswers.put(questionIndex, questionData.groups.get(questionIndex).selected);
            }
            if (questionData.groups.get(questionIndex).selected.isEmpty()) {
                selectedAnswers.remove(questionIndex);
            }
            // Redraws all rows so the check icons follow the new selection.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResult(EntrustResult result) {
        // A non-empty message from the result wins; otherwise a default success text is shown.
        if (result != null && !TextUtils.isEmpty(result.message)) {
            showToast(result.message);
        } else {
            showToast("评级成功");
        }
        // Every group's set is cleared as well as the map, because the map only holds references
        // to those sets.
        for (int i = 0; i < questionData.groups.size(); i++) {
            questionData.groups.get(i).selected.clear();
        }
        selectedAnswers.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String reason) {
        showToast(reason);
    }

    @Override
    public void showLoading() {
        showLoading(context, "");
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    /**
     * Despite its name, shows an alert dialog through showAlert with a fixed title.
     */
    protected void showToast(String reason) {
        showAlert(getContext(), "提示", reason);
    }

    /**
     * Registers all three presenters; assumes initView has created them.
     */
    private void attachPresenters() {
        fetchPresenter.register();
        savePresenter.register();
        submitPresenter.register();
    }

    /**
     * The null checks let this run even before initView has created the presenters.
     */
    private void detachPresenters() {
        if (submitPresenter != null)
            submitPresenter.unregister();
        if (fetchPresenter != null) {
            fetchPresenter.unregister();
        }
        if (savePresenter != null) {
            savePresenter.unregister();
        }
    }
}
