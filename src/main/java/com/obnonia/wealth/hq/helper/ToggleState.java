/*
 * Holds one selectable option and tracks whether its enabled state differs from its starting
 * value.
 */
package com.obnonia.wealth.hq.helper;

public class ToggleState {
    public int code;
    public boolean enabled = false;
    public boolean initialEnabled = false;
    public boolean changed = false;
    public String label;

    public ToggleState(int code, boolean enabled, String label) {
        this.code = code;
        this.enabled = enabled;
        this.initialEnabled = enabled;
        this.label = label;
    }

    // 选中
    public void activate() {
        // An option that started disabled gets changed true; one that started enabled keeps it
        // false.
        enabled = true;
        changed = enabled != initialEnabled;
    }
}
