/*
 * Plain pair of a label string and a value string.
 */
package com.obnonia.wealth.tradenew.common.bean;

public class LabelPair {
    public String label;

    public String value;
}
