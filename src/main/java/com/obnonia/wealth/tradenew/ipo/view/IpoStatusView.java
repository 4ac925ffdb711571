/*
 * Receives a status string and a value-pair result to display.
 */
package com.obnonia.wealth.tradenew.ipo.view;

import com.obnonia.wealth.tradenew.common.bean.ValuePair;

public interface IpoStatusView {
    void showStatus(String str);

    void showResult(ValuePair valuePair);
}
