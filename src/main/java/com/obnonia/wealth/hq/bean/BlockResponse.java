/*
 * Holds one page of BlockGroup items with a more-pages flag, a total and the page number.
 */
package com.obnonia.wealth.hq.bean;

import java.util.ArrayList;
import java.util.List;

public class BlockResponse {
    public List<BlockGroup> blocks = new ArrayList<>();

    public boolean hasMore;

    public int total;
    public int pageNo;
}
