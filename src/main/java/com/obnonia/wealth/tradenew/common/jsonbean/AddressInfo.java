package com.obnonia.wealth.tradenew.common.jsonbean;

/**
 * The client's address as the IP lookup reports it: IP (cip), area code (cid) and area name
 * (cname).
 */
public class AddressInfo {
    private String cip;
    private String cid;
    private String cname;

    public String getCip() {
        return cip;
    }

    public void setCip(String cip) {
        this.cip = cip;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }
}
