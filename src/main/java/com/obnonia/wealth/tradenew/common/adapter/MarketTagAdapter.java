/*
 * Lays out market tags from a list of TradeConfig entries and styles each tag by its enabled flag
 * and the current day or night skin. Each item's width is fixed once, when its view is inflated,
 * from the list size at that moment, so that up to four items share the screen width. Clicks go
 * through the adapter's own listener field, which is read at click time, and report the holder's
 * adapter position.
 */
package com.obnonia.wealth.tradenew.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.tradenew.common.bean.TradeConfig;

import java.util.ArrayList;

import cn.feng.skin.manager.loader.SkinManager;

public class MarketTagAdapter extends RecyclerView.Adapter {

    private ArrayList<TradeConfig> items;
    private Context context;
    private MarketTagAdapter.OnTagClickListener listener;
    /**
     * Gap in pixels between neighbouring items. It is subtracted once for each gap between the
     * first four items when the item width is worked out.
     */
    private int spacing;

      public MarketTagAdapter(Context context, ArrayList<TradeConfig> items,int spacing) {
          this.context = context;
        this.items = items;
        this.spacing = spacing;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.markettag_item, parent,false);
        //如果item的数量小于等于4保证每个item平分整个水平线宽度
        applyItemWidth(view);
        return new MarketTagViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MarketTagViewHolder)holder).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Width is the screen width minus 30dp minus the gaps, divided among the items. Example with a
     * 1080px screen, 30dp as 90px and spacing 10: three items give (1080 - 90 - 2*10) / 3 = 323px
     * each. Six items give (1080 - 90 - 3*10) / 4 = 240px, so four fit across and the rest lie
     * beyond the screen width. Integer division drops the remainder. A null list leaves the
     * inflated layout params in place.
     */
    private void applyItemWidth(View view){
        if (items != null) {
            if (items.size() <= 4) {
                view.setLayoutParams(new ViewGroup.LayoutParams((ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 30.0F) - (items.size() - 1) * spacing) / items.size(), ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (items.size() > 4) {
                view.setLayoutParams(new ViewGroup.LayoutParams((ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 30.0F) - 3 * spacing) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public void setListener(MarketTagAdapter.OnTagClickListener l){
        listener=l;
    }
    public interface OnTagClickListener{

        void onItemClick(View view,int pos);
    }

    /**
     * Declared as an inner, non-static class so onClick can read the adapter's listener field
     * directly. A listener set after holders exist still receives their clicks.
     */
    public class MarketTagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private Context context;
        private TextView nameView;
        private ImageView iconView;
        private final LinearLayout container;

        public MarketTagViewHolder(View itemView,Context context) {
            super(itemView);
            this.context = context;
            nameView = (TextView) itemView.findViewById(R.id.name);
            iconView = (ImageView)itemView.findViewById(R.id.icon);
            container=itemView.findViewById(R.id.market_item);
            container.setOnClickListener(this);

        }

     /**
      * The label shows config.name, and config.icon is the icon resource name. An empty icon
      * hides the icon.
      */
     public void bind(TradeConfig config){
         nameView.setText(config.name);
         String portIconName = config.icon;
         if (!TextUtils.isEmpty(portIconName)) {
             iconView.setVisibility(View.VISIBLE);
             iconView.setImageResource(MipmapResolver.getMipmapId(context, portIconName));
         }else {
             iconView.setVisibility(View.GONE);
         }

         // The day skin takes colours through SkinManager and the night skin takes them straight
         // from the app resources. In both skins, enabled and disabled tags get different text
         // colours and background drawables.
         if (SkinManager.getInstance().isWhiteSkin()) {//白天模式
             if (config.enabled) {
               nameView.setTextColor(SkinManager.getInstance().getColor(R.color.color_basic_text));
               itemView.setBackgroundResource(R.drawable.market_tag_border);
             } else {
               nameView.setTextColor(SkinManager.getInstance().getColor(R.color.color_second_main_text));
               itemView.setBackgroundResource(R.drawable.market_tag_selected_border);
             }
         } else {//夜间模式
             if (config.enabled) {
               nameView.setTextColor(context.getResources().getColor(R.color.color_basic_text));
               itemView.setBackgroundResource(R.drawable.market_tag_night_seclct);
             } else {
               nameView.setTextColor(context.getResources().getColor(R.color.color_second_main_text));
               itemView.setBackgroundResource(R.drawable.market_tag_night_no_select);
             }
         }
        }

        @Override
        public void onClick(View view) {
            if(listener!=null){
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is no
                // longer bound to an item, and that value is passed on unchanged.
                listener.onItemClick(view,this.getAdapterPosition());
            }
        }
    }
}
