/*
 * Feature toggle whose isEnabled method always returns true.
 */
package com.obnonia.wealth.common.util;

/**
 * 功能开关
 */
public class FeatureSwitch {
    
    public static boolean isEnabled() {
        return true;
    }
}
