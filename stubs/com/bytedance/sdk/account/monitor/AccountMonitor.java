// Stand-in for the account SDK's com.bytedance.sdk.account.monitor.AccountMonitor (outside code, not served): logs platform outcomes.
package com.bytedance.sdk.account.monitor;

import android.util.Log;

import org.json.JSONObject;

public class AccountMonitor {
    public static void report(String platform, String action, int status, String code, String message, boolean cancelled, JSONObject extra) {
        Log.d("AccountMonitor", platform + " " + action + " status=" + status + " code=" + code + " msg=" + message + " cancel=" + cancelled);
    }
}
