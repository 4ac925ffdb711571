/*
 * Shows a drop-down popup that lists held positions in a sticky-header table and turns a tapped
 * row into a ClientRecord for a listener. The constructor builds the view and the window settings.
 * Callers then pass rows with setStocks, narrow them with filterStocks (which also pushes the rows
 * to the table and sets the height), and open or close the popup with toggle. Tapped row indexes
 * are read against filteredStocks, so filterStocks must run after setStocks and before any row can
 * be selected.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.tradenew.common.bean.ClientRecord;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.helper.TradeMarketUtils;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;

import java.util.ArrayList;
import java.util.List;

public class HoldStockPopup extends PopupWindow {

    private static final String TAG = "i";
    public MyStickyHeadView stickyHeadView;
    MyHVListView listView;
    private Context context;
    private int width;
    private List<ColumnTable> stocks = new ArrayList<>();
    private List<ColumnTable> filteredStocks = new ArrayList<>();
    private OnStockSelectedListener listener;

    public interface OnStockSelectedListener {
        void onStockSelected(ClientRecord stock);
    }

    public HoldStockPopup(Context context, TableProtocolConfigBean tableProtocolConfigBean, String total) {
        this.context = context;
        // The width is the screen width minus 30dp.
        initView(ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(this.context, 30f), tableProtocolConfigBean, total);
    }

    private void initView(int width, TableProtocolConfigBean tableProtocolConfigBean, String description) {
        this.width = width;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ql_view_holdstock_poupwindow, null);
        view .setBackgroundResource(SkinManager.getInstance().isWhiteSkin() ? R.drawable.new_trade_dialog_bg_white : R.drawable.new_trade_dialog_bg_black);
        stickyHeadView = (MyStickyHeadView)view.findViewById(R.id.StickyHeadView);
        listView = (MyHVListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        stickyHeadView.setListViewAndTitle(tableProtocolConfigBean, listView, true, 4,description);
        stickyHeadView.setOnItemClickedListener(itemClickListener);

        setContentView(view);
        //设置宽度
        setWidth(this.width);
        //设置高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外面消失
        setFocusable(true);
        setOutsideTouchable(true);
        //设置背景透明
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.popwin_anim_style);
        update();
    }

    public void setPopupHeight(int height) {
        setHeight(height);
    }


    public void setStocks(List<ColumnTable> stocks) {
        // Stored by reference, and the table is not refreshed until filterStocks runs.
        this.stocks = stocks;
    }

    /**
     * Type 0 keeps all rows; any other type keeps the rows whose value at key 22 equals the type
     * as text, e.g. type 1 matches "1". More than five rows fix the height at 300dp so the list
     * scrolls, otherwise it wraps its content. Returns the number of rows kept.
     */
    public int filterStocks(int type) {
        filteredStocks.clear();
        if (type == 0) {
            for (ColumnTable table : stocks)
                filteredStocks.add(table);
        } else {
            for (ColumnTable table : stocks)
                if(table.getValues().get(22).equals(type+""))
                    filteredStocks.add(table);
        }

        stickyHeadView.setSortItems(filteredStocks);
        if (filteredStocks.size() > 5)
            setPopupHeight(DensityUtils.dpToPx(context, 300f));
        else
            setPopupHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        return filteredStocks.size();
    }

    public void toggle(View view) {
        if (isShowing()) {
            dismiss();
        } else {
            // Shown 5dp below the anchor, aligned to its left edge.
            showAsDropDown(view, 0, DensityUtils.dpToPx(context, 5f));
        }
    }

    private MyStickyHeadView.ItemClickListener itemClickListener = new MyStickyHeadView.ItemClickListener() {
        @Override
        public void onItemSelected(int index) {
            // An out-of-range index is ignored and the popup stays open.
            if (index >= 0 && index < filteredStocks.size()) {
                ColumnTable table = filteredStocks.get(index);
                String stockCode = table.getValues().get(183);
                String stockName = table.getValues().get(184);
                // The value at key 22 must be numeric, or Integer.valueOf throws. It serves as the
                // market id and is used to look up the quote market, whose id is narrowed to a
                // byte.
                int moneytype = Integer.valueOf(table.getValues().get(22));

                ClientRecord stock = new ClientRecord();
                stock.name = stockName;
                stock.code = stockCode;
                stock.hqMarket = (byte) TradeMarketUtils.findTradeHqMarket(context, moneytype).getHq_mid();
                stock.marketId = moneytype;
                if (listener != null)
                    listener.onStockSelected(stock);
                // The popup closes after notifying the listener, and it also closes when no
                // listener is set.
                dismiss();
            }
        }
    };

    public void setOnStockSelectedListener(OnStockSelectedListener listener) {
        this.listener = listener;
    }
}
