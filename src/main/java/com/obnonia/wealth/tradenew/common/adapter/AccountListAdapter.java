/*
 * Feeds a RecyclerView from a list of OrderInfo entries. It inflates one row layout per entry and
 * hands each row to an AccountViewHolder with the entry, its position, the list size and the
 * selected account id. Row taps and delete taps come back through AccountActionListener as
 * positions in the list.
 */
package com.obnonia.wealth.tradenew.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.common.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Each holder gets this listener when it is created, so setListener must run before the first
     * rows are made; holders created earlier keep the listener they were given.
     */
    AccountActionListener listener;
    String selectedAccountId;
    List<OrderInfo> accounts = new ArrayList<>();


    public void setSelectedAccountId(String id){
        this.selectedAccountId=id;
    }
    public void setListener(AccountActionListener listener) {
        this.listener = listener;
    }

    public AccountListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list as given, so a null list makes getItemCount throw. Rows change only
     * after the caller notifies the adapter.
     */
    public void setAccounts(List<OrderInfo> accounts) {
        this.accounts = accounts;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view=LayoutInflater.from(context).inflate(R.layout.logined_list_item,viewGroup,false);

        return new AccountViewHolder(view,context,listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((AccountViewHolder)viewHolder).bind(accounts.get(i),i,accounts.size(),selectedAccountId);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public interface AccountActionListener{
        public void onSelect(int position);
        public void onDelete(int position);
    }
}
