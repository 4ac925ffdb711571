/*
 * Serializable holder that groups a menu label, a skin flag, two request objects, a date range and
 * a list of securities. Every object field is created non-null, so readers need no null checks.
 */
package com.obnonia.wealth.hq.bean.jsonbean;

import com.obnonia.wealth.hq.bean.DateRange;
import com.obnonia.wealth.hq.bean.MainBoardRequest;
import com.obnonia.wealth.hq.bean.QuoteFieldRequest;
import com.obnonia.wealth.hq.bean.Security;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuBean implements Serializable {
    public String label;
    public QuoteFieldRequest mHq117Bean = new QuoteFieldRequest();
    public boolean isDefaultSkin = true;//true为默认皮肤，false为自定义皮肤
    public DateRange mCfgInfo = new DateRange();
    public MainBoardRequest mHq124Bean = new MainBoardRequest();
    /**
     * MenuNavigator reads this list by position and wraps from the last entry back to the first,
     * so entry order matters.
     */
    public List<Security> mExploreList = new ArrayList<>();

}
