package com.obnonia.wealth.tradenew.common.bean;

import java.io.Serializable;

/**
 * Serializable. checked is never set by a constructor, so it starts false.
 */
public class ClientRecord implements Serializable {
    public String title;

    public int type;

    public String code;

    public boolean checked;

    public byte kind;

    public int count;

    public ClientRecord() {
    }

    /**
     * The parameter order (title, code, kind, type, count) differs from the field order.
     */
    public ClientRecord(String title, String code, byte kind, int type, int count) {
        this.title = title;
        this.type = type;
        this.code = code;
        this.kind = kind;
        this.count = count;
    }
}
