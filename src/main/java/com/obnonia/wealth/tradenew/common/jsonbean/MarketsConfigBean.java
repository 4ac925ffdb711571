/*
 * Describes one entry of the markets array in the trade config, as a plain bean that Gson fills
 * when JsonConfig parses that array. Nested static classes mirror nested JSON objects and lists.
 * Java field names serve as the JSON keys because no field declares a different serialized name,
 * so renaming a field silently stops it being read. Gson writes the fields directly rather than
 * through the setters. A key missing from the JSON leaves its int at 0 and its object or list
 * null, so every getter that returns a reference may return null.
 */
package com.obnonia.wealth.tradenew.common.jsonbean;

import java.util.List;

/**
 * 行情范围市场里的类
 */
public class MarketsConfigBean {

    private String name;
    /**
     * id and moneytype are ints, so the JSON must give numbers Gson can read as int. A fraction
     * such as 1.5, or a non-numeric string, makes the whole markets parse throw.
     */
    private int id;
    private String icon;
    /**
     * quotation_info, strategy_info and the other object fields stay null when their key is
     * absent, so callers must test them before reading inner values.
     */
    private QuotationInfoBean quotation_info;
    private StrategyInfoBean strategy_info;
    private int moneytype;
    private MinStepBean min_step;
    private MinTradeBean min_trade;
    private HqSourceBean hq_source;
    /**
     * next_trades is null, not empty, when the key is missing. An empty JSON array gives an empty
     * list.
     */
    private List<NextTradesBean> next_trades;

    public String getName() {
        return name;
    }

    /**
     * Setters are not used while parsing, so anything added to one runs only for calls made in
     * code.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public QuotationInfoBean getQuotation_info() {
        return quotation_info;
    }

    public void setQuotation_info(QuotationInfoBean quotation_info) {
        this.quotation_info = quotation_info;
    }

    public StrategyInfoBean getStrategy_info() {
        return strategy_info;
    }

    public void setStrategy_info(StrategyInfoBean strategy_info) {
        this.strategy_info = strategy_info;
    }

    public int getMoneytype() {
        return moneytype;
    }

    public void setMoneytype(int moneytype) {
        this.moneytype = moneytype;
    }

    public MinStepBean getMin_step() {
        return min_step;
    }

    public void setMin_step(MinStepBean min_step) {
        this.min_step = min_step;
    }

    public MinTradeBean getMin_trade() {
        return min_trade;
    }

    public void setMin_trade(MinTradeBean min_trade) {
        this.min_trade = min_trade;
    }

    public HqSourceBean getHq_source() {
        return hq_source;
    }

    public void setHq_source(HqSourceBean hq_source) {
        this.hq_source = hq_source;
    }

    public List<NextTradesBean> getNext_trades() {
        return next_trades;
    }

    public void setNext_trades(List<NextTradesBean> next_trades) {
        this.next_trades = next_trades;
    }

    /**
     * One element of next_trades. Its id is a String while the market id is an int, and Gson
     * stores a JSON number here as its text, so an id of 7 reads back as "7".
     */
    public static class NextTradesBean {
        private String id;
        private String name;
        private String normalIcon;
        private String clickedIcon;
        private String disableIcon;

        public String getNormalIcon() {
            return normalIcon;
        }

        public void setNormalIcon(String normalIcon) {
            this.normalIcon = normalIcon;
        }

        public String getClickedIcon() {
            return clickedIcon;
        }

        public void setClickedIcon(String clickedIcon) {
            this.clickedIcon = clickedIcon;
        }

        public String getDisableIcon() {
            return disableIcon;
        }

