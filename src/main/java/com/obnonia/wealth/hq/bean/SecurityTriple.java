/*
 * Holds a current, a previous and a next Security, each created empty together with the triple.
 */
package com.obnonia.wealth.hq.bean;

public class SecurityTriple {
    public Security current = new Security();
    public Security previous = new Security();
    public Security next = new Security();
}
