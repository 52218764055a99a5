// Stand-in for the Douyin open SDK's in-app browser com.bytedance.sdk.open.douyin.webview.WebViewActivity (outside
// code, not served): the page opens in the system's browser.
package com.bytedance.sdk.open.douyin.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class WebViewActivity {
    public static void start(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
