/*
 * Maps three settings to a state code. It returns 0 when silent mode is not required or everything
 * is set, 1 when auto-switch is off, and 2 when only silent mode is off. Auto-switch is checked
 * first, so both being off gives 1.
 */
package com.syvotec.wozhuan3.utils;

public final class PermissionResultCode {

    private PermissionResultCode() {
        // utility class
    }

    public static int resolveState(boolean autoSwitch, boolean requiresSilentMode, boolean silentModeEnabled) {
        if (!requiresSilentMode) {
            return 0;
        }
        if (!autoSwitch) {
            return 1;
        }
        if (!silentModeEnabled) {
            return 2;
        }
        return 0;
    }
}
