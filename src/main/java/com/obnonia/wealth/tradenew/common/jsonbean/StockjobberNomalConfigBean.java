/*
 * Read-only broker settings: whether site selection is offered, the config version as text, and
 * the list of site names. Fields that are never set stay false or null.
 */
package com.obnonia.wealth.tradenew.common.jsonbean;

import java.util.List;

/**
 * The trade config's stockjobber_nomal section (config version, site list).
 */
public class StockjobberNomalConfigBean {
    private boolean siteselect_support;
    private String ver;
    private List<String> site_name;

    public boolean isSiteselect_support() {
        return siteselect_support;
    }

    public String getVer() {
        return ver;
    }

    public List<String> getSite_name() {
        return site_name;
    }
}
