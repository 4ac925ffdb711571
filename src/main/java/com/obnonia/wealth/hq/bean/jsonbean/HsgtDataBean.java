/*
 * Plain holder filled by Gson, which matches JSON keys to these field names exactly, so renaming a
 * field without a @SerializedName stops it being filled.
 */
package com.obnonia.wealth.hq.bean.jsonbean;

import java.util.List;

/**
 * Stock Connect turnover reply (getturnovernew), read by Gson with the server's own field names.
 */
public class HsgtDataBean {
    public ReturnObjBean ReturnObj;

    /**
     * The nested classes are static so Gson can create them without an enclosing instance.
     */
    public static class ReturnObjBean {
        public List<ListBean> List;
        public WorkingDayBean WorkingDay;

        public static class ListBean {
            public int Type;
            public double DailyRemainlines;
            public int DailyLines;
            public double Northbound_buy;
            public double Northbound_sell;
            public String Turnover_date_north;
            public double Southbound_buy;
            public double Southbound_sell;
            public String Turnover_date_south;
        }

        public static class WorkingDayBean {
            public boolean WorkingSH;
            public boolean WorkingHK;
            public String Date;
        }
    }
}
