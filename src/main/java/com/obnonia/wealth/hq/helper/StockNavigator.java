/*
 * Opens the detail screen for one security or a list of securities. Each entry point wraps its
 * input in a MenuBean and passes it to openStockDetail. That method records the tab index, plate
 * mode and menu in the shared MenuSelectionHolder, then starts either the stock or the plate
 * detail activity.
 */
package com.obnonia.wealth.hq.helper;

import android.content.Context;
import android.content.Intent;

import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.activity.QLPlateDetailActivity;
import com.obnonia.wealth.hq.activity.QLStockDetailActivity;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.jsonbean.MenuBean;

import java.util.List;

/**
 * 跳转辅助类
 */
public class StockNavigator {
    private static final String TAG = "n";

    /**
     * A null or empty list opens nothing; otherwise the list is copied into a new MenuBean and
     * index picks the starting entry.
     */
    public static void openExploreList(Context context, List<Security> dataList, int index) {
        if (dataList == null || dataList.size() == 0)
            return;
        MenuBean menuBean = new MenuBean();
        menuBean.mExploreList.addAll(dataList);
        openStockDetail(context, menuBean, index);

    }

    public static void openExploreItem(Context context, Security stockModel) {
        if (stockModel == null) return;
        DebugLog.logInfoWithTag(TAG, "zqlb:" + stockModel.subType);
        MenuBean menuBean = new MenuBean();
        menuBean.mExploreList.add(stockModel);
        openStockDetail(context, menuBean, 0);

    }

    /**
     * market and zqlb are narrowed to byte, so values above 127 wrap; 200 is stored as -56.
     */
    public static void openStockByCode(Context context, String name, String code, int market, int zqlb) {
        DebugLog.logInfoWithTag(TAG, "zqlb:" + zqlb);

        Security stockModel = new Security();
        MenuBean menuBean = new MenuBean();
        stockModel.name = name;
        stockModel.code = code;
        stockModel.typeCode = (byte) market;
        stockModel.subType = (byte) zqlb;
        menuBean.mExploreList.add(stockModel);
        openStockDetail(context, menuBean, 0);

    }


    /**
     * Tab index starts at 4 with plate mode off. When the chosen entry classifies as 0, 1, 2, 6 or
     * 7, plate mode is turned on and the plate activity is launched instead. The holder is filled
     * before startActivity, and any exception, such as an index outside the list, is logged and no
     * screen opens.
     */
    public static void openStockDetail(Context context, MenuBean menuBean, int index) {
        try {
            Intent intent = new Intent(context, QLStockDetailActivity.class);
            // NEW_TASK lets a context that is not an activity, such as the application context,
            // start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MenuSelectionHolder menuItemSelectionHolder = MenuSelectionHolder.getInstance();
            menuItemSelectionHolder.setTabIndex(4);
            menuItemSelectionHolder.setPlateMode(false);
            if (menuBean != null && menuBean.mExploreList.size() > 0) {
                if (menuBean.mExploreList.get(index) != null) {
                    int marketIndex = MarketTypeResolver.classifyQuote(menuBean.mExploreList.get(index));
                    if (marketIndex == 2
                            || marketIndex == 0
                            || marketIndex == 1
                            || marketIndex == 6
                            || marketIndex == 7) {
                        menuItemSelectionHolder.setPlateMode(true);
                        intent.setClass(context, QLPlateDetailActivity.class);
                    }
                    menuItemSelectionHolder.setTabIndex(marketIndex);
                }
            }
            menuItemSelectionHolder.setMenu(menuBean, index);
            context.startActivity(intent);
        } catch (Exception e) {
            DebugLog.logErrorWithTag(TAG, e.toString());
        }

    }


    public static void openPlaceholder(Context fragmentContext, String url, String title, String defaultPage, String staticParam) {
    }
}
