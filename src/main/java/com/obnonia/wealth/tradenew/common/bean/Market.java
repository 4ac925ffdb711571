package com.obnonia.wealth.tradenew.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * options starts empty; name and code start null.
 */
public class Market {
    public String name;

    public String code;

    public int id;

    public List<Option> options = new ArrayList<>();
}
