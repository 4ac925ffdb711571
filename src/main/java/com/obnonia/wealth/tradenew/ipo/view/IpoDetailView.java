/*
 * Receives IPO fee information to display on a detail screen.
 */
package com.obnonia.wealth.tradenew.ipo.view;

import com.obnonia.wealth.tradenew.ipo.entity.IpoFeeInfo;

public interface IpoDetailView {
    void showFeeInfo(IpoFeeInfo ipoFeeInfo);
}
