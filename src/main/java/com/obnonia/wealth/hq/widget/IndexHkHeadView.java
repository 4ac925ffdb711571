/*
 * A header for the Hong Kong quote list that mixes quote items with clickable group titles.
 * setData reads entries from the hq ini file. Entries with market -1 become TextViews added to
 * llGroup, which open a list activity chosen by their code. The other entries become requested
 * codes whose names go to the item view at the entry's position. refresh sends a batch request
 * through a lazily created BatchRequestHandler, whose results return through onRankLoaded, and it
 * also recolors the group titles. stop unregisters the handler. Unlike IndexHeadView, there is no
 * start method and no network check.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.util.TextViewDrawables;
import com.obnonia.wealth.hq.activity.QLAHListActivity;
import com.obnonia.wealth.hq.activity.QLHSGTListActivity;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockCode;
import com.obnonia.wealth.hq.callback.RankDataCallback;
import com.obnonia.wealth.hq.chart.BatchRequestHandler;
import com.obnonia.wealth.hq.helper.StockNavigator;

import java.util.ArrayList;
import java.util.List;

import cn.feng.skin.manager.loader.SkinManager;
import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 港股行情列表头部的指数数据
 */

public class IndexHkHeadView extends LinearLayout implements RankDataCallback {

    private static final String TAG = "IndexHkHeadView";

    @BindView(R.id.stockItemView)
    StockItemView stockItemView;
    @BindView(R.id.stockItemView2)
    StockItemView stockItemView2;
    /**
     * Holds the generated group titles; setData empties it before adding new ones.
     */
    @BindView(R.id.ll_group)
    LinearLayout llGroup;

    /**
     * Only two quote views; position i pairs with position i in stockItems.
     */
    private List<StockItemView> stockItemViews = new ArrayList<>();

    private Context context;
    private int selectedIndex = 0;
    private List<StockCode> stockItems = new ArrayList<>();
    private List<Integer> periodList = new ArrayList<>();
    /**
     * Collects the group titles so refresh can recolor them. llGroup and this list are both
     * emptied in setData.
     */
    private List<TextView> groupTextViews = new ArrayList<>();
    private List<Security> headerItems = new ArrayList<>();
    private BatchRequestHandler presenter;

    public IndexHkHeadView(Context context) {
        super(context);
        // context is set before init because init inflates with the field, not the parameter.
        this.context = context;
        init();
        setupViews();
    }

    public IndexHkHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        setupViews();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.ql_view_index_hk_head, this, true);
        ButterKnife.bind(this);
    }

    private void setupViews() {
        periodList.add(5);
        periodList.add(17);
        periodList.add(23);
        stockItemViews.add(stockItemView);
        stockItemViews.add(stockItemView2);
        for (StockItemView item : stockItemViews) {
            item.setOnClickListener(itemClickListener);
        }
    }

    /**
     * Clears all lists and titles, then reads "num" entries (0 if missing) without capping them to
     * the view count. An entry with market -1 becomes a group title and the rest become quotes. A
     * quote's view is chosen by its entry position index, not by how many quote entries came
     * before it. For example, with num=3 and c3 at market -1, c1 and c2 name views 0 and 1, and c3
     * becomes a title.
     */
    public void setData(String titleKey) {
        headerItems.clear();

        // Dimensions come back in pixels and are truncated to int.
        int hMargin= (int) getResources().getDimension(R.dimen.SPACE_2);
        int iconPadding= (int) getResources().getDimension(R.dimen.SPACE_15);
        TextView textView=null;
        LinearLayout.LayoutParams layoutParams=null;
        // Removing the old titles first keeps a repeated setData from stacking duplicate titles.
        llGroup.removeAllViews();
        groupTextViews.clear();
        stockItems.clear();
        IniFile indexIniFile = QlMobileApp.getInstance().getHqIniFile();
        int numResult = indexIniFile.getInt(titleKey, "num", 0);
        for (int index = 0; index < numResult; index++) {
            String valueStr = indexIniFile.getValue(titleKey, "c" + (index + 1), "");
            StockCode code = new StockCode();
            code.name = StringUtil.getField(valueStr, 1, ',');
            code.market = (byte) StringUtil.getIntField(valueStr, 2, ',');
            code.code = StringUtil.getField(valueStr, 3, ',');
            // A market of -1 marks a group title row, not a security.
            if (code.market!=-1) {
                stockItems.add(code);
                Security item = new Security();
                item.name = code.name;
                item.code = code.code;
                item.typeCode = code.market;
                item.subType = (byte) StringUtil.getIntField(valueStr, 4, ',');
                headerItems.add(item);
                stockItemViews.get(index).setName(item);
            }else{
                //分组标题选项
                textView=new TextView(context);
                // The title gets a right-side group icon, spaced from the text by iconPadding
                // pixels.
                TextViewDrawables.setDrawableRight(context,textView, R.mipmap.ggqq_list_group_close);
                textView.setCompoundDrawablePadding(iconPadding);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setText(code.name);
                textView.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.M_Font));
                // Height 0 with weight 1 makes the titles share llGroup's length equally when
                // llGroup stacks them vertically.
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
                textView.setPadding(iconPadding,0,iconPadding,0);
                llGroup.addView(textView,layoutParams);
                // The entry's third field, its code, becomes the group code that the listener
                // checks on click.
                textView.setOnClickListener(new GroupClickListener(code.code));
                groupTextViews.add(textView);
            }
        }
    }

    /**
     * Creates the handler if needed and registers it on each call, then sends the current codes.
     * It then resets every title to the current skin's main text color, so a skin change made
     * after setData shows up.
     */
    public void refresh() {
        if (presenter == null) {
            presenter = new BatchRequestHandler(this);
        }
        presenter.register();
        presenter.sendBatchRequest(stockItems, periodList);
        for (TextView view:groupTextViews){
            view.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
        }
    }

    public void stop() {
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Override
    public void onRankLoaded(BatchResult batchResult) {
        if (batchResult == null || batchResult.items == null || batchResult.items.size() == 0) {
            return;
        }
        for (Security item : batchResult.items) {
            int index = 0;
            for (StockCode code : stockItems) {
                if (TextUtils.equals(code.code, item.code) && code.market == item.typeCode) {
                    stockItemViews.get(index).setQuote(item);
                }
                index++;
            }
        }
    }

    /**
     * Only the two quote view ids set a position; any other id keeps the previous selectedIndex.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int selId = v.getId();
            if (selId == R.id.stockItemView) {
                selectedIndex = 0;
            } else if (selId == R.id.stockItemView2) {
                selectedIndex = 1;
            }
            StockNavigator.openExploreList(context, headerItems, selectedIndex);
        }
    };

    /**
     * Opens a list screen for a group title. Code "-1" opens QLAHListActivity, "-2" opens
     * QLHSGTListActivity, and any other code does nothing, because intent stays null.
     */
    private class GroupClickListener implements View.OnClickListener{
        private String groupCode;

        public GroupClickListener(String groupCode) {
            this.groupCode = groupCode;
        }

        @Override
        public void onClick(View v) {
            Intent intent=null;
            if (TextUtils.equals(groupCode,"-1")){
                intent=new Intent(context, QLAHListActivity.class);
            }else if (TextUtils.equals(groupCode,"-2")){
                intent=new Intent(context, QLHSGTListActivity.class);
            }
            if (intent !=null){
                context.startActivity(intent);
            }
        }
    }
}
