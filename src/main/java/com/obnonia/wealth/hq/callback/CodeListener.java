/*
 * Callback contract that hands a single code string to onResult.
 */
package com.obnonia.wealth.hq.callback;

public interface CodeListener {

    void onResult(String code);
}
