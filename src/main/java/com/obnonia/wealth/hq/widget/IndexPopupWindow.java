/*
 * Shows a popup with a quote line and a trend chart for one of three fixed indexes, with one
 * button per index to switch between them. showAtView toggles the popup; on opening it registers
 * the request tasks, places the popup above the anchor and calls selectPosition. selectPosition
 * creates hqTask and marketTask on its first run, so it must run before any button click, because
 * the click listener sends its request through hqTask. The quote request is answered in onToggle,
 * which fills the text views and asks marketTask for trend data. That data arrives in
 * onTypeSelected and is drawn only while the stored quote still matches the selected index.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.ShortKeyItem;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.callback.TypeCallback;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.chart.SortPresenter;
import com.obnonia.wealth.hq.helper.MarketTypeResolver;
import com.obnonia.wealth.hq.helper.MenuSelectionHolder;
import com.obnonia.wealth.hq.helper.QuoteTextBinder;
import com.obnonia.wealth.hq.helper.StockNavigator;

import cn.feng.skin.manager.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * As ToggleCallback it receives the quote for the selected index, and as TypeCallback it receives
 * the trend data requested after that quote.
 */
public class IndexPopupWindow extends PopupWindow implements ToggleCallback, TypeCallback {

    private static final String TAG = "a";

    private View contentView;

    /**
     * Buttons are added in the same order as indexes, so one selectedIndex addresses both lists.
     */
    private List<Button> buttons = new ArrayList<>();

    private View.OnClickListener clickListener;

    /**
     * selectedIndex points into both indexes and buttons. lastIndex is set to the button that
     * initViews highlights, so the first selection resets that one.
     */
    private int selectedIndex = 0, lastIndex = -1;

    private TrendLandLayout trendLayout;

    private TextView nameView, priceView, changeView, rangeView;

    private Context context;

    private List<Security> indexes = new ArrayList<>();

    /**
     * The value is read once from a dimension resource and used both as the window height and to
     * lift the popup above its anchor.
     */
    private int popupHeight;

    private IndexSelectListener listener = null;

    /**
     * Holds the last quote accepted by onToggle, so onTypeSelected can drop trend data that
     * belongs to an index no longer selected.
     */
    private Security currentIndexInfo = null;

