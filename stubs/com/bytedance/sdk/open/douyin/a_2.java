// Stand-in for the Douyin open SDK's factory com.bytedance.sdk.open.douyin.a_2 (outside code, not served).
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

public class a_2 {
    private static b_2 config;

    public static void a(b_2 apiConfig) {
        config = apiConfig;
    }

    public static com.bytedance.sdk.open.douyin.a.a_2 a(Activity activity) {
        return new com.bytedance.sdk.open.douyin.a.a_2(activity, config);
    }

    public static com.bytedance.sdk.open.douyin.a.a_2 a(Activity activity, b_2 apiConfig) {
        return new com.bytedance.sdk.open.douyin.a.a_2(activity, apiConfig);
    }
}
