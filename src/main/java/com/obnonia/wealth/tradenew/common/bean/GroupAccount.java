package com.obnonia.wealth.tradenew.common.bean;

/**
 * One child account of a group login (reply to 146/170), picked in ChildAccountDialog.
 */
public class GroupAccount {
    /** Shown name, "子账号N". */
    public String label;
    /** Marks the account that is chosen; the first one starts chosen. */
    public boolean isFirst;
    /** Market of the account (field 83). */
    public String market;
    public String accountNo;
    public String accountName;
    public String extra1;
    public int extra2;
    public String extra3;
    public String extra4;
    public int extra5;
}
