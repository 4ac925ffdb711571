/*
 * Holds and fills one account row. bind shows the entry's icon, remark and name, and shows the
 * check mark only for the selected account. The row and its delete label both store the bound
 * position as a view tag, and onClick reads that tag to tell the listener which entry was selected
 * or deleted.
 */
package com.obnonia.wealth.tradenew.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.tradenew.common.bean.OrderInfo;

public class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ImageView iconView;
    TextView accountView;
    ImageView checkView;
    TextView qsNameView;
    TextView deleteView;
    private Context context;
    AccountListAdapter.AccountActionListener listener;
    public AccountViewHolder(View view, Context context,
                             AccountListAdapter.AccountActionListener listener){
        super(view);

        this.context=context;
        iconView=view.findViewById(R.id.iv_icon);
        accountView=view.findViewById(R.id. tv_account);
        checkView=view.findViewById(R.id.iv_check);
        qsNameView=view.findViewById(R.id.tv_qsname);
        deleteView=view.findViewById(R.id.tv_delete);
        view.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        this.listener=listener;
    }
    public void bind(OrderInfo info, int pos,int total ,String currentAccountId){
        // onClick reads these tags back as Integer positions, so they are set again on every bind
        // as rows are recycled.
        itemView.setTag(pos);
        deleteView.setTag(pos);

        if (!TextUtils.isEmpty(info.id)) {
            iconView.setImageResource(MipmapResolver.getMipmapId(context, info.id));
        }
        qsNameView.setText(info.remark);
        accountView.setText("账号:" + info.name);

        if (QlMobileApp.getInstance().qsdm == 10024) {
            checkView.setImageResource(R.mipmap.jiayin_check);
        }

        // The selection matches on name, not id. With currentAccountId "A1", only the row whose
        // name is "A1" shows the check. A null currentAccountId hides it on every row.
        if(info.name.equals(currentAccountId)){
            checkView.setVisibility(View.VISIBLE);
        }else{
            checkView.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View view) {
        // The delete label has its own click handler, so a tap on it reports onDelete and a tap
        // anywhere else in the row reports onSelect.
        if(view.getId()==R.id.tv_delete){
            if(listener!=null){
                listener.onDelete((Integer) view.getTag());
            }
        }else {
            if(listener!=null){
                listener.onSelect((Integer) view.getTag());
            }
        }
    }
}
