package com.obnonia.wealth.tradenew.common.listener;

/**
 * Reports the values of fields 579 and 578, each with whether the reply held it, or an error.
 */
public interface PermCallback {
    void onPermChanged(int release, boolean hasRelease, int project, boolean hasProject);

    void onVerifyError(String message);
}
