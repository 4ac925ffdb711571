/*
 * Builds the expandable second line of a trade-list row: a collapsible top section holding a trend
 * chart, a bar of quick-menu buttons created from the protocol config's quick-menu list, and the
 * fills that match this row. bind() stores the adapter, config and row bean and creates the
 * buttons. setQuoteInfo() feeds the chart and setBargList() the fills. A qkm001 click toggles the
 * top section; the other known ids pass tradeBean to a callback on adapter.listener.
 * refreshMenuEnabled() and refreshMenuStates() reapply enabled and visible states from the row
 * bean's values, and TradeListBargItem and TodayBargView carry and show one fill.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.helper.PermissionUtils;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.hq.widget.StockTrendLayout;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.helper.TradeMarketUtils;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean.OtherConfigEntity.QuickmenusEntity;

import java.util.ArrayList;
import java.util.List;

import cn.feng.skin.manager.loader.SkinManager;

/**
 * One expandable second line of a trade-list row. It holds the trend chart, a quick-menu bar built
 * from the protocol config, and today's fills for the row. bind() must run before setQuoteInfo(),
 * because it sets app and the menus.
 */
public class TradeListNewItemSecondLineView extends LinearLayout {
    /**
     * menuLayout must hold only QuickMenuItemView children, since both refresh methods and
     * initMenus cast every child; statusLayout holds the divider and fill views built by
     * setBargList.
     */
    LinearLayout topView, menuLayout, statusLayout;
    TextView hintView;
    StockTrendLayout trendLayout;
    TradeListAdapter adapter;
    Context context;
    ColumnTable tradeBean;
    /**
     * Pixel height that setTopViewState gives topView each time it is shown; this same value is
     * reported to onPositionChanged.
     */
    int topViewHeight;
    /**
     * The qkm001 button, kept from initMenus; it starts disabled until refreshMenuEnabled sees an
     * enabled tradeBean.
     */
    QuickMenuItemView expandMenu;
    TableProtocolConfigBean protocolConfig;

    private StockGroup stockData;
    private Security orderInfo;
    private QlMobileApp app;
    /**
     * Toggle state of the qkm001 button, starting false; only that button's click handler flips
     * it, after it has set the arrow and top view.
     */
    private boolean expanded;

