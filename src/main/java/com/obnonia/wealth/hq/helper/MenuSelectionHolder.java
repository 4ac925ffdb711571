/*
 * Holds one shared selected menu and position for each of two modes, plate and stock. plateMode
 * decides which pair setMenu, setIndex, getMenu and getIndex read or write. saveState and
 * restoreState carry both pairs through a Bundle, with each menu stored as a Gson JSON string.
 * tabIndex and plateMode are not saved, so after a restore plateMode keeps whatever value the
 * shared instance already had.
 */
package com.obnonia.wealth.hq.helper;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obnonia.wealth.hq.bean.jsonbean.MenuBean;

/**
 * 菜单选中标记
 */
public class MenuSelectionHolder {

    private MenuBean plateMenu = null;
    private int plateIndex = 0;
    private MenuBean stockMenu = null;
    private int stockIndex = 0;
    /**
     * It starts false, so a fresh holder reads and writes the stock pair.
     */
    private boolean plateMode = false;

    private int tabIndex; // 菜单所在tab

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setPlateMode(boolean plate) {
        plateMode = plate;
    }

    private static MenuSelectionHolder instance;

    private MenuSelectionHolder() {

    }

    /**
     * The instance is created on the first call and reused afterwards, so all callers share one
     * selection.
     */
    public static MenuSelectionHolder getInstance() {
        if (instance == null) {
            instance = new MenuSelectionHolder();
        }
        return instance;
    }

    public void setStockMenu(MenuBean menuBean, int position) {
        stockMenu = menuBean;
        stockIndex = position;
    }

    /**
     * This changes only the index and keeps the stored stock menu.
     */
    public void setStockIndex(int index) {
        stockIndex = index;
    }

    public void setPlateMenu(MenuBean menuBean, int position) {
        plateMenu = menuBean;
        plateIndex = position;
    }

    public void setPlateIndex(int plateIndex) {
        this.plateIndex = plateIndex;
    }

    /**
     * Routing uses plateMode at call time, and switching modes later does not move values already
     * stored in the other pair.
     */
    public void setMenu(MenuBean menuBean, int position) {
        if (plateMode) {
            setPlateMenu(menuBean, position);
        } else {
            setStockMenu(menuBean, position);
        }
    }

    public void setIndex(int index) {
        if (plateMode) {
            setPlateIndex(index);
        } else {
            setStockIndex(index);
        }
    }

    public MenuBean getMenu() {
        return plateMode ? plateMenu : stockMenu;
    }

    public int getIndex() {
        return plateMode ? plateIndex : stockIndex;
    }

    /**
     * 保存状态
     */
    public void saveState(Bundle outState) {
        if (outState == null) { // 不处理
            return;
        }
        // A pair is written only when its menu is non-null, so an index set without a menu is not
        // saved.
        if (plateMenu != null) {
            outState.putInt("plate_index", plateIndex);
            Gson gson = new Gson();
            String s = gson.toJson(plateMenu);
            outState.putString("plate_list", s);
        }
        if (stockMenu != null) {
            outState.putInt("stock_index", stockIndex);
            Gson gson = new Gson();
            String s = gson.toJson(stockMenu);
            outState.putString("stock_list", s);
        }
    }

    /**
     * 恢复状态
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // A missing or empty JSON string leaves the current menu and index as they are. The index
        // is read only together with its menu.
        String plateList = savedInstanceState.getString("plate_list");
        if (!TextUtils.isEmpty(plateList)) {
            Gson gson = new Gson();
            plateMenu = gson.fromJson(plateList, MenuBean.class);
            // getInt returns 0 when the key is absent.
            plateIndex = savedInstanceState.getInt("plate_index");
        }
        String stockList = savedInstanceState.getString("stock_list");
        if (!TextUtils.isEmpty(stockList)) {
            Gson gson = new Gson();
            stockMenu = gson.fromJson(stockList, MenuBean.class);
            stockIndex = savedInstanceState.getInt("stock_index");
        }

    }

}
