/*
 * Serializable security entry with a name, market ids, a code, a checked flag and a count.
 */
package com.obnonia.wealth.tradenew.common.bean;

import java.io.Serializable;

public class ClientRecord implements Serializable {
    public String name;

    public int marketId;

    public String code;

    public boolean checked;

    public byte hqMarket;

    public int count;

    public ClientRecord() {
    }

    /**
     * title goes to name, kind to hqMarket and type to marketId; checked stays false.
     */
    public ClientRecord(String title, String code, byte kind, int type, int count) {
        this.name = title;
        this.marketId = type;
        this.code = code;
        this.hqMarket = kind;
        this.count = count;
    }
}
