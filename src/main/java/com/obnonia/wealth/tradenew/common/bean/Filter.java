/*
 * Named filter option with a code and a checked flag.
 */
package com.obnonia.wealth.tradenew.common.bean;

public class Filter {
    public String name;

    public String code;

    public boolean checked;
}
