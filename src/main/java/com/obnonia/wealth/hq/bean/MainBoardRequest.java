/*
 * BoardRequest extended with main and sub function numbers and a market; toString puts the two
 * numbers in front of the parent's text.
 */
package com.obnonia.wealth.hq.bean;

public class MainBoardRequest extends BoardRequest {
    public byte mainNo;
    public byte secondNo;
    public int market;

    @Override
    public String toString() {
        return "mainNo:" + mainNo + " secondNo:" + secondNo + super.toString();
    }
}
