/*
 * Holds a date string and a list of stock codes; the list starts empty rather than null.
 */
package com.obnonia.wealth.hq.bean.jsonbean;

import com.obnonia.wealth.hq.bean.StockCode;

import java.util.ArrayList;
import java.util.List;

public class SelfCodeJson {
    public String date;
    public List<StockCode> mSelfList = new ArrayList<>();

}
