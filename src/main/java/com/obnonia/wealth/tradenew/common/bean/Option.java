/*
 * Labelled int option; the no-argument constructor leaves label null and value 0.
 */
package com.obnonia.wealth.tradenew.common.bean;

public class Option {
    public String label;

    public int value;

    public Option(){}
    public Option(String label, int value) {
        this.label = label;
        this.value = value;
    }
}
