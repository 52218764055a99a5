package com.tt.miniapp.view.swipeback;

/**
 * How the user last left the mini app ("btn", "anchor_add", "others"...), set by whatever closes it,
 * for the exit report.
 */
public class EventParamsValue {
    public static String PARAMS_EXIT_TYPE = "";
    // True when the app was left by something other than the user's own close.
    public static boolean IS_OTHER_FLAG = false;

    private EventParamsValue() {
    }
}