    public IndexPopupWindow(Context context) {
        super();
        // Maps the button id to a position in indexes; any other id leaves selectedIndex as it
        // was.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.logInfoWithTag(TAG, "clickListener");
                int viewId = view.getId();
                if (viewId == R.id.btn_hu) {
                    selectedIndex = 0;
                } else if (viewId == R.id.btn_shen) {
                    selectedIndex = 1;
                } else if (viewId == R.id.btn_chuang) {
                    selectedIndex = 2;
                }
                // A tap on the button that is already selected, for example btn_shen while
                // lastIndex is 1, stops here, so nothing is cleared or requested again.
                if (selectedIndex == lastIndex) {
                    return;
                }
                // The views are cleared and the buttons restyled before lastIndex changes, because
                // updateButtonStyles needs the old lastIndex to un-highlight the previous button.
                resetQuoteViews();
                updateButtonStyles();
                DebugLog.logInfoWithTag(TAG, "clickListener" + selectedIndex);
                lastIndex = selectedIndex;
                Security security = indexes.get(selectedIndex);
                applyIndex(security);

                // The code 100 sent here is the same value that onToggle and onTypeSelected check
                // on the responses they accept.
                hqTask.sendRequestTo(app.mHqNet1, security.typeCode,
                        security.code, 100);
                if (listener != null) {
                    listener.onItemSelected(security.typeCode, security.code);
                }
            }
        };

        // The listener above reads context and app only when clicked, so it can be built before
        // they are assigned.
        this.context = context;
        this.app = QlMobileApp.getInstance();
        // initViews must come first, because initData looks up its views inside the contentView
        // that initViews inflates.
        initViews();
        initData();
    }

    private void initViews() {
        popupHeight = (int) context.getResources().getDimension(R.dimen.index_popup_height);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.ql_view_index_poupwindow, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(popupHeight);

        setFocusable(true);
        setOutsideTouchable(true);

        // The window background is transparent, so the visible frame comes from the skin-dependent
        // border that initData sets on contentView.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        setAnimationStyle(android.R.style.Animation_Dialog);

        update();
    }

    private void initData() {
        // The list is cleared first so a repeated call does not add the three entries twice; their
        // order must match the buttons added below.
        indexes.clear();
        //指数
        indexes.add(new Security("上证指数", 1, "000001", 1));
        indexes.add(new Security("深证成指", 2, "399001", 1));
        indexes.add(new Security("创业扳指", 2, "399006", 1));

        trendLayout = (TrendLandLayout) contentView.findViewById(R.id.mTrendLandLayout);
        contentView.setBackgroundResource(SkinManager.getInstance().isWhiteSkin() ? R.drawable.bg_border_white
                : R.drawable.bg_border_black);
        trendLayout.setPopVisibility(false);
        // A tap on the trend area opens the list screen with all three indexes at the current
        // position, then closes the popup.
        trendLayout.trendUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StockNavigator.openExploreList(context, indexes, selectedIndex);
                dismiss();
            }
        });

        nameView = (TextView) contentView.findViewById(R.id.tv_name);
        priceView = (TextView) contentView.findViewById(R.id.tv_now);
        changeView = (TextView) contentView.findViewById(R.id.tv_zd);
        rangeView = (TextView) contentView.findViewById(R.id.tv_fd);
        buttons.clear();
        buttons.add((Button) contentView.findViewById(R.id.btn_hu));
        buttons.add((Button) contentView.findViewById(R.id.btn_shen));
        buttons.add((Button) contentView.findViewById(R.id.btn_chuang));

        // Every button starts in the unselected text colour, and updateButtonStyles then
        // highlights only the one at selectedIndex.
        for (Button button : buttons) {
            button.setOnClickListener(clickListener);
            button.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorMainBtnUnAvaiableText));
        }

        updateButtonStyles();
        lastIndex = selectedIndex;
    }

    /**
     * Gives the selected button white text and the selected background, and gives the previous one
     * the unselected look for the current skin. For example, with lastIndex 0 and selectedIndex 2,
     * button 2 is highlighted and button 0 is reset.
     */
    private void updateButtonStyles() {
        boolean isDec = SkinManager.getInstance().isWhiteSkin();
        buttons.get(selectedIndex).setTextColor(0xffffffff);
        buttons.get(selectedIndex).setBackgroundResource(R.drawable.btn_sell_avaiable);
        // lastIndex is -1 only before the first styling, and an equal index has just been
        // highlighted, so neither may be reset.
        if (lastIndex != -1 && lastIndex != selectedIndex) {
            buttons.get(lastIndex).setTextColor(SkinManager.getInstance().getColor(R.color.qlColorMainBtnUnAvaiableText));
            buttons.get(lastIndex).setBackgroundResource(isDec ? R.drawable.btn_main_unavaiable :
                    R.drawable.btn_main_unavaiable_black);
        }
    }

    /**
     * Unlike a button tap, this always clears, restyles and requests again, even for the position
     * already shown, and it does not notify the listener.
     */
    public void selectPosition(int position) {
        DebugLog.logInfoWithTag(TAG, "position:" + position + " lastPos:" + lastIndex);
        this.selectedIndex = position;
        resetQuoteViews();
        updateButtonStyles();
        lastIndex = this.selectedIndex;
        // Each task is built and registered only on the first call; after that, refreshData and
        // pauseData switch the registration.
        if (hqTask == null) {
            hqTask = new RetryRequestHandler(this);
            hqTask.register();
        }

        if (marketTask == null) {
            marketTask = new SortPresenter(this);
            marketTask.register();
        }
        Security security = indexes.get(selectedIndex);
        applyIndex(security);

        hqTask.sendRequestTo(app.mHqNet1, security.typeCode,
                security.code, 100);
    }

    public void showAtView(View view, int position) {
        if (isShowing()) {
            dismiss();
        } else {
            refreshData();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // With Gravity.TOP the y value is measured from the top of the screen, so an anchor at
            // y 1200 and a popupHeight of 300 place the popup at 900, with its bottom edge on the
            // anchor's top.
            showAtLocation(view, Gravity.TOP, 0, location[1] - popupHeight);
            // On the first show both tasks are still null, so refreshData above does nothing and
            // this call creates and registers them.
            selectPosition(position);
        }
    }

    private RetryRequestHandler hqTask;

    private SortPresenter marketTask;

    private QlMobileApp app;

    @Override
    public void onToggle(boolean success, Security result) {
        // Only a result with status 100 updates the views; the success flag is not read.
        if (result != null && result.status == 100) {
            DebugLog.logInfoWithTag(TAG, "showHq10Info--->pageId:" + result.status);
            currentIndexInfo = result;
            nameView.setText(TextUtils.isEmpty(result.name) ? "--" : result.name);
            QuoteTextBinder.setLastPrice(context, priceView, result);
            QuoteTextBinder.setChangeValue(context, changeView, result);
            QuoteTextBinder.setChangeRate(context, rangeView, result);

            DebugLog.logInfoWithTag(TAG, "request33--->zqdm:" + result.code + " market:" + (int) result.typeCode);
            // The trend request carries the quoted code as key, its type code as type and a value
            // of 0.
            ShortKeyItem item = new ShortKeyItem();
            item.key = result.code;
            item.type = result.typeCode;
            item.value = 0;
            marketTask.sendSort(app.mHqNet1, item, 100);
        }
    }

    @Override
    public void onTypeSelected(StockGroup typeMap) {
        // Trend data is drawn only when the last quote's code equals the selected index's code.
        // After a switch from index 0 to 1, a late response for index 0 is dropped, because
        // currentIndexInfo still holds index 0's quote.
        if (typeMap != null && typeMap.id == 100) {
            if (currentIndexInfo != null
                    && TextUtils.equals(currentIndexInfo.code, indexes.get(selectedIndex).code)) {
                trendLayout.setTrendDataAndUnit(typeMap, currentIndexInfo);
                trendLayout.updateTrendInfo(currentIndexInfo);
            }
        }
    }

    /**
     * Registers both tasks again, for example after pauseData; before the first selectPosition
     * both are null and nothing happens.
     */
    public void refreshData() {
        if (hqTask != null) {
            hqTask.register();
        }

        if (marketTask != null) {
            marketTask.register();
        }
    }

    /**
     * Unregisters both tasks so their responses stop arriving while the popup is not in use.
     */
    public void pauseData() {
        if (hqTask != null) {
            hqTask.unregister();
        }

        if (marketTask != null) {
            marketTask.unregister();
        }
    }

    /**
     * Only hides the cross line on the trend chart; the data is kept.
     */
    public void resumeTrend() {
        trendLayout.hideCrossLine();
    }

    /**
     * market receives the index's type code and code receives its code; the callback fires only on
     * button taps.
     */
    public interface IndexSelectListener {
        void onItemSelected(int market, String code);
    }

    public void setOnIndexSelectedListener(IndexSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The market type worked out for the index is stored in the shared MenuSelectionHolder before
     * the trend layout is told to refresh its source.
     */
    private void applyIndex(Security index) {
        int type = MarketTypeResolver.classifyQuote(index);
        MenuSelectionHolder.getInstance().setTabIndex(type);
        trendLayout.refreshSource();
    }

    /**
     * Shows the index name from the local list at once and placeholders in the quote fields until
     * onToggle fills them.
     */
    private void resetQuoteViews() {
        trendLayout.clearTrend();
        nameView.setText(indexes.get(selectedIndex).name);
        priceView.setText("--");
        rangeView.setText("--");
        changeView.setText("--");
    }
}
