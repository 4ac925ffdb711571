/*
 * Runs the trend and K-line screen with isPlateMode() returning true.
 */
package com.obnonia.wealth.hq.activity;

public class QLPlateDetailActivity extends QLTrendKLineActivity {
    @Override
    protected boolean isPlateMode() {
        return true;
    }
}
