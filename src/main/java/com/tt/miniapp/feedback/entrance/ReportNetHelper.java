/*
 * Maps a launch origin string to a report label and to a numeric source code. Each method first
 * lets PatchProxy supply the result, and otherwise compares the origin with "feed", ignoring case.
 */
package com.tt.miniapp.feedback.entrance;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ReportNetHelper {
    private static final String TAG = "ReportNetHelper";

    private static final String LAUNCH_FROM_FEED = "feed";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getReportFrom(String launchFrom) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{launchFrom}, null, changeQuickRedirect, true, 73197);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Any case of "feed" yields "feed"; everything else, including null, yields "common".
        return LAUNCH_FROM_FEED.equalsIgnoreCase(launchFrom) ? LAUNCH_FROM_FEED : "common";
    }

    public static int getSource(boolean isReport, String launchFrom) {
        // The boolean is boxed as a Byte, 1 or 0, for the proxy arguments.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Byte.valueOf(isReport ? (byte) 1 : 0), launchFrom}, null, changeQuickRedirect, true, 73198);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // With isReport true, "FEED" gives 218 and null gives 217; with isReport false, the same
        // inputs give 220 and 219.
        if (isReport) {
            return LAUNCH_FROM_FEED.equalsIgnoreCase(launchFrom) ? 218 : 217;
        }
        return LAUNCH_FROM_FEED.equalsIgnoreCase(launchFrom) ? 220 : 219;
    }
}
