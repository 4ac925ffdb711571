package com.obnonia.wealth.main;

/**
 * The settings tab (page type 14): the "mine" menu of mine.cfg (stations, password, orders),
 * the same screen as the mine tab.
 */
public class SettingFragment extends MineFragment {
}
