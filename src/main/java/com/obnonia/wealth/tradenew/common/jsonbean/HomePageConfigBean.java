/*
 * Holds a home page configuration as plain fields with getters and setters and no logic. Values
 * are grouped into nested static classes: a maintype/childtype pair, a block with a title, int
 * values and its own protocol pair, a column definition, and a list of money type entries. A JSON
 * mapper that matches keys by name reads the field names exactly as spelled, including the
 * snake_case ones, so renaming a field changes the key it reads.
 */
package com.obnonia.wealth.tradenew.common.jsonbean;

import java.util.List;

public class HomePageConfigBean {

    private String title;
    private String windowstitle;
    /**
     * Null until set, so callers must check it before reading maintype or childtype.
     */
    private MoneySearchProtocolBean money_search_protocol;
    /**
     * A primitive int, so it reads 0 when never set, never null.
     */
    private int support_changge_num;
    /**
     * Nested block whose int fields default to 0 and whose protocol pair defaults to null.
     */
    private YkBaseinfnBean yk_baseinfn;
    /**
     * columncount is stored apart from the columns list, and nothing in this class keeps the two
     * in step.
     */
    private MoneytypedataBean moneytypedata;
    /**
     * Null until set; each entry pairs an int moneytype with a moneytitle string.
     */
    private List<TotalmoneytypesBean> totalmoneytypes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWindowstitle() {
        return windowstitle;
    }

    public void setWindowstitle(String windowstitle) {
        this.windowstitle = windowstitle;
    }

    public MoneySearchProtocolBean getMoney_search_protocol() {
        return money_search_protocol;
    }

    public void setMoney_search_protocol(MoneySearchProtocolBean money_search_protocol) {
        this.money_search_protocol = money_search_protocol;
    }

    public int getSupport_changge_num() {
        return support_changge_num;
    }

    public void setSupport_changge_num(int support_changge_num) {
        this.support_changge_num = support_changge_num;
    }

    public YkBaseinfnBean getYk_baseinfn() {
        return yk_baseinfn;
    }

    public void setYk_baseinfn(YkBaseinfnBean yk_baseinfn) {
        this.yk_baseinfn = yk_baseinfn;
    }

    public MoneytypedataBean getMoneytypedata() {
        return moneytypedata;
    }

    public void setMoneytypedata(MoneytypedataBean moneytypedata) {
        this.moneytypedata = moneytypedata;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes the bean's contents.
     */
    public List<TotalmoneytypesBean> getTotalmoneytypes() {
        return totalmoneytypes;
    }

    public void setTotalmoneytypes(List<TotalmoneytypesBean> totalmoneytypes) {
        this.totalmoneytypes = totalmoneytypes;
    }

    /**
     * Same two fields as YkProtocolBean but a separate type, so a value of one cannot be assigned
     * where the other is expected.
     */
    public static class MoneySearchProtocolBean {

        private int maintype;
        private int childtype;

        public int getMaintype() {
            return maintype;
        }

        public void setMaintype(int maintype) {
            this.maintype = maintype;
        }

        public int getChildtype() {
            return childtype;
        }

        public void setChildtype(int childtype) {
            this.childtype = childtype;
        }
    }

    public static class YkBaseinfnBean {

        private String title;
        private int marketvalno;
        private int costpriceno;
        private int holdcountno;
        private int moneytypeno;
        private int holdstockykfno;
        /**
         * Null until set; read through getYk_protocol.
         */
        private YkProtocolBean yk_protocol;

        public YkProtocolBean getYk_protocol() {
            return yk_protocol;
        }

        public void setYk_protocol(YkProtocolBean yk_protocol) {
            this.yk_protocol = yk_protocol;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getMarketvalno() {
            return marketvalno;
        }

        public void setMarketvalno(int marketvalno) {
            this.marketvalno = marketvalno;
        }

        public int getCostpriceno() {
            return costpriceno;
        }

        public void setCostpriceno(int costpriceno) {
            this.costpriceno = costpriceno;
        }

        public int getHoldcountno() {
            return holdcountno;
        }

        public void setHoldcountno(int holdcountno) {
            this.holdcountno = holdcountno;
        }

        public int getMoneytypeno() {
            return moneytypeno;
        }

        public void setMoneytypeno(int moneytypeno) {
            this.moneytypeno = moneytypeno;
        }

        public void setHoldstockykfno(int holdstockykfno) {
            this.holdstockykfno = holdstockykfno;
        }

        public int getHoldstockykfno() {
            return holdstockykfno;
        }

        /**
         * A static nested class, so it can be created without a YkBaseinfnBean instance, as a
         * name-based JSON mapper needs.
         */
        public static class YkProtocolBean {

            private int maintype;
            private int childtype;

            public int getMaintype() {
                return maintype;
            }

            public void setMaintype(int maintype) {
                this.maintype = maintype;
            }

            public int getChildtype() {
                return childtype;
            }

            public void setChildtype(int childtype) {
                this.childtype = childtype;
            }
        }
    }

    public static class MoneytypedataBean {

        private int columncount;
        private List<ColumnsBean> columns;

        public int getColumncount() {
            return columncount;
        }

        public void setColumncount(int columncount) {
            this.columncount = columncount;
        }

        public List<ColumnsBean> getColumns() {
            return columns;
        }

        public void setColumns(List<ColumnsBean> columns) {
            this.columns = columns;
        }

        /**
         * Pairs a column name with an int fild_no, which defaults to 0 when absent.
         */
        public static class ColumnsBean {

            private String name;
            private int fild_no;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getFild_no() {
                return fild_no;
            }

            public void setFild_no(int fild_no) {
                this.fild_no = fild_no;
            }
        }
    }

    /**
     * Both fields are independent: an unset moneytype reads 0 and an unset moneytitle reads null.
     */
    public static class TotalmoneytypesBean {

        private int moneytype;
        private String moneytitle;

        public int getMoneytype() {
            return moneytype;
        }

        public void setMoneytype(int moneytype) {
            this.moneytype = moneytype;
        }

        public String getMoneytitle() {
            return moneytitle;
        }

        public void setMoneytitle(String moneytitle) {
            this.moneytitle = moneytitle;
        }
    }
}
