package com.obnonia.wealth.tradenew.common.bean;

/**
 * Plain holder; the strings start null and level starts at 0.
 */
public class ItemInfo {
    public String title;

    public String value;

    public int level;

    public String text;

    /** The login password of the account, for a switch back to it. */
    public String password;
}
