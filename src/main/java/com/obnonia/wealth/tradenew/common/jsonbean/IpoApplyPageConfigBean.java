/*
 * Holds a page configuration as plain fields with getters and setters and no logic: a title, a tip
 * string, one column descriptor, two lists of column beans and six lists of plain strings. The
 * three nested classes have the same name, fild_no and source_protocol fields but are distinct
 * types. A JSON mapper that matches keys by name reads the snake_case field names as written.
 */
package com.obnonia.wealth.tradenew.common.jsonbean;

import java.util.List;

public class IpoApplyPageConfigBean {

    private String title;
    private String ipo_tip;
    /**
     * Null until set; its int fields read 0 when never assigned.
     */
    private IpourlColumnBean ipourl_column;
    /**
     * Lists of column beans carry a field number and a source protocol for each column, unlike the
     * List<String> fields below.
     */
    private List<SearchFoldingColumnsBean> search_folding_columns;
    private List<SearchMoreColumnsBean> search_more_columns;
    /**
     * The six List<String> fields hold plain strings only, with no field number or source protocol
     * attached.
     */
    private List<String> apply_cash_left_columns;
    private List<String> apply_cash_right_columns;
    private List<String> apply_finance_left_columns;
    private List<String> apply_finance_right_columns;
    private List<String> order_cash_more_columns;
    private List<String> order_finance_more_columns;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIpo_tip() {
        return ipo_tip;
    }

    public void setIpo_tip(String ipo_tip) {
        this.ipo_tip = ipo_tip;
    }

    public IpourlColumnBean getIpourl_column() {
        return ipourl_column;
    }

    public void setIpourl_column(IpourlColumnBean ipourl_column) {
        this.ipourl_column = ipourl_column;
    }

    /**
     * Getters return the stored list itself, so changes a caller makes through it are visible in
     * the bean.
     */
    public List<SearchFoldingColumnsBean> getSearch_folding_columns() {
        return search_folding_columns;
    }

    public void setSearch_folding_columns(List<SearchFoldingColumnsBean> search_folding_columns) {
        this.search_folding_columns = search_folding_columns;
    }

    public List<SearchMoreColumnsBean> getSearch_more_columns() {
        return search_more_columns;
    }

    public void setSearch_more_columns(List<SearchMoreColumnsBean> search_more_columns) {
        this.search_more_columns = search_more_columns;
    }

    public List<String> getApply_cash_left_columns() {
        return apply_cash_left_columns;
    }

    public void setApply_cash_left_columns(List<String> apply_cash_left_columns) {
        this.apply_cash_left_columns = apply_cash_left_columns;
    }

    public List<String> getApply_cash_right_columns() {
        return apply_cash_right_columns;
    }

    public void setApply_cash_right_columns(List<String> apply_cash_right_columns) {
        this.apply_cash_right_columns = apply_cash_right_columns;
    }

    public List<String> getApply_finance_left_columns() {
        return apply_finance_left_columns;
    }

    public void setApply_finance_left_columns(List<String> apply_finance_left_columns) {
        this.apply_finance_left_columns = apply_finance_left_columns;
    }

    public List<String> getApply_finance_right_columns() {
        return apply_finance_right_columns;
    }

    public void setApply_finance_right_columns(List<String> apply_finance_right_columns) {
        this.apply_finance_right_columns = apply_finance_right_columns;
    }

    public List<String> getOrder_cash_more_columns() {
        return order_cash_more_columns;
    }

    public void setOrder_cash_more_columns(List<String> order_cash_more_columns) {
        this.order_cash_more_columns = order_cash_more_columns;
    }

    public List<String> getOrder_finance_more_columns() {
        return order_finance_more_columns;
    }

    public void setOrder_finance_more_columns(List<String> order_finance_more_columns) {
        this.order_finance_more_columns = order_finance_more_columns;
    }

    /**
     * fild_no and source_protocol are primitive ints, so a missing value reads 0, not null.
     */
    public static class IpourlColumnBean {

        private String name;
        private int fild_no;
        private int source_protocol;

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

        public int getSource_protocol() {
            return source_protocol;
        }

        public void setSource_protocol(int source_protocol) {
            this.source_protocol = source_protocol;
        }
    }

    /**
     * Same fields as IpourlColumnBean, but a List of this type cannot be used where a List of the
     * other is expected.
     */
    public static class SearchFoldingColumnsBean {

        private String name;
        private int fild_no;
        private int source_protocol;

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

        public int getSource_protocol() {
            return source_protocol;
        }

        public void setSource_protocol(int source_protocol) {
            this.source_protocol = source_protocol;
        }
    }

    /**
     * Same three fields again as a third distinct type; nothing converts between these classes.
     */
    public static class SearchMoreColumnsBean {

        private String name;
        private int fild_no;
        private int source_protocol;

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

        public int getSource_protocol() {
            return source_protocol;
        }

        public void setSource_protocol(int source_protocol) {
            this.source_protocol = source_protocol;
        }
    }
}
