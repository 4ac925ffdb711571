/*
 * Carries an integer action type and a code list string; toString joins both into one labelled
 * line.
 */
package com.obnonia.wealth.hq.bean;

public class ActionRequest {
    public int actionType;
    public String codeList;

    @Override
    public String toString() {
        return "actionType:" + actionType + "  codeList:" + codeList;
    }
}
