/*
 * Runs the screen where a user votes on the items of a shareholder meeting and submits the
 * choices. initViews reads the meeting bean from the launching Intent, builds the list with a
 * header row and a 200 dp footer, and creates the list and submit presenters. onResume asks
 * VoteListPresenter for the rows, and onVoteListLoaded swaps them into voteList, which the adapter
 * reads on every call. Row clicks and amount edits write straight into the MarginOrderInfo objects
 * in voteList. The commit button checks every row and hands the list to VoteSubmitPresenter, whose
 * replies arrive in onVoteQueried or onVoteError. Each row's horizontal scroll view is registered
 * so all rows scroll sideways together.
 */
package com.obnonia.wealth.trade.stocktrade.vote.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.trade.rzrqtrade.model.MarginOrderInfo;
import com.obnonia.wealth.trade.stocktrade.vote.view.VoteListListener;
import com.obnonia.wealth.trade.stocktrade.vote.view.VoteResultListener;
import com.obnonia.wealth.trade.stocktrade.vote.presenter.VoteListPresenter;
import com.obnonia.wealth.trade.stocktrade.vote.presenter.VoteSubmitPresenter;
import com.obnonia.wealth.trade.stocktrade.vote.widget.LinkHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * Acts as the callback target for both presenters, which are created with this activity in
 * initViews.
 */
