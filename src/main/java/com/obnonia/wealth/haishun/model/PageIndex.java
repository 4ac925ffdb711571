/*
 * Mutable int holder; the constructor argument always replaces the default of 1.
 */
package com.obnonia.wealth.haishun.model;

public class PageIndex {
    public int value = 1;

    public PageIndex(int value) {
        this.value = value;
    }
}
