/*
 * Picks the small down-arrow icon for the day or night skin.
 */
package com.obnonia.wealth.tradenew.ipo.util;

import com.obnonia.wealth.R;

public class DownIconResolver {

    public static int getDownIcon(boolean isDay) {
        return isDay ? R.mipmap.down_icon_small : R.mipmap.down_icon_small_night;
    }
}
