/*
 * Describes how one trade table is loaded and drawn. base_config names the main/child request
 * pairs and the layout numbers, column_config lists the columns, each showing one or more stacked
 * values, and other_config holds the optional quick menu. Every class has getters only, so the
 * tree is read as loaded, and a part the config leaves out stays null.
 */
package com.obnonia.wealth.tradenew.common.jsonbean;

import java.util.List;

/**
 * One entry of the trade config's table_protocol map: which function pairs load the table, its
 * columns and the quick menu of its rows.
 */
public class TableProtocolConfigBean {

    private BaseConfigEntity base_config;
    private List<ColumnConfigEntity> column_config;
    private OtherConfigEntity other_config;

    public BaseConfigEntity getBase_config() {
        return base_config;
    }

    public List<ColumnConfigEntity> getColumn_config() {
        return column_config;
    }

    public OtherConfigEntity getOther_config() {
        return other_config;
    }

    public static class BaseConfigEntity {
        private ProtocolIdEntity today_protocol_id;
        private ProtocolIdEntity history_protocol_id;
        private int frozen_count;
        private int mainlink_no;
        /** Key of the table_protocol entry that holds the second lines (deals) of a row. */
        private String next_protocal;
        /** Index of the column sorted first. */
        private int sort;
        /** 0 today, 1 history, 2 both by date. */
        private int type;

        public ProtocolIdEntity getToday_protocol_id() {
            return today_protocol_id;
        }

        public ProtocolIdEntity getHistory_protocol_id() {
            return history_protocol_id;
        }

        public int getFrozen_count() {
            return frozen_count;
        }

        public int getMainlink_no() {
            return mainlink_no;
        }

        public String getNext_protocal() {
            return next_protocal;
        }

        public int getSort() {
            return sort;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * A main type and a child type, the same two numbers a handler's dispatchEvent compares with
     * msgMainID and msgChiID; both are 0 when the config leaves them out.
     */
    public static class ProtocolIdEntity {
        private int maintype;
        private int childtype;

        public int getMaintype() {
            return maintype;
        }

        public int getChildtype() {
            return childtype;
        }
    }

    /**
     * Alignment is kept as the config's string rather than an enum, so any value the config writes
     * passes through unchecked.
     */
    public static class ColumnConfigEntity {
        private String align;
        private String name;
        private boolean support_sort;
        /**
         * One column can show several values stacked in it, one ShowrowsEntity for each.
         */
        private List<ShowrowsEntity> showrows;

        public String getAlign() {
            return align;
        }

        public String getName() {
            return name;
        }

        public boolean isSupport_sort() {
            return support_sort;
        }

        public List<ShowrowsEntity> getShowrows() {
            return showrows;
        }

        public static class ShowrowsEntity {
            private int file_no;
            /** Font size as the config writes it; a number is read as its text. */
            private String fontsize;
            private boolean firstsort;

            public int getFile_no() {
                return file_no;
            }

            public String getFontsize() {
                return fontsize;
            }

            public boolean isFirstsort() {
                return firstsort;
            }
        }
    }

    public static class OtherConfigEntity {
        /**
         * The flag is stored apart from the list, so the two are read independently; the list is
         * null when the config has none.
         */
        private boolean support_quickmenu;
        private List<QuickmenusEntity> quickmenus;

        public boolean isSupport_quickmenu() {
            return support_quickmenu;
        }

        public List<QuickmenusEntity> getQuickmenus() {
            return quickmenus;
        }

        public static class QuickmenusEntity {
            private String id;
            private String name;
            /**
             * Three icon names, one for each state of a menu button: normal, clicked and disabled.
             */
            private String normalIcon;
            private String clickedIcon;
            private String disableIcon;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getNormalIcon() {
                return normalIcon;
            }

            public String getClickedIcon() {
                return clickedIcon;
            }

            public String getDisableIcon() {
                return disableIcon;
            }
        }
    }
}
