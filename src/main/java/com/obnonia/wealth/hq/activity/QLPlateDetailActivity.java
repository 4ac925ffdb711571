package com.obnonia.wealth.hq.activity;

public class QLPlateDetailActivity extends QLTrendKLineActivity {
    @Override
    protected boolean registerEventBus() {
        return true;
    }
}
