/*
 * A plain key and value pair of strings, filled by IpoNoticePresenter.
 */
package com.obnonia.wealth.tradenew.ipo.entity;

public class IpoKeyValue {
    public String key;

    public String value;
}
