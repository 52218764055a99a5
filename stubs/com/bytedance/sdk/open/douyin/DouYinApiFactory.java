// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.douyin.DouYinApiFactory (outside code, not served).
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinApiClient;

public class DouYinApiFactory {
    /** A client with the configuration set at init; null before it. */
    public static DouYinApiClient create(Activity activity) {
        com.bytedance.sdk.open.douyin.a.a_2 client = a_2.a(activity);
        return client == null ? null : new DouYinApiClient(client);
    }

    public static DouYinApiClient createWithConfig(Activity activity, DouYinApiConfig config) {
        return new DouYinApiClient(a_2.a(activity, config));
    }
}
