/*
 * Fills one trader row. The title and icon come from the GroupItem, a row of small icons is
 * rebuilt for every supported market, and the divider line is hidden on the last row. The bound
 * position is stored as the row's tag, and onClick hands it to the listener.
 */
package com.obnonia.wealth.tradenew.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.common.util.ResourceNameMapper;
import com.obnonia.wealth.tradenew.common.bean.Group;

import java.util.ArrayList;

import cn.feng.skin.manager.loader.SkinManager;

public class TraderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView titleView;
    private LinearLayout tradersLayout;
    private ImageView iconView;
    private View lineView;

    private Context context;
    private TraderSelectAdapter.OnTraderSelectListener listener;

    public TraderViewHolder(View itemView, Context context, TraderSelectAdapter.OnTraderSelectListener listener) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.context = context;
        this.listener = listener;
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        tradersLayout=itemView.findViewById(R.id.traderimg);
        iconView= itemView.findViewById(R.id.icon);
         lineView=itemView.findViewById(R.id.line);


    }

        public void bind(Group.GroupItem item,int position,int total){
            // onClick reads this tag back as an Integer, so it is set again on every bind as rows
            // are recycled.
            itemView.setTag(position);
        titleView.setText(item.name);
        iconView.setImageResource(MipmapResolver.getMipmapId(context,item.icon));
        // supportMarkets must be an ArrayList at run time or this cast throws. A null list throws
        // inside showTraderIcons.
        showTraderIcons((ArrayList<String>) item.supportMarkets);
        // With total 3, positions 0 and 1 keep the divider and position 2 hides it.
        if(position==total-1){
            lineView.setVisibility(View.GONE);
        }else{
            lineView.setVisibility(View.VISIBLE);
        }
    }
    private void showTraderIcons(ArrayList<String> list) {
        // A recycled row still holds the icons of its last item, so they are cleared before the
        // new set is added. Without this, the icons would pile up.
        tradersLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Each market code is mapped to an icon resource name, which MipmapResolver then turns
            // into a resource id.
            String iconName =  ResourceNameMapper.getMarketIcon(list.get(i));

            ImageView   iconView = new ImageView(context);
            // night skin uses the "_night" variant of the icon
            if(!SkinManager.getInstance().isWhiteSkin()){
                iconName=iconName+"_night";
            }

            iconView.setImageResource(MipmapResolver.getMipmapId(context, iconName));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the 10px right gap looks narrower on denser screens.
            params.setMargins(0, 0, 10, 0);
            tradersLayout.addView(iconView, params);
        }
    }

    @Override
    public void onClick(View view) {
        if(listener!=null){
            listener.onTraderSelected((Integer) view.getTag());
        }
    }
}
