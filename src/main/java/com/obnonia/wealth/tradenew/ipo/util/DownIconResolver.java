package com.obnonia.wealth.tradenew.ipo.util;

import com.obnonia.wealth.AppResources;

public class DownIconResolver {

    /**
     * Picks the day drop-down icon when isDay is true, otherwise the night one.
     */
    public static int getDownIcon(boolean isDay) {
        return isDay ? AppResources.DrawableRes2.down_icon_small : AppResources.DrawableRes2.down_icon_small_night;
    }
}
