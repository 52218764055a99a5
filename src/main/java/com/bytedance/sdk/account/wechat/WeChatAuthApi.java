/*
 * Implements Authenticator for WeChat: it holds an IWXAPI created for the app id, exposes that id
 * as its token, and delegates login requests and callback clearing to WeChatAuthManager.
 */
package com.bytedance.sdk.account.wechat;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.authorize.callback.Authenticator;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatAuthApi implements Authenticator {

    public static ChangeQuickRedirect patchRedirect;
    private IWXAPI api;
    private String appId;

    /**
     * Package-private; WeChatInitializer constructs it and registers it with ServiceRegistry.
     */
    WeChatAuthApi(Context context, String appId) {
        this.appId = appId;
        api = WXAPIFactory.createWXAPI(context, appId);
    }

    @Override
    public String getToken() {
        return appId;
    }

    @Override
    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 37845).isSupported) {
            return;
        }
        WeChatAuthManager.clearCallback();
    }

    @Override
    public boolean authenticate(String scope, String state, AuthCallback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{scope, state, callback}, this, patchRedirect, false, 37846);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        try {
            return WeChatAuthManager.sendAuthRequest(api, scope, state, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
