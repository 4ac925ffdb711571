package com.obnonia.wealth.main;

/** One menu entry (mine.cfg) or third-party login entry: its label, target page and icon. */
public class ThirdLoginItem {
    public String label;
    public String page;
    public int iconRes;
}
