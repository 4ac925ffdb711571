/*
 * Empty class with no fields and only a no-argument constructor.
 */
package com.obnonia.wealth.tradenew.common.bean;

public class Placeholder {
    public Placeholder() {
    }
}
