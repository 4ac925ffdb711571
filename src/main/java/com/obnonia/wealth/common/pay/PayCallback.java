/*
 * Receives the single result string produced when a payment completes.
 */
package com.obnonia.wealth.common.pay;

public interface PayCallback {
    void onResult(String result);
}