        public void setDisableIcon(String disableIcon) {
            this.disableIcon = disableIcon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Mapped from the hq_source object. Only first_source is numeric; the three tip strings are
     * returned exactly as written in the JSON, or null when absent.
     */
    public static class HqSourceBean {

        private int first_source;
        private String delay_tip;
        private String t1_tip;
        private String nohq_tip;

        public int getFirst_source() {
            return first_source;
        }

        public void setFirst_source(int first_source) {
            this.first_source = first_source;
        }

        public String getDelay_tip() {
            return delay_tip;
        }

        public void setDelay_tip(String delay_tip) {
            this.delay_tip = delay_tip;
        }

        public String getT1_tip() {
            return t1_tip;
        }

        public void setT1_tip(String t1_tip) {
            this.t1_tip = t1_tip;
        }

        public String getNohq_tip() {
            return nohq_tip;
        }

        public void setNohq_tip(String nohq_tip) {
            this.nohq_tip = nohq_tip;
        }
    }

    /**
     * Mapped from min_trade. Both fields are ints, so an absent key gives 0 rather than null, and
     * callers cannot tell it apart from an explicit 0.
     */
    public static class MinTradeBean {

        private int first_source;
        private int cfgvalue;

        public int getFirst_source() {
            return first_source;
        }

        public void setFirst_source(int first_source) {
            this.first_source = first_source;
        }

        public int getCfgvalue() {
            return cfgvalue;
        }

        public void setCfgvalue(int cfgvalue) {
            this.cfgvalue = cfgvalue;
        }
    }

    /**
     * Mapped from min_step. unit and priceTablePath are strings kept as given. first_source shares
     * its key name with the same field in HqSourceBean and MinTradeBean, but each is read only
     * from its own JSON object.
     */
    public static class MinStepBean {

        private int first_source;
        private String unit;
        private String priceTablePath;

        public int getFirst_source() {
            return first_source;
        }

        public void setFirst_source(int first_source) {
            this.first_source = first_source;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getPriceTablePath() {
            return priceTablePath;
        }

        public void setPriceTablePath(String priceTablePath) {
            this.priceTablePath = priceTablePath;
        }
    }

    /**
     * Mapped from quotation_info. quotation_num and the size of quotation_types are read
     * independently, so nothing makes them agree; for example, a num of 3 with two listed types
     * parses without error.
     */
    public static class QuotationInfoBean {

        private int quotation_num;
        private String quotation_title;
        private String quotation_des;
        private List<QuotationTypesBean> quotation_types;

        public int getQuotation_num() {
            return quotation_num;
        }

        public void setQuotation_num(int quotation_num) {
            this.quotation_num = quotation_num;
        }

        public String getQuotation_title() {
            return quotation_title;
        }

        public void setQuotation_title(String quotation_title) {
            this.quotation_title = quotation_title;
        }

        public String getQuotation_des() {
            return quotation_des;
        }

        public void setQuotation_des(String quotation_des) {
            this.quotation_des = quotation_des;
        }

        public List<QuotationTypesBean> getQuotation_types() {
            return quotation_types;
        }

        public void setQuotation_types(List<QuotationTypesBean> quotation_types) {
            this.quotation_types = quotation_types;
        }

        /**
         * One name and int id pair in quotation_types. Duplicate ids or names are kept as given,
         * in JSON order.
         */
        public static class QuotationTypesBean {

            private String name;
            private int id;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }

    /**
     * Mapped from strategy_info. It has the same shape as QuotationInfoBean plus a second
     * description string, strategy_des_gtc_gtd, which is null when the JSON leaves it out.
     */
    public static class StrategyInfoBean {

        private int strategy_num;
        private String strategy_title;
        private String strategy_des;
        private String strategy_des_gtc_gtd;
        private List<StrategyTypesBean> strategy_types;

        public int getStrategy_num() {
            return strategy_num;
        }

        public void setStrategy_num(int strategy_num) {
            this.strategy_num = strategy_num;
        }

        public String getStrategy_title() {
            return strategy_title;
        }

        public void setStrategy_title(String strategy_title) {
            this.strategy_title = strategy_title;
        }

        public String getStrategy_des() {
            return strategy_des;
        }

        public void setStrategy_des(String strategy_des) {
            this.strategy_des = strategy_des;
        }

        public String getStrategy_des_gtc_gtd() {
            return strategy_des_gtc_gtd;
        }

        public void setStrategy_des_gtc_gtd(String strategy_des_gtc_gtd) {
            this.strategy_des_gtc_gtd = strategy_des_gtc_gtd;
        }

        public List<StrategyTypesBean> getStrategy_types() {
            return strategy_types;
        }

        public void setStrategy_types(List<StrategyTypesBean> strategy_types) {
            this.strategy_types = strategy_types;
        }

        /**
         * The same name and int id pair as QuotationTypesBean, but a separate class, so a change
         * to one is not seen by the other.
         */
        public static class StrategyTypesBean {

            private String name;
            private int id;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }
}
