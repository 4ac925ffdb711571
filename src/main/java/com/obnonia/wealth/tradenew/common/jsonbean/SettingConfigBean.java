/*
 * Describes the settings screen read from the trade config: four titles and a list of rows, each
 * row carrying its own list of options. The outer class has only getters. Both nested classes have
 * setters and are Serializable, so a row or an option can be changed after loading and passed
 * wherever a Serializable is required.
 */
package com.obnonia.wealth.tradenew.common.jsonbean;

import java.io.Serializable;
import java.util.List;

/**
 * The trade config's setting section: titles of the settings screen and its rows (001 auto-logout
 * time, 002 trade lock, 003 login password, 004 trade password).
 */
public class SettingConfigBean {

    private String title;
    private String stockjobber_title;
    private String account_title;
    private String btn_titile;
    /**
     * Null when never assigned; each entry is one settings row, told apart by its id.
     */
    private List<SupportRowsBean> support_rows;

    public String getTitle() {
        return title;
    }

    public String getStockjobber_title() {
        return stockjobber_title;
    }

    public String getAccount_title() {
        return account_title;
    }

    public String getBtn_titile() {
        return btn_titile;
    }

    public List<SupportRowsBean> getSupport_rows() {
        return support_rows;
    }

    public static class SupportRowsBean implements Serializable {
        /**
         * A fixed serialVersionUID keeps a serialized row readable after class changes that Java
         * serialization accepts as compatible; without it, the id computed from the class would
         * change with its members.
         */
        private static final long serialVersionUID = 1L;

        private String id;
        private String name;
        private boolean support_flag;
        private int default_index;
        private String btn_titile;
        private String tip_firsttext;
        /**
         * Options of this row; nothing in this class creates the list, so it is null unless
         * assigned.
         */
        private List<ListBean> list;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSupport_flag() {
            return support_flag;
        }

        public void setSupport_flag(boolean support_flag) {
            this.support_flag = support_flag;
        }

        public int getDefault_index() {
            return default_index;
        }

        public void setDefault_index(int default_index) {
            this.default_index = default_index;
        }

        public String getBtn_titile() {
            return btn_titile;
        }

        public void setBtn_titile(String btn_titile) {
            this.btn_titile = btn_titile;
        }

        public String getTip_firsttext() {
            return tip_firsttext;
        }

        public void setTip_firsttext(String tip_firsttext) {
            this.tip_firsttext = tip_firsttext;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {
            /**
             * Same fixed id as the row class, for the same reason; this class must be Serializable
             * too, because serializing a row also writes its list of options.
             */
            private static final long serialVersionUID = 1L;

            private String id;
            private String name;
            private String subname;
            /** Auto-logout time in minutes. */
            private int minute;
            /**
             * A plain flag with a setter, so the selected option can be changed in place on the
             * loaded bean.
             */
            private boolean select;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSubname() {
                return subname;
            }

            public void setSubname(String subname) {
                this.subname = subname;
            }

            public int getMinute() {
                return minute;
            }

            public void setMinute(int minute) {
                this.minute = minute;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
