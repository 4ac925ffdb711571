package com.obnonia.wealth.tradenew.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * options starts empty; the string fields start null.
 */
public class Region {
    public int id;

    public String name;

    public String code;

    public String remark;

    public List<Option> options = new ArrayList<>();
}
