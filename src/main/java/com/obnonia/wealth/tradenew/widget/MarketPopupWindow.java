/*
 * Drop-down popup listing TradeConfig markets, each with an icon, a name and a tick image for
 * enabled entries. The constructor builds the list and adapter at once, so setMarkets() can be
 * called before the first toggleShow(). toggleShow() opens the popup under a reference view, or
 * closes it if it is already open. Tapping a row sends its position and its type as a string to
 * the listener, then closes the popup.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.tradenew.common.bean.TradeConfig;

import java.util.List;

import cn.feng.skin.manager.loader.SkinManager;

public class MarketPopupWindow extends PopupWindow{
    private Context context;
    private ListView listView;
    private BaseAdapter2<TradeConfig> marketAdapter;
    private MarketSelectListener selectListener;
    /**
     * Holds the same list object passed to setMarkets, and click lookups read it; until setMarkets
     * runs it is null, and a click then only closes the popup.
     */
    private List<TradeConfig> markets;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if (markets != null && position >= 0 && position < markets.size()
                    && MarketPopupWindow.this.selectListener != null) {
                // type is turned into its string form by string concatenation.
                MarketPopupWindow.this.selectListener.onMarketSelected(position, ""+markets.get(position).type);
            }
            dismiss();
        }
    };

    public MarketPopupWindow(Context context, MarketSelectListener selectListener, int width) {
        this.context = context;
        this.selectListener = selectListener;

        setContentView(createContentView());
        setWidth(width);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take touch focus and the back key.
        setFocusable(true);

        setOutsideTouchable(true);// 设置点击外面可以关闭系统
        // Setting a background drawable lets outside touches and the back key close the popup on
        // older platform versions; a transparent one keeps the layout's own background visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(android.R.style.Animation_Dialog);
        update();
    }

    private View createContentView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.ql_market_picker, null);
        contentView.setBackgroundResource(SkinManager.getInstance().isWhiteSkin() ?
                R.drawable.new_trade_dialog_bg_white : R.drawable.new_trade_dialog_bg_black);

        listView = (ListView) contentView.findViewById(R.id.lv_market_choose);
        marketAdapter = new BaseAdapter2<TradeConfig>(context, new int[]{R.layout.ql_market_picker_item}) {

            @Override
            protected void convert(ViewHolder holder, TradeConfig item) {
                ImageView iconImg = (ImageView) holder.getView(R.id.market_icon);
                TextView codeTxt = (TextView) holder.getView(R.id.market_name);
                ImageView selected = (ImageView) holder.getView(R.id.is_choosed);
                // A result of 0 is treated as no icon; INVISIBLE, unlike GONE, keeps the icon's
                // space so the names stay aligned.
                if (MipmapResolver.getMipmapId(context, item.icon) != 0) {
                    iconImg.setVisibility(View.VISIBLE);
                    iconImg.setImageResource(MipmapResolver.getMipmapId(context, item.icon));
                } else {
                    iconImg.setVisibility(View.INVISIBLE);
                }
                codeTxt.setText(item.name);
                // The tick image follows item.enabled.
                if (item.enabled) {
                    selected.setVisibility(View.VISIBLE);
                } else {
                    selected.setVisibility(View.INVISIBLE);
                }
            }
        };
        listView.setAdapter(marketAdapter);
        listView.setOnItemClickListener(itemClickListener);
        return contentView;
    }

    public void setMarkets(List<TradeConfig> configs) {
        this.markets = configs;
        marketAdapter.setData(configs);
        marketAdapter.notifyDataSetChanged();
    }

    public void toggleShow(View refView) {
        if (!isShowing()) {
            int location[] = new int[2];
            refView.getLocationOnScreen(location);
            int width = getWidth();
            // If the anchor is at least as wide as the popup, their left edges line up. Otherwise
            // the x offset, measured from the anchor's left edge, puts the popup's right edge 10dp
            // from the screen's right edge. Example: screen 1080px, density 3 (10dp = 30px), popup
            // 600px, anchor at x 200: offset 1080-30-600-200 = 250, so the popup spans 450 to
            // 1050. Both cases sit 5dp below the anchor.
            if (refView.getWidth() >= width) {
                showAsDropDown(refView, 0, DensityUtils.dpToPx(context, 5));
            } else {
                showAsDropDown(refView, ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 10) - width - location[0], DensityUtils.dpToPx(context, 5));
            }
        } else {
            dismiss();
        }
    }

    public interface MarketSelectListener {
        public void onMarketSelected(int position, String market);
    }
}
