/*
 * Labelled numeric range: a label with min and max doubles.
 */
package com.obnonia.wealth.tradenew.common.bean;

public class Bounds {
    public String label;

    public double min;

    public double max;
}
