/*
 * Feeds an expandable list whose groups are accounts, each showing its id, and whose children are
 * strings under each account, drawn as 50dp text rows. With selectable set, group 0 is marked as
 * the current account by a select icon, red text and a "当前账号" label. getChildView stores the row
 * position in two shared fields right before building the row. The new row's click listener copies
 * that position when it is constructed, and on click shows a toast with the child text and its
 * group's account id.
 */
package com.obnonia.wealth.trade.common.adapter;

import com.obnonia.wealth.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.QueryCategory;

import java.util.List;

public class AccountExpandableAdapter extends BaseExpandableListAdapter {
    private List<QueryCategory> accounts;
    /**
     * Parallel to accounts: children.get(i) holds the strings listed under accounts.get(i).
     */
    private List<List<String>> children;
    private Context context;
    /**
     * Scratch state written by getChildView and read once by each new AccountClickListener; it
     * holds the last rendered position.
     */
    private int groupIndex;
    private int childIndex;
    private boolean selectable = false;
    /**
     * Modes 0 and 1 take identical branches in getGroupView; any other value leaves the icon, text
     * color and state label unset.
     */
    private int mode = 0;
    private int selectedColor;

    public AccountExpandableAdapter(Context context, List<QueryCategory> accounts, List<List<String>> children, boolean selectable, int mode) {
        this.context = context;
        this.accounts = accounts;
        this.children = children;
        this.selectable = selectable;
        this.mode = mode;
        // Resolved once here and used as the text color of the non-current groups.
        this.selectedColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Has no null guard, unlike getChildrenCount.
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Gives 0 when the list is null or empty or the group's entry is null; for example, with
        // children = [[a,b], null], group 1 reports 0 rows.
        if (children != null && children.size() != 0 && children.get(groupPosition) != null) {
            return children.get(groupPosition).size();
        } else {
            return 0;
        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Last rendered position; AccountClickListener takes these when its row is built.
        this.groupIndex = groupPosition;
        this.childIndex = childPosition;
        // convertView is ignored, so every call builds a new row.
        return createItemView(children.get(groupPosition).get(childPosition));
    }

    @Override
    public int getGroupCount() {
        return null == accounts ? 0 : accounts.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return accounts.get(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflated fresh each time with no parent; convertView is not reused.
        View groupView = LayoutInflater.from(context).inflate(R.layout.ql_item_elv_group, null);
        TextView tv_user = (TextView) groupView.findViewById(R.id.tv_user);
        TextView tv_state = (TextView) groupView.findViewById(R.id.tv_state);
        if (this.mode == 0) {
            // Only position 0 counts as the current account: a group list of [A, B] marks A red
            // with the select icon and label, while B gets the normal icon, selectedColor and an
            // empty state.
            if (selectable) {
                tv_user.setCompoundDrawablesWithIntrinsicBounds(groupPosition == 0 ? R.mipmap.account_select : R.mipmap.account_normal, 0, 0, 0);
                tv_user.setTextColor(groupPosition == 0 ? Color.RED : selectedColor);
                tv_state.setText(groupPosition == 0 ? "当前账号" : "");
            } else {
                tv_user.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.account_normal, 0, 0, 0);
            }
        } else if (this.mode == 1) {
            if (selectable) {
                tv_user.setCompoundDrawablesWithIntrinsicBounds(groupPosition == 0 ? R.mipmap.account_select : R.mipmap.account_normal, 0, 0, 0);
                tv_user.setTextColor(groupPosition == 0 ? Color.RED : selectedColor);
                tv_state.setText(groupPosition == 0 ? "当前账号" : "");
            } else {
                tv_user.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.account_normal, 0, 0, 0);
            }
        }
        tv_user.setText(accounts.get(groupPosition).id);
        notifyDataSetChanged();
        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    AbsListView.LayoutParams itemLayoutParams;

    /**
     * 创建列表中子项的视图
     *
     * @param key 子项文字
     */
    @SuppressLint("ResourceAsColor")
    public TextView createItemView(String key) {
        // The height of 50dp and the 40dp left padding are converted to pixels for the current
        // screen density.
        itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 50.0F));
        TextView textView = new TextView(context);
        textView.setLayoutParams(itemLayoutParams);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setTextColor(context.getResources().getColor(R.color.qlColorTradeGrayBG));
        textView.setPadding(DensityUtils.dpToPx(context, 40.0F), 0, 0, 0);
        textView.setText(key);
        // Built right after getChildView stored the position, so this listener's initializers see
        // this row's indices.
        textView.setOnClickListener(new AccountClickListener(key));
        return textView;
    }

    private class AccountClickListener implements View.OnClickListener {
        String accountName = "";
        // Position of the row this listener belongs to, taken when the row is built.
        private final int rowGroup = groupIndex;
        private final int rowChild = childIndex;

        public AccountClickListener(String key) {
            this.accountName = key;
        }

        @Override
        public void onClick(View v) {
            // The account id is read from accounts at click time by stored index, so it reflects
            // whatever sits at that index when tapped.
            String accounter = accounts.get(rowGroup).id;
            DebugLog.logErrorWithTag("股东账号", accountName + ":" + rowGroup + "//" + rowChild + "账户:" + accounter);
            // The toast shows the child text with its group's account id; the log line also
            // records the row indices.
            Toast.makeText(context, "股东账号:" + accountName + "账户:" + accounter, Toast.LENGTH_SHORT).show();
        }
    }
}
