// Stand-in for the TT WebView SDK's host hooks (obfuscated name): the log sink, the status
// listener and the event forwarder the host installs, and a() whether the TT kernel is in use
// (never here: the system WebView is used).
package com.bytedance.lynx.webview;

import android.content.Context;
import com.bytedance.lynx.webview.internal.g_2;
import com.bytedance.lynx.webview.internal.p;
import java.util.Map;

public final class b_2 {
    /** Receives the SDK's events: service name, metrics and extras. */
    public interface EventForwarder {
        void onEvent(String serviceName, Map<String, Object> json, Map<String, Object> extJson);
    }

    static p logger;
    static g_2 listener;
    static EventForwarder forwarder;

    private b_2() {
    }

    public static void a(Context context, p log) {
        logger = log;
    }

    public static void a(Context context, g_2 statusListener) {
        listener = statusListener;
    }

    public static void a(Context context, EventForwarder eventForwarder) {
        forwarder = eventForwarder;
    }

    public static boolean a() {
        return false;
    }
}
