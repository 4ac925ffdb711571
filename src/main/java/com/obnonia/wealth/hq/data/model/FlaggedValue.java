/*
 * A float value paired with a boolean flag that defaults to false.
 */
package com.obnonia.wealth.hq.data.model;

public class FlaggedValue {
    public float value;
    public boolean flag = false;
}