public class NetVoteOperateActivity extends BaseActivity implements VoteResultListener,
        VoteListListener {

    private static final String TAG = "NetVoteOperateActivity";
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.listview)
    ListView mListView;
    /**
     * Rows shown and edited by the adapter; replaced as a whole by onVoteListLoaded, and later
     * submitted.
     */
    private List<MarginOrderInfo> voteList;
    /**
     * Starts as an empty MarginOrderInfo so title and accountType can be read even when the Intent
     * carries no bean.
     */
    private MarginOrderInfo voteBean;
    /**
     * Copied from voteBean.accountType and passed unchanged to submitVotes.
     */
    private int voteType;

    private VoteListPresenter voteListPresenter = null;
    private VoteSubmitPresenter voteSubmitPresenter = null;
    private VoteAdapter voteAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_vote_operate;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on initViews having created both presenters. The list is requested again on every
        // resume, and the reply replaces voteList, so choices not yet submitted go with the old
        // list.
        voteListPresenter.register();
        voteSubmitPresenter.register();
        voteListPresenter.requestVoteList(voteBean);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null checks let onPause run even if the presenters were never created.
        if (voteListPresenter != null) {
            voteListPresenter.unregister();
        }
        if (voteSubmitPresenter != null) {
            voteSubmitPresenter.unregister();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initViews; EventBus rejects a second registration of
        // the same subscriber, hence the isRegistered checks on both sides.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    protected void initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        iv_back.setVisibility(View.VISIBLE);
        // voteList must be non-null before the adapter is set, because getCount reads its size
        // right away.
        voteBean = new MarginOrderInfo();
        voteList = new ArrayList<MarginOrderInfo>();
        readVoteBean();
        // Must follow readVoteBean, otherwise voteType and title come from the empty default
        // bean.
        voteType = voteBean.accountType;
        tv_title.setText(voteBean.title);

        voteListPresenter = new VoteListPresenter(this);
        voteSubmitPresenter = new VoteSubmitPresenter(this);
        // The header uses the same row layout as the items, so its columns line up with the rows
        // below it.
        View header = LayoutInflater.from(context).inflate(R.layout.ql_item_vote, null);
        mListView.addHeaderView(header);

        // The empty 200 dp footer adds blank space under the last row.
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 200)));

        mListView.addFooterView(layout);
        mListView.setFastScrollEnabled(false);
        // The header's scroll view is registered first, so it is the first entry in scrollViews
        // and the one every later row is aligned against until more rows register.
        registerScrollView((LinkHorizontalScrollView) header.findViewById(R.id.hs_horizontalScrollview));
        voteAdapter = new VoteAdapter();
        mListView.setAdapter(voteAdapter);
    }

    private void readVoteBean() {
        // instanceof is also false for a null extra, so a missing or wrongly typed extra keeps the
        // empty default bean.
        if (getIntent() != null && getIntent().getSerializableExtra("voteBean") instanceof MarginOrderInfo) {
            voteBean = (MarginOrderInfo) getIntent().getSerializableExtra("voteBean");
        }
    }


    @OnClick({R.id.iv_back, R.id.btn_commit, R.id.btn_reset})
    public void onClick(View v) {
        int nId = v.getId();
        // Reset does not clear any choices; like back, it just closes the screen.
        if (nId == R.id.btn_reset || nId == R.id.iv_back) {
            finish();
        } else if (nId == R.id.btn_commit) {
            submitVotes();
        }

    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        int tag = msg.getType();
        int event = msg.getCode();
        // Only messages of type 1 are handled; code 107 shows the timeout text and codes 202 and
        // 205 close the screen, and anything else is ignored.
        if (tag == 1) {
            switch (event) {
                case 107:
                    showAlert(context, "提示", context.getString(R.string.trade_timeout_msg));
                    break;
                case 202:
                case 205:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }


    private void submitVotes() {
        // Nothing is sent when a row is left open; checkAllVoted has already shown the alert.
        if (checkAllVoted()) {
            voteSubmitPresenter.submitVotes(voteList, voteType);
        }
    }

    private boolean checkAllVoted() {
        // Stops at the first open row and reports it counted from 1: if the row at index 2 is a
        // "普通投票" item with no voteChoice, the alert names row 3. Rows whose projectId contains
        // ".00" are skipped, as are rows of any other type name.
        int count = voteList.size();
        for (int i = 0; i < count; i++) {
            if (voteList.get(i).projectTypeName.equals("普通投票")) {
                if (!voteList.get(i).projectId.contains(".00") && TextUtils.isEmpty(voteList.get(i).voteChoice)) {
                    showAlert(context, "提示", "您还有第 " + (i + 1) + " 行需要操作");
                    return false;
                }
            } else if (voteList.get(i).projectTypeName.equals("累计投票")) {
                if (!voteList.get(i).projectId.contains(".00") && TextUtils.isEmpty(voteList.get(i).voteAmount)) {
                    showAlert(context, "提示", "您还有第 " + (i + 1) + " 行需要操作");
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Lists that arrive while the user is editing replace the edited rows.
     */
    @Override
    public void onVoteListLoaded(List<MarginOrderInfo> list) {
        // The adapter reads this field directly, so swapping the reference and notifying is
        // enough.
        this.voteList = list;
        voteAdapter.notifyDataSetChanged();
    }


    /**
     * Only shows the loading dialog.
     */
    @Override
    public void showProgress() {
        showLoading(this, "");
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }


    /**
     * Each instance is bound to one adapter position. The three radio areas map to voteChoice "1",
     * "2" and "3".
     */
    private class VoteClickListener implements View.OnClickListener {
        int position;

        public VoteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int nId = v.getId();
            if (nId == R.id.ll_vote_agree) {
                voteList.get(position).voteChoice = "1";
            } else if (nId == R.id.ll_vote_disagree) {
                voteList.get(position).voteChoice = "2";
            } else if (nId == R.id.ll_vote_abondon) {
                voteList.get(position).voteChoice = "3";
            }
            // Picking on a "普通投票" row whose projectId contains ".00" copies the same choice to
            // every row sharing its prefix, through setProjectVoteResult.
            if (voteList.get(position).projectTypeName.equals("普通投票") && voteList.get(position).projectId.contains(".00")) {
                setProjectVoteResult(position, voteList.get(position).voteChoice);
            }

            voteAdapter.notifyDataSetChanged();
        }
    }

    private class VoteAdapter extends BaseAdapter {
        private int lastPosition = -1;

        @Override
        public int getCount() {
            return voteList.size();
        }

        @Override
        public Object getItem(int position) {
            return voteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;

        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            VoteViewHolder holder;

            // Recycled rows keep their holder in the tag. Only newly inflated rows are registered
            // for synced scrolling, so scrollViews gains one entry per inflated row and none per
            // rebind.
            if (convertView == null) {
                convertView = View.inflate(NetVoteOperateActivity.this.context, R.layout.ql_item_vote, null);
                holder = new VoteViewHolder(convertView);
                registerScrollView((LinkHorizontalScrollView) convertView.findViewById(R.id.hs_horizontalScrollview));

                convertView.setTag(holder);
            } else {
                holder = (VoteViewHolder) convertView.getTag();
            }

            holder.meetingIdView.setText(voteList.get(position).meetingId);
            holder.stockCodeView.setText(voteList.get(position).stockCode);
            holder.projectIdView.setText(voteList.get(position).projectId);
            holder.projectNameView.setText(voteList.get(position).projectName);
            holder.resultView.setText(voteList.get(position).voteResult);

            // A result longer than 10 characters is drawn in XS_Font. Shorter ones go back to the
            // size saved in the holder, since a recycled view may still have the small size.
            if (voteList.get(position).voteResult != null && voteList.get(position).voteResult.length() > 10) {
                holder.resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.XS_Font));
            } else {
                holder.resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.resultTextSize);
            }
            holder.projectNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.XS_Font));
            holder.projectTypeView.setText(voteList.get(position).projectTypeName);
            bindVoteType(holder, position);

            // Listeners are set only on "普通投票" rows, and a fresh VoteClickListener replaces the
            // old one on every bind so it points at the current position.
            if (voteList.get(position).projectTypeName.equals("普通投票")) {
                holder.agreeLayout.setOnClickListener(new VoteClickListener(position));
                holder.disagreeLayout.setOnClickListener(new VoteClickListener(position));
                holder.abandonLayout.setOnClickListener(new VoteClickListener(position));

                if (!TextUtils.isEmpty(voteList.get(position).voteChoice)) {
                    if (voteList.get(position).voteChoice.equals("1")) {
                        holder.agreeImage.setImageResource(R.mipmap.mgkh_radio_check);
                        holder.disagreeImage.setImageResource(R.mipmap.mgkh_radio_uncheck_unable);
                        holder.abandonImage.setImageResource(R.mipmap.mgkh_radio_uncheck_unable);
                    } else if (voteList.get(position).voteChoice.equals("2")) {
                        holder.agreeImage.setImageResource(R.mipmap.mgkh_radio_uncheck_unable);
                        holder.disagreeImage.setImageResource(R.mipmap.mgkh_radio_check);
                        holder.abandonImage.setImageResource(R.mipmap.mgkh_radio_uncheck_unable);
                    } else if (voteList.get(position).voteChoice.equals("3")) {
                        holder.agreeImage.setImageResource(R.mipmap.mgkh_radio_uncheck_unable);
                        holder.disagreeImage.setImageResource(R.mipmap.mgkh_radio_uncheck_unable);
                        holder.abandonImage.setImageResource(R.mipmap.mgkh_radio_check);
                    }
                } else {
                    // No choice, or a value other than "1" to "3" on a fresh view, shows all three
                    // options unchecked.
                    holder.agreeImage.setImageResource(R.mipmap.mgkh_radio_uncheck_unable);
                    holder.disagreeImage.setImageResource(R.mipmap.mgkh_radio_uncheck_unable);
                    holder.abandonImage.setImageResource(R.mipmap.mgkh_radio_uncheck_unable);
                }

            }
            // Rows with ".00" in projectId get the "全部" labels because a choice there is applied
            // to the whole group.
            if (voteList.get(position).projectTypeName.equals("普通投票")) {
                if (voteList.get(position).projectId.contains(".00")) {
                    holder.agreeView.setText("全部赞同");
                    holder.disagreeView.setText("全部反对");
                    holder.abandonView.setText("全部弃权");
                } else {
                    holder.agreeView.setText("赞同");
                    holder.disagreeView.setText("反对");
                    holder.abandonView.setText("弃权");
                }
            }

            final MarginOrderInfo info = voteList.get(position);
            //记录数据源数据
            final VoteViewHolder finalHolder = holder;
            // The tag, not the captured position, tells the watcher which item to write to, and it
            // is reset on every bind.
            holder.amountEdit.setTag(info);
            // The old watcher must be removed before setText below, or restoring this row's text
            // would write into the item the recycled view showed before.
            if (holder.amountWatcher != null) {
                holder.amountEdit.removeTextChangedListener(holder.amountWatcher);
            }
            holder.amountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    MarginOrderInfo info = (MarginOrderInfo) finalHolder.amountEdit.getTag();
                    info.voteAmount = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            // The watcher is attached before the text is restored, so the restore writes the shown
            // value back into this same item.
            holder.amountEdit.addTextChangedListener(holder.amountWatcher);

            //显示时从数据源获取
            if (!TextUtils.isEmpty(info.voteAmount)) {
                holder.amountEdit.setText(info.voteAmount);
            } else {
                holder.amountEdit.setText("");
            }


            return convertView;
        }

        private void bindVoteType(VoteViewHolder holder, int position) {
            // Without a projectId or projectTypeCode, the visibility of the action, amount and
            // radio areas is left as the view had it.
            if (TextUtils.isEmpty(voteList.get(position).projectId) || TextUtils.isEmpty(voteList.get(position).projectTypeCode)) {
                return;
            }

            if (voteList.get(position).projectTypeName.equals("普通投票")) {
                holder.actionView.setVisibility(View.GONE);
                holder.amountLayout.setVisibility(View.GONE);
                holder.radioLayout.setVisibility(View.VISIBLE);
            } else if (voteList.get(position).projectTypeName.equals("累计投票")) {
                // On a "累计投票" row whose projectId contains ".00", only the required count is shown
                // and there is no input. Other cumulative rows show only the amount field.
                if (voteList.get(position).projectId.contains(".00")) {
                    holder.actionView.setVisibility(View.VISIBLE);
                    holder.actionView.setText("应选人数" + voteList.get(position).electCount);
                    holder.amountLayout.setVisibility(View.GONE);
                    holder.radioLayout.setVisibility(View.GONE);
                } else {
                    holder.actionView.setVisibility(View.GONE);
                    holder.amountLayout.setVisibility(View.VISIBLE);
                    holder.radioLayout.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Caches the row's child views once per inflated view, so binding does not look them up
         * again.
         */
        public final class VoteViewHolder {
            public TextView meetingIdView;
            public TextView stockCodeView;
            public TextView projectIdView;
            public TextView projectNameView;
            public TextView projectTypeView;
            public TextView actionView;
            public LinearLayout actionLayout;
            public TextView resultView;

            public EditText amountEdit;
            public TextWatcher amountWatcher;
            public float resultTextSize;
            public RelativeLayout amountLayout;
            public LinearLayout radioLayout;
            public TextView agreeView;
            public TextView disagreeView;
            public TextView abandonView;
            public ImageView agreeImage;
            public ImageView disagreeImage;
            public ImageView abandonImage;
            public LinearLayout agreeLayout;
            public LinearLayout disagreeLayout;
            public LinearLayout abandonLayout;

            public VoteViewHolder(View view) {
                meetingIdView = (TextView) view
                        .findViewById(R.id.tv_vote_metting_id);
                stockCodeView = (TextView) view
                        .findViewById(R.id.tv_vote_stockcode);
                projectIdView = (TextView) view
                        .findViewById(R.id.tv_vote_projectID);
                projectNameView = (TextView) view
                        .findViewById(R.id.tv_vote_projectName);
                projectTypeView = (TextView) view
                        .findViewById(R.id.tv_vote_projectTypeName);
                actionView = (TextView) view
                        .findViewById(R.id.tv_vote_action);
                actionLayout = (LinearLayout) view.findViewById(R.id.ll_vote_action);
                resultView = (TextView) view
                        .findViewById(R.id.tv_vote_result);
                // Read before any resizing in getView, this is the layout's own result text size,
                // used to undo the small font.
                resultTextSize = resultView.getTextSize();

                amountEdit = (EditText) view
                        .findViewById(R.id.et_vote_amount);
                amountLayout = (RelativeLayout) view.findViewById(R.id.rl_vote_amount);
                radioLayout = (LinearLayout) view
                        .findViewById(R.id.ll_vote_radiobutton);
                agreeView = (TextView) view
                        .findViewById(R.id.tv_agree);
                disagreeView = (TextView) view
                        .findViewById(R.id.tv_disagree);
                abandonView = (TextView) view
                        .findViewById(R.id.tv_abondon);

                agreeImage = (ImageView) view
                        .findViewById(R.id.iv_agree);
                disagreeImage = (ImageView) view
                        .findViewById(R.id.iv_disagree);
                abandonImage = (ImageView) view
                        .findViewById(R.id.iv_abondon);

                agreeLayout = (LinearLayout) view
                        .findViewById(R.id.ll_vote_agree);
                disagreeLayout = (LinearLayout) view
                        .findViewById(R.id.ll_vote_disagree);
                abandonLayout = (LinearLayout) view
                        .findViewById(R.id.ll_vote_abondon);
            }
        }
    }

    @Override
    public void onVoteQueried(FieldTable voteResultTable) {

        // Each returned record is matched to rows by contentId.
        voteResultTable.seekFirst();
        int recordCount = voteResultTable.getRecordCount();
        for (int i = 0; i < recordCount; i++) {
            voteResultTable.seekRecord(i);
            for (int j = 0; j < voteList.size(); j++) {
                // 字段1185与条目编号匹配，字段559为投票结果
                if (voteResultTable.getFieldString(1185).equals(voteList.get(j).contentId)) {
                    voteList.get(j).voteResult = voteResultTable.getFieldString(559);
                    // Only the first row with a matching contentId gets the result; records
                    // matching no row are ignored.
                    break;
                }
            }

        }
        // The list is redrawn only when records came back, but the alert is shown in every case.
        if (recordCount > 0) {
            voteAdapter.notifyDataSetChanged();
        }

        showAlert(context, "提示", "请在报表中查看投票结果");
    }

    @Override
    public void onVoteError(String errorInfo) {

        showAlert(context, "提示", errorInfo);
    }


    private void setProjectVoteResult(int position, String result) {
        // Given position holding "3.00" and result "1", every other row whose projectId splits to
        // prefix "3", such as "3.01" and "3.02", gets voteChoice "1". The source row itself is
        // skipped by the equals test.
        String breakProjectID = voteList.get(position).projectId;
        int count = voteList.size();
        for (int i = 0; i < count; i++) {
            if (getProjectPrefix(voteList.get(i).projectId).equals(getProjectPrefix(breakProjectID)) && !voteList.get(i).projectId.equals(breakProjectID)) {
                voteList.get(i).voteChoice = result;
            }
        }
    }

    private String getProjectPrefix(String projectID) {
        if (TextUtils.isEmpty(projectID)) {
            return "";
        } else {
            // Only a projectId with exactly one dot yields a prefix: "3.01" gives "3". "3" and
            // "3.01.5" give "", as do null and empty ids.
            String[] split = projectID.split("\\.");
            if (split.length == 2) {
                return split[0];
            } else {
                return "";
            }
        }
    }

	/*********
     ** 横向滚动
	 */


    public HorizontalScrollView touchedScrollView;//同步滚动时跳过的视图
    protected List<LinkHorizontalScrollView> scrollViews = new ArrayList<LinkHorizontalScrollView>();

    /**
     * Moves every registered view to the x offset l, skipping touchedScrollView.
     */
    public void syncScroll(int l, int t, int oldl, int oldt) {
        for (LinkHorizontalScrollView scrollView : scrollViews) {
            //防止重复滑动
            if (touchedScrollView != scrollView) {
                // l 要跳转的x坐标
                scrollView.smoothScrollTo(l, t);
            }
        }
    }

    //将滚动视图加入到同步队列之中
    public void registerScrollView(final LinkHorizontalScrollView scrollView) {
        // A new view is aligned with the last registered one. For example, if that view sits at
        // scrollX 120, the new row is moved to 120 as well.
        if (!scrollViews.isEmpty()) {
//            scrollViews下有值
            int size = scrollViews.size();
//            取最后一个
            LinkHorizontalScrollView headScrollView = scrollViews.get(size - 1);
//            取最后一个横坐标
            final int scrollX = headScrollView.getScrollX();
//            如果不等于0
            if (scrollX != 0) {
                // The scroll is posted to the list's queue so it runs later rather than during the
                // adapter's getView call.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
//                    移动到水平位置的x轴(横向焦点)
                        scrollView.scrollTo(scrollX, 0);
                    }
                });

            }
        }
        // Views are only ever added here; none are removed while the activity lives.
        scrollViews.add(scrollView);
    }

}
