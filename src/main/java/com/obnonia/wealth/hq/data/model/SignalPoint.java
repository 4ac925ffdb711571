/*
 * A float value with rising and falling flags, both false by default.
 */
package com.obnonia.wealth.hq.data.model;

public class SignalPoint {
    public float value;
    public boolean rising = false;
    public boolean falling = false;
}
