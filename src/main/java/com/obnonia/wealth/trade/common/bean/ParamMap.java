/*
 * Holds text plus string parameters in a LinkedHashMap, which keeps insertion order when iterated.
 */
package com.obnonia.wealth.trade.common.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamMap {
    public String text = "";
    public Map<String, String> params = new LinkedHashMap<>();
}
