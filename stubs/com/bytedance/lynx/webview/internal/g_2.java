// Stand-in for the TT WebView SDK: the host's listener for the SDK's status events (obfuscated
// name): a for exceptions, b for important events, each with a status code, metrics and extras.
package com.bytedance.lynx.webview.internal;

import org.json.JSONObject;

public interface g_2 {
    void a(int statusCode, JSONObject productJson, JSONObject extrasJson);

    void b(int statusCode, JSONObject productJson, JSONObject extrasJson);
}
