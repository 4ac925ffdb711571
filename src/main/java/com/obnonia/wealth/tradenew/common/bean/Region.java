package com.obnonia.wealth.tradenew.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A market's strategy settings (strategy_info); strategies starts empty, the strings start null.
 */
public class Region {
    public int strategyNum;

    public String title;

    public String strategyHint;

    public String typeHint;

    public List<Option> strategies = new ArrayList<>();
}
