// Stand-in for the TikTok open SDK's entry com.bytedance.sdk.account.open.tt.impl.TiktokAccountService (outside
// code, not served).
package com.bytedance.sdk.account.open.tt.impl;

import android.content.Context;

import com.bytedance.sdk.account.open.tt.api.TiktokClient;

import opensdk.tiktok.open.sdk.core.base.config.TiktokConfig;

public class TiktokAccountService {
    private static TiktokConfig config;

    public static void setConfig(TiktokConfig tiktokConfig) {
        config = tiktokConfig;
    }

    public static TiktokClient getClient(Context context) {
        return new TiktokClient(config);
    }
}
