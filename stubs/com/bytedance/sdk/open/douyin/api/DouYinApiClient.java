// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.douyin.api.DouYinApiClient (outside code, not served):
// the authorization calls of the SDK's client.
package com.bytedance.sdk.open.douyin.api;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

public class DouYinApiClient {
    private final com.bytedance.sdk.open.douyin.a.a_2 client;

    public DouYinApiClient(com.bytedance.sdk.open.douyin.a.a_2 client) {
        this.client = client;
    }

    public boolean isAuthConfirmSupported() {
        return client.c();
    }

    public boolean authorize(Authorization.Request request) {
        return client.c(request);
    }

    public boolean authorizeWithConfirm(Authorization.Request request) {
        return client.a(request);
    }
}
