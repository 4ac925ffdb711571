package com.obnonia.wealth.tradenew.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A market's quotation settings (quotation_info); quoTypes starts empty, title and hint start null.
 */
public class Market {
    public String title;

    public String hint;

    public int quotationNum;

    public List<Option> quoTypes = new ArrayList<>();
}
