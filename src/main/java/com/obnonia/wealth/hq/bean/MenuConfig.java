package com.obnonia.wealth.hq.bean;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-menu of a detail page, built by FragmentFactory.buildMenu from an ini "…二级菜单" section:
 * the nine "showview" flags (the first three: five-level, ten-level and US quote panels beside the
 * trend), the tab names and one fragment per tab.
 */
public class MenuConfig {
    public boolean showFourth;
    public boolean showFifth;
    public boolean showSixth;
    public boolean showSeventh;
    public boolean showEighth;
    public boolean showNinth;
    public boolean showFiveDetail;
    public boolean showTenDetail;
    public boolean showUsDetail;
    public List<String> nameList = new ArrayList<>();
    public String[] names = new String[0];
    public List<Fragment> fragments = new ArrayList<>();
}
