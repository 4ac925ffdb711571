/*
 * Shows a titleless dialog that lists group accounts, lets the user tap one as the selection, and
 * reports it to a listener on confirm. onCreate inflates the views, marks the preselected account
 * and binds the close and confirm clicks. The isFirst flag on each GroupAccount in the caller's
 * list acts as the selection mark, so tapping rows rewrites those flags in place. Every close
 * except the confirm button ends in TradeLogoutHelper.clearTradeLogin, because the dismiss
 * override checks the confirmed flag.
 */
package com.obnonia.wealth.tradenew.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.feng.skin.manager.loader.SkinManager;

import com.base.adapter.CommonRecyclerAdapter;
import com.base.adapter.RecyclerHolder;
import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.tradenew.common.bean.GroupAccount;
import com.obnonia.wealth.tradenew.common.helper.TradeLogoutHelper;

import java.util.List;

public class ChildAccountDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private List<GroupAccount> accounts;
    private OnAccountSelectedListener listener;
    private GroupAccount selectedAccount;
    /**
     * Set only by the confirm button, just before dismiss, so the dismiss override can tell a
     * confirmed close from any other close.
     */
    private boolean confirmed;
    private LinearLayout container;
    private RelativeLayout closeLayout;
    private ImageView closeIcon;
    private RecyclerView recyclerView;
    private ImageView typeIcon;
    private CommonRecyclerAdapter<GroupAccount> adapter;
    private Button confirmButton;


    public interface OnAccountSelectedListener {
        void onAccountSelected(GroupAccount account);
    }

    /**
     * The list is kept by reference, and row taps change isFirst on its elements.
     */
    public ChildAccountDialog(Context context, List<GroupAccount> accounts, OnAccountSelectedListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.ql_child_account_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initViews();
        // initSelection must follow initViews because it sets images on views that initViews looks
        // up.
        initSelection();
        bindListeners();
    }

    /**
     * Picks the first account flagged isFirst. If none is flagged, selectedAccount stays null and
     * a confirm passes null to the listener.
     */
    private void initSelection() {
        for (GroupAccount account : accounts)
            if (account.isFirst) {
                selectedAccount = account;
                break;
            }

        boolean isWhite = SkinManager.getInstance().isWhiteSkin();
        closeIcon.setImageResource(isWhite ? R.mipmap.x : R.mipmap.x_night);
        typeIcon.setImageResource(isWhite ? R.mipmap.child_account_choose : R.mipmap.child_account_choose_night);
    }

    private void bindListeners() {
        closeLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initViews() {
        container = (LinearLayout) findViewById(R.id.father);
        // The dialog body is three quarters of the screen width, e.g. 810 px on a 1080 px screen.
        container.getLayoutParams().width = ScreenUtils.getScreenWidth(context) * 3 / 4;

        closeLayout = (RelativeLayout) findViewById(R.id.rl_close);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        typeIcon = (ImageView) findViewById(R.id.iv_type);
        confirmButton = (Button) findViewById(R.id.btn_sure);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CommonRecyclerAdapter<GroupAccount>(context, R.layout.ql_child_account_item) {
            @Override
            protected void convert(RecyclerHolder holder, GroupAccount item) {
                holder.setText(R.id.tv_sub, item.accountNo);
                holder.setText(R.id.tv_child, item.label);
                ImageView image = (ImageView) holder.getView(R.id.iv_select);
                if (item.isFirst)
                    image.setVisibility(View.VISIBLE);
                else
                    image.setVisibility(View.INVISIBLE);

                // The position is captured when the row is bound, and the click handler uses it to
                // index the accounts list.
                holder.getView(R.id.rl_item).setOnClickListener(new AccountItemClickListener(holder.getPosition()));
            }
        };
        recyclerView.setAdapter(adapter);
        adjustListHeight();

        adapter.setData(accounts);
    }

    /**
     * Sizes the list at 40dp per row with a five-row cap so longer lists scroll: 3 accounts give
     * 120dp, and 8 accounts give 200dp.
     */
    private void adjustListHeight() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        if (accounts.size() < 5) {
            lp.height = accounts.size() * DensityUtils.dpToPx(context, 40f);
        } else {
            lp.height = 5 * DensityUtils.dpToPx(context, 40f);
        }
        recyclerView.setLayoutParams(lp);
    }

    private class AccountItemClickListener implements View.OnClickListener {

        private int position;

        public AccountItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Every flag is cleared before the tapped one is set, so only one row shows the check
            // mark. The list is then handed back to the adapter so the rows rebind.
            for (GroupAccount account : accounts)
                account.isFirst = false;
            accounts.get(position).isFirst = true;
            selectedAccount = accounts.get(position);
            adapter.setData(accounts);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_close) {
            TradeLogoutHelper.clearTradeLogin();
            dismiss();
        } else if (id == R.id.btn_sure) {
            // confirmed is set before dismiss so the override skips clearing the trade login, and
            // the listener runs after the dialog is gone.
            confirmed = true;
            dismiss();
            if (listener != null)
                listener.onAccountSelected(selectedAccount);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismissal path, including programmatic ones, clears the trade login unless the
        // confirm button was pressed first.
        if(!confirmed)
           TradeLogoutHelper.clearTradeLogin();
    }
}
