// Stand-in for the AppLog SDK's daily-active report: sends the device's ids to the alert-check URL
// on a thread of its own; the answer is not read.
package com.ss.android.common.active;

import android.content.Context;

import com.ss.android.common.applog.NetworkUtils2;
import com.ss.android.common.log.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

public class ActiveReporter {
    public static void report(Context context, String url, boolean childMode, boolean secureMode) {
        if (url == null) {
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(NetworkUtils2.addCommonParams(url, false)).openConnection();
                conn.getResponseCode();
                conn.disconnect();
            } catch (Exception e) {
                Logger.w("active report failed: " + e);
            }
        }, "ActiveReporter").start();
    }
}
