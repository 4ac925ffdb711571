/*
 * Delivers three strings at once, passed as key, value and code.
 */
package com.obnonia.wealth.tradenew.common.listener;

public interface ThreeStringCallback {

    void onTripleResult(String key, String value, String code);
}
