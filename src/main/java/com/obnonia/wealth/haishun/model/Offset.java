/*
 * Mutable wrapper for a single int value, set in the constructor.
 */
package com.obnonia.wealth.haishun.model;

public class Offset {

    public int value;

    public Offset(int value) {
        this.value = value;
    }

}
