/*
 * Serializable choice of index codes, in order, with a label for each code; both start empty.
 */
package com.obnonia.wealth.tradenew.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class IndexSelection implements Serializable {
    public ArrayList<Integer> indexes = new ArrayList<>();

    public HashMap<Integer, String> labels = new HashMap<>();
}
