/*
 * Shows one card per currency account, each with an icon, a pair of names and a grid of
 * label/value cells, plus a lower section that expands or collapses on tap. Holders are built with
 * as many cells as the first item has columns, split two on the left and the rest on the right,
 * and bindItem fills them from each item's columns. A single expanded flag is shared by all rows,
 * so a tap flips every card and triggers a full rebind. Names and icons come from a money-type
 * bean lookup in special markets (chosen by app.qsdm) and from fixed mappers otherwise.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.common.util.ResourceNameMapper;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeMarketUtils;
import com.obnonia.wealth.tradenew.common.jsonbean.MaximumSupportMoneytypesBean;
import com.obnonia.wealth.tradenew.common.bean.TradeConfig;
import com.obnonia.wealth.trade.common.bean.AccountItem;

import java.util.ArrayList;
import java.util.List;

public class CurrencyAssetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<AccountItem> items;
    /**
     * Taken from the first item when a holder is created. Later items must have no more columns
     * than this, or bindItem indexes past childViews.
     */
    private int columnCount;
    /**
     * One flag for the whole list, not one per row.
     */
    private boolean expanded = false;
    private QlMobileApp app = QlMobileApp.getInstance();
    private OnChildClickListener itemClickListener;

    public CurrencyAssetAdapter(Context context, List<AccountItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Must be set before any row is tapped, because the row click calls it without a null check.
     */
    public void setOnItemClickListener(OnChildClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAssetViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CurrencyAssetViewHolder) holder, position);
    }

    class CurrencyAssetViewHolder extends RecyclerView.ViewHolder {

        ImageView expandIcon;
        LinearLayout expandLayout;
        TextView nameText;
        TextView nameEnText;
        ImageView icon;
        View divider1;
        View divider2;

        LinearLayout leftContent;
        LinearLayout rightContent;
        Context context;
        ArrayList<CurrencyAssetChildItemView> childViews = new ArrayList<>();

        public CurrencyAssetViewHolder(View itemView, Context context, int count) {
            super(itemView);
            this.context = context;
            expandLayout = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
            divider1 = itemView.findViewById(R.id.line1);
            divider2 = itemView.findViewById(R.id.line2);

            expandIcon = (ImageView) itemView.findViewById(R.id.iv_expand);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            nameText = (TextView) itemView.findViewById(R.id.name);
            nameEnText = (TextView) itemView.findViewById(R.id.name_en);
            leftContent = (LinearLayout) this.itemView.findViewById(R.id.content1);
            rightContent = (LinearLayout) this.itemView.findViewById(R.id.content2);
            // The first loop always adds two cells to the left column, even when count is below
            // two. The second adds the cells for indexes 2 to count-1 to the right column; e.g.
            // count 5 gives 2 left and 3 right.
            int index = 0;
            for (; index < 2; index++) {
                CurrencyAssetChildItemView child = new CurrencyAssetChildItemView(this.context);
                leftContent.addView(child);
                childViews.add(child);
            }
            for (; index < count; index++) {
                CurrencyAssetChildItemView child = new CurrencyAssetChildItemView(this.context);
                rightContent.addView(child);
                childViews.add(child);
            }
        }
    }

    public CurrencyAssetViewHolder createAssetViewHolder(ViewGroup parent, int viewType) {
        CurrencyAssetViewHolder holder = null;
        // With an empty list, columnCount keeps its last value, which starts at 0.
        if (items.size() > 0) {
            columnCount = items.get(0).columns.size();
        }
        holder = new CurrencyAssetViewHolder(LayoutInflater.from(context).inflate(R.layout.currencyasset_item, parent, false), context, columnCount);
        return holder;
    }

    /**
     * One item uses the full screen width and two items split it evenly. More than two leave about
     * a thirteenth of the screen for the next card: on a 1080 px screen, 1080/13 = 83, so each
     * card is (1080-83)/2 = 498 px.
     */
    private void setItemWidth(View item) {
        int screenWidth;
        RecyclerView.LayoutParams reParams = (RecyclerView.LayoutParams) item.getLayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        if (items.size() == 2) {
            screenWidth /= 2;
        } else if (items.size() > 2) {
            screenWidth = (screenWidth - screenWidth / 13) / 2;
        }
        reParams.width = screenWidth;
        item.setLayoutParams(reParams);
    }

    public void bindItem(final CurrencyAssetViewHolder holder, final int position) {
        setItemWidth(holder.itemView);

        final AccountItem item = items.get(position);
        // The dividers are hidden on the first card only.
        if (position == 0) {
            holder.divider1.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
        } else {
            holder.divider1.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.VISIBLE);
        }

        if (!expanded) {
            holder.expandLayout.setVisibility(View.GONE);
            holder.expandIcon.setImageResource(R.mipmap.down_icon_small);
        } else {
            holder.expandLayout.setVisibility(View.VISIBLE);
            holder.expandIcon.setImageResource(R.mipmap.up_icon_small);
        }

        MaximumSupportMoneytypesBean currencyBean = new MaximumSupportMoneytypesBean();
        // An empty moneyType returns here, so that row gets no icon, names, click handler or cell
        // values.
        if (TextUtils.isEmpty(item.moneyType))
            return;

        if (TradeDisplayUtils.isSpecialMarket(app.qsdm))
            currencyBean = TradeDisplayUtils.findMoneytypeBean(item.moneyType);

        String currencyName = "";
        // In special markets the icon name comes from the looked-up bean, otherwise from
        // ResourceNameMapper. An empty name hides the icon.
        if (TradeDisplayUtils.isSpecialMarket(app.qsdm))
            currencyName = currencyBean.getIcon();
        else
            currencyName = ResourceNameMapper.getCurrencyResName(item.moneyType);

        if (TextUtils.isEmpty(currencyName))
            holder.icon.setVisibility(View.GONE);
        else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(MipmapResolver.getMipmapId(context, currencyName));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is read at click time, so it is the row's current adapter position rather
                // than the one it was bound at.
                int pos = holder.getAdapterPosition();
                // Flipping the shared flag and then calling notifyDataSetChanged rebinds every
                // row, so all cards open or close together.
                expanded = !expanded;
                itemClickListener.onChildClick(holder.itemView, pos);
                notifyDataSetChanged();
            }
        });

        if (TradeDisplayUtils.isSpecialMarket(app.qsdm)) {
            // Money type "255" shows the bean name alone, and all other types append the 资产
            // suffix.
            holder.nameText.setText("255".equals(item.moneyType) ? currencyBean.getName() : currencyBean.getName() + "资产");
            holder.nameEnText.setText(currencyBean.getSimplified());
        } else {
            holder.nameText.setText(TradeDisplayUtils.getAssetName(item.moneyType));
            holder.nameEnText.setText(TradeDisplayUtils.getCurrencyCode(item.moneyType));
        }
        //设置 资产 单项信息
        for (int index = 0; index < item.columns.size(); index++) {
            CurrencyAssetChildItemView child = holder.childViews.get(index);
            AccountItem.MoneyTypeColumn column = item.columns.get(index);
            // The section is looked up from the column's own money type and is used only for field
            // 9983.
            TradeConfig.Section section = TradeMarketUtils.findMarketPerm(column.moneyType);
            String key = column.value;
            // Some field ids take their value from the item instead of the column
            if (column.fieldNo == 9985)
                key = item.availableFunds;
            else if (column.fieldNo == 9981)
                key = item.marketValue;
            else if (column.fieldNo == 9983) {
                // For field 9983, altAvailableBalance replaces availableBalance when qsdm is 213,
                // in special markets, or when the column's market section has quote flag 1. A
                // null section falls back to availableBalance.
                key = item.availableBalance;
                if (app.qsdm == 213 || TradeDisplayUtils.isSpecialMarket(app.qsdm)) {
                    key = item.altAvailableBalance;
                } else if (section != null && section.labels.quoteFlag == 1) {
                    key = item.altAvailableBalance;
                }
            }
            // Each cell gets the column name as its label and the chosen value.
            child.setData(new CurrencyAssetChildItemView.AssetItemData(column.name, key));
        }
    }

    public interface OnChildClickListener {
        void onChildClick(View view, int position);
    }
}