    public TradeListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TradeListAdapter adapter) {
        this.adapter = adapter;
    }

    public TradeListNewItemSecondLineView(Context context) {
        this(context, null);
    }

    public TradeListNewItemSecondLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TradeListNewItemSecondLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * Inflates the layout into this view and caches its children. The trend click handler reads
     * orderInfo and app at click time, not here.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ql_new_item_single_line_second_hvlist, this, true);
        topView = (LinearLayout) findViewById(R.id.topView);
        trendLayout = (StockTrendLayout) findViewById(R.id.trend);
        trendLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderInfo != null) {
                    // typeCode 16 opens only with a logged-in HQ user and US permission; every
                    // other type opens directly. Clicks before a successful setQuoteInfo() are ignored
                    // because orderInfo is still null.
                    if (orderInfo.typeCode == 16) {
                        if (app.isHqUserLogin && PermissionUtils.hasUsPermission()) {
                            StockNavigator.openExploreItem(TradeListNewItemSecondLineView.this.context, orderInfo);
                        } else {
                            Toast.makeText(context, "没有美股权限", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        StockNavigator.openExploreItem(TradeListNewItemSecondLineView.this.context, orderInfo);
                    }
                }
            }
        });
        hintView = (TextView) findViewById(R.id.tv_yanshi_hint);
        menuLayout = (LinearLayout) findViewById(R.id.menu);
        statusLayout = (LinearLayout) findViewById(R.id.statu);
        topViewHeight = DensityUtils.dpToPx(this.context, 180.0F);
    }

    /**
     * Needs a non-null bean, because initMenus reads its quick-menu list at once.
     */
    public void bind(TradeListAdapter adapter, TableProtocolConfigBean bean, ColumnTable tradeBean) {
        this.adapter = adapter;
        this.protocolConfig = bean;
        this.tradeBean = tradeBean;

        app = QlMobileApp.getInstance();
        initMenus();
    }

    public void setTradeBean(ColumnTable bean) {
        tradeBean = bean;
    }

    /**
     * refreshMenuEnabled runs before the null check, so the qkm001 state follows tradeBean on
     * every call. With a null argument the previous stockData and orderInfo are kept and the chart
     * is left as it was.
     */
    public void setQuoteInfo(StockGroup stockData, Security orderInfo) {
        refreshMenuEnabled();
        if (stockData == null || orderInfo == null) {
            return;
        }
        this.stockData = stockData;
        this.orderInfo = orderInfo;

        //没有美股权限的情况
        if (orderInfo.typeCode == 16 && (!app.isHqUserLogin || !PermissionUtils.hasUsPermission())) {
            // Only the chart is cleared here; hintView keeps whatever visibility it had.
            trendLayout.clearTrend();
        } else {
            trendLayout.setTrendData(stockData);
            trendLayout.setTrendInfo(orderInfo);
            //延时提示
            if (orderInfo != null && orderInfo.typeCode == 3) {
                // The hint shows only for typeCode 3 without HK permission; all other cases on
                // this branch hide it.
                hintView.setVisibility(PermissionUtils.hasHkPermission() ? View.GONE : View.VISIBLE);
            } else {
                hintView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * A null list leaves the current rows untouched. Otherwise statusLayout is rebuilt from
     * scratch: cleared, then, only if some items match and tradeBean.isSortFlag() is true, a
     * divider plus one TodayBargView per match. For example, 5 items with 2 matches give 3
     * children, and with the sort flag false it ends empty.
     */
    public void setBargList(List<TradeListBargItem> items) {
        if (items == null) {
            return;
        }
        List<TradeListBargItem> result = filterBargs(items);

        statusLayout.removeAllViews();
        if (result != null && result.size() != 0 && tradeBean.isSortFlag()) {
            statusLayout.addView(createDivider());
            for (int i = 0; i < result.size(); i++) {
                TodayBargView bargView = new TodayBargView(context);
                bargView.setData(result.get(i));
                statusLayout.addView(bargView);
            }
        }
    }

    /**
     * A 1 px full-width line with 20 px side margins, coloured for the current skin.
     */
    private View createDivider() {
        View view = new View(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.setMargins(20, 0, 20, 0);
        if (SkinManager.getInstance().isWhiteSkin()) {
            view.setBackgroundResource(R.color.qlColorDarkGray);
        } else {
            view.setBackgroundResource(R.color.qlColorBorderBlack);
        }
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Keeps items whose code equals tradeBean's value under key 193, in input order and with
     * duplicates. That value must be non-null whenever the list is non-empty, because equals is
     * called on it.
     */
    private ArrayList<TradeListBargItem> filterBargs(List<TradeListBargItem> items) {
        ArrayList<TradeListBargItem> result = new ArrayList<>();
        for (TradeListBargItem item : items) {
            String id = tradeBean.getValues().get(193);
            if (id.equals(item.code)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Each of the four handlers below passes tradeBean to one adapter.listener callback and does
     * nothing when adapter or listener is null: onModifyClick goes to onBuy, onCancelClick to
     * onCancel, onRevokeClick to onEdit, onDetailClick to onSell.
     */
    public void onModifyClick() {
        if (adapter != null && adapter.listener != null) {
            adapter.listener.onBuy(tradeBean);
        }
    }

    public void onCancelClick() {
        if (adapter != null && adapter.listener != null) {
            adapter.listener.onCancel(tradeBean);
        }
    }

    public void onRevokeClick() {
        if (adapter != null && adapter.listener != null) {
            adapter.listener.onEdit(tradeBean);
        }
    }

    public void onDetailClick() {
        if (adapter != null && adapter.listener != null) {
            adapter.listener.onSell(tradeBean);
        }
    }

    /**
     * Besides showing or hiding the whole line, this reapplies the qkm004 and qkm005 states from
     * tradeBean.
     */
    public void setExpandable(boolean expandable) {
        this.setVisibility(expandable ? VISIBLE : GONE);
        refreshMenuStates();
    }

    /**
     * Only qkm001 is touched: its enabled state mirrors tradeBean.isEnabled(). When it is
     * disabled, the top section is collapsed without notifying the listener.
     */
    public void refreshMenuEnabled() {
        if (menuLayout == null) return;
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            QuickMenuItemView item = (QuickMenuItemView) menuLayout.getChildAt(i);

            if (item.menuEntity.getId().equals("qkm001")) {
                //不可用时置灰并收起顶部视图
                if (tradeBean.isEnabled()) {
                    item.setEnabled(true);
                } else {
                    item.setEnabled(false);
                    setTopViewState(View.GONE, false);
                }
            }
        }
    }

    /**
     * Sets the qkm004 and qkm005 buttons from tradeBean's values. A missing key 1922 or 1254
     * returns from the whole method, so any buttons after that one keep their previous state.
     */
    private void refreshMenuStates() {
        if (menuLayout == null) return;
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            QuickMenuItemView item = (QuickMenuItemView) menuLayout.getChildAt(i);
            if (item.menuEntity.getId().equals("qkm004")) {
            	//这几个qsdm按行情市场和2064字段判断是否显示，否则直接按1922字段判断是否可用
                if(QlMobileApp.getInstance().qsdm == 106 || QlMobileApp.getInstance().qsdm == 101 || QlMobileApp.getInstance().qsdm == 103 || QlMobileApp.getInstance().qsdm == 108) {
                    // A missing market value falls back to "9" before parsing; a non-numeric value
                    // makes parseInt throw.
                    String marketStr = tradeBean.getValues().get(22);
                    marketStr = (marketStr == null) ? "9" : marketStr;
                    int id = Integer.parseInt(marketStr);
                    // For these qsdm values the button is shown only when the resolved market's
                    // hq_mid is 3; otherwise it is hidden.
                    if (TradeMarketUtils.findTradeHqMarket(context, id).getHq_mid() == 3) {
                    	if(tradeBean.getValues().containsKey(2064)){
                    		// A value of "2" under key 2064 hides the button. Any other value
                    		// shows it, and it is then disabled only when key 1922 holds "0".
                    		if(tradeBean.getValues().get(2064).equals("2")){
                    			menuLayout.getChildAt(i).setVisibility(View.GONE);
    						}else{
    							menuLayout.getChildAt(i).setVisibility(View.VISIBLE);
    							if(!tradeBean.getValues().containsKey(1922)){
                                    return;
    							}
    							if(tradeBean.getValues().get(1922).equals("0")){
                                    item.setEnabled(false);
                                }else{
                                    item.setEnabled(true);
                                }
    						}
    					}else{
    						// Without key 2064 the button is shown, and key 1922 decides whether
    						// it is enabled, as above.
    						menuLayout.getChildAt(i).setVisibility(View.VISIBLE);
    						if(!tradeBean.getValues().containsKey(1922)){
                                return;
    						}
    						if(tradeBean.getValues().get(1922).equals("0")){
                                item.setEnabled(false);
                            }else{
                                item.setEnabled(true);
                            }
    					}
                    } else {
						menuLayout.getChildAt(i).setVisibility(View.GONE);
					}
                }else{
                	// For all other qsdm values visibility is left alone: "0" under key 1922
                	// disables the button and any other value enables it.
                	if(!tradeBean.getValues().containsKey(1922)){
                        return;
                    }
	                if(tradeBean.getValues().get(1922).equals("0")){
	                    item.setEnabled(false);
	                }else{
	                    item.setEnabled(true);
	                }
                }
            }
            if (item.menuEntity.getId().equals("qkm005")) {
                // qkm005 is disabled only when key 1254 holds "0".
                if(!tradeBean.getValues().containsKey(1254)){
                    return;
                }
                if(tradeBean.getValues().get(1254).equals("0")){
                    item.setEnabled(false);
                }else{
                    item.setEnabled(true);
                }
            }
        }
    }

    /**
     * VISIBLE restores the fixed height before showing and, with sendNotice, reports
     * topViewHeight, which then needs a non-null adapter and listener. Any other value hides the
     * section with GONE, and that path never notifies, even with sendNotice true.
     */
    public void setTopViewState(int visibility, boolean sendNotice) {
        if (visibility == View.VISIBLE) {
            LayoutParams params = (LayoutParams) topView.getLayoutParams();
            params.height = topViewHeight;
            topView.setLayoutParams(params);
            topView.setVisibility(View.VISIBLE);
            if (sendNotice) {
                adapter.listener.onPositionChanged(topViewHeight);
            }
        } else {
            topView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates one button per config entry, in config order; an empty list leaves the bar empty.
     * The qkm001 button starts disabled with the top section collapsed.
     */
    private void initMenus() {
        int size = protocolConfig.getOther_config().getQuickmenus().size();
        if (size == 0) return;
        for (QuickmenusEntity quickmenusEntity : protocolConfig.getOther_config().getQuickmenus()) {
            QuickMenuItemView item = new QuickMenuItemView(context);
            item.setAlignment(QuickMenuItemView.MenuAlignment.CENTER);
            item.setEntity(quickmenusEntity);
            if (quickmenusEntity.getId().equals("qkm001")) {
                expandMenu = item;
                expandMenu.setEnabled(false);
                setTopViewState(View.GONE, false);
            }
            menuLayout.addView(item);
        }

        int width = ScreenUtils.getScreenWidth(context) / size;
        // Width 0 with weight 1 makes the LinearLayout split the bar evenly, so 4 buttons each
        // take a quarter of it.
        for (int i = 0; i < size; i++) {
            QuickMenuItemView item = (QuickMenuItemView) menuLayout.getChildAt(i);
            LayoutParams params = (LayoutParams) item.getLayoutParams();
            params.width = 0;
            params.weight = 1;
            item.setLayoutParams(params);
        }

        // The click action is chosen by the entry id when the click happens; ids other than qkm001
        // to qkm005 do nothing.
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            final QuickMenuItemView item = (QuickMenuItemView) menuLayout.getChildAt(i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String menuId = item.menuEntity.getId();
                    switch (menuId) {
                        case "qkm001":
                            // When collapsed, the click sets the down arrow and opens the section
                            // with a notice; when open, it sets the up arrow and closes it, and
                            // setTopViewState sends no notice for GONE.
                            if (!expanded) {
                                item.arrowView.setImageResource(R.mipmap.down_icon_small);
                                setTopViewState(View.VISIBLE, true);
                            } else {
                                item.arrowView.setImageResource(R.mipmap.up_icon_small);
                                setTopViewState(View.GONE, true);
                            }
                            expanded = !expanded;
                            break;
                        case "qkm002":
                            onModifyClick();
                            break;
                        case "qkm003":
                            onCancelClick();
                            break;
                        case "qkm004":
                            onRevokeClick();
                            break;
                        case "qkm005":
                            onDetailClick();
                            break;
                    }
                }
            });
        }
    }

    /**
     * One menu button showing an icon and a name; the arrow is shown only for qkm001. setEntity
     * must run before setEnabled, which reads menuEntity and stateDrawable.
     */
    static class QuickMenuItemView extends LinearLayout {
        Context context;
        StateListDrawable stateDrawable;
        QuickmenusEntity menuEntity;
        TextView nameView;
        ImageView iconView, arrowView;
        LinearLayout contentView;

        public QuickMenuItemView(Context context) {
            super(context);
            this.context = context;
            initView(context);
        }

        /**
         * When disabled, the icon is swapped for the plain disabled drawable and the text turns
         * gray. When enabled, the state-list icon returns and the text is black on the white skin,
         * white otherwise.
         */
        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            if (!enabled) {
                iconView.setImageDrawable(context.getResources().getDrawable(MipmapResolver.getMipmapId(context, menuEntity.getDisableIcon())));
                nameView.setTextColor(Color.GRAY);
            } else {
                iconView.setImageDrawable(stateDrawable);
                if (SkinManager.getInstance().isWhiteSkin()) {
                    nameView.setTextColor(Color.BLACK);
                } else {
                    nameView.setTextColor(Color.WHITE);
                }
            }
        }

        public void setEntity(QuickmenusEntity entity) {
            this.menuEntity = entity;
            nameView.setText(entity.getName());
            buildStateDrawable();

            if (!entity.getId().equals("qkm001")) {
                arrowView.setVisibility(View.GONE);
            }
        }

        /**
         * StateListDrawable uses the first entry whose states match, so the pressed icon takes
         * priority over the normal one.
         */
        void buildStateDrawable() {
            if (menuEntity == null) {
                return;
            }
            stateDrawable = new StateListDrawable();
            Drawable pressedDrawable = context.getResources().getDrawable(MipmapResolver.getMipmapId(context, menuEntity.getClickedIcon()));
            Drawable normalDrawable = context.getResources().getDrawable(MipmapResolver.getMipmapId(context, menuEntity.getNormalIcon()));
            Drawable disableDrawable = context.getResources().getDrawable(MipmapResolver.getMipmapId(context, menuEntity.getDisableIcon()));
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            stateDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
            stateDrawable.addState(new int[]{-android.R.attr.enabled}, disableDrawable);
            iconView.setImageDrawable(stateDrawable);
        }

        public void initView(Context context) {
            LayoutInflater.from(context).inflate(R.layout.ql_new_item_single_line_menu_item, this, true);
            nameView = (TextView) findViewById(R.id.name);
            iconView = (ImageView) findViewById(R.id.icon);
            arrowView = (ImageView) findViewById(R.id.direction);
            contentView = (LinearLayout) findViewById(R.id.content);
        }

        /**
         * Assumes the content view sits in a RelativeLayout, since its params are cast. Rules are
         * added and never removed, so repeated calls accumulate.
         */
        public void setAlignment(MenuAlignment alignment) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            switch (alignment) {
                case LEFT:
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case RIGHT:
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case CENTER:
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
            }
            contentView.setLayoutParams(params);
        }

        public enum MenuAlignment {LEFT, RIGHT, CENTER}
    }

    /**
     * One fill for display. code is set directly after construction and is what filterBargs
     * matches; note the constructor order name, time, price, volume.
     */
    public static class TradeListBargItem {
        private String name;
        private String time;
        private String volume;
        private String price;
        public String code;

        public TradeListBargItem(String name, String time, String price, String volume) {
            this.name = name;
            this.time = time;
            this.volume = volume;
            this.price = price;
        }

        public String getName() {
            return name;
        }

        /**
         * Both text getters prepend a fixed label to the raw string.
         */
        public String getPriceText() {
            return "成交价：" + price;
        }

        public String getVolumeText() {
            return "量：" + volume;
        }

        public String getTime() {
            return time;
        }

    }

    /**
     * Inner class that lays out one fill in four text views: tv1 name, tv2 time, tv3 price, tv4
     * volume.
     */
    public class TodayBargView extends LinearLayout {
        private Context context;
        private TextView nameView, timeView, volumeView, priceView;

        public TodayBargView(Context context) {
            this(context, null);
        }

        public TodayBargView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TodayBargView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            this.context = context;
            LayoutInflater.from(this.context).inflate(R.layout.ql_today_barg_view, this, true);
            nameView = (TextView) findViewById(R.id.tv1);
            timeView = (TextView) findViewById(R.id.tv2);
            priceView = (TextView) findViewById(R.id.tv3);
            volumeView = (TextView) findViewById(R.id.tv4);
        }

        public void setData(TradeListBargItem item) {
            nameView.setText(item.getName());
            timeView.setText(item.getTime());
            priceView.setText(item.getPriceText());
            volumeView.setText(item.getVolumeText());
        }
    }
}
