/*
 * ActivityLoginHandler implementation that routes an AuthRequest to one of the DouyinAuthHelper
 * entry points. The constructor passes a config built from the app key to a_2 once. After that,
 * each call obtains a client either with resolveApi, which passes only the Activity, or with
 * resolveApiWithAppKey, which also passes a fresh config built from the stored key. handleLogin
 * uses authRequest.authType to choose both the client source and the helper method. When the
 * Activity is null, each path returns false, because both resolvers return null then.
 */
package com.bytedance.sdk.account.douyin;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.api.AuthRequest;
import com.bytedance.sdk.account.authorize.callback.ActivityLoginHandler;

public class DouyinAccountService implements ActivityLoginHandler {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Stays null when the constructor gets a null or empty key; resolveApiWithAppKey then builds
     * its config with null.
     */
    private String appKey;

    public DouyinAccountService(String appKey) {
        // An empty key skips both storing the key and the configuration call on a_2.
        if (!TextUtils.isEmpty(appKey)) {
            this.appKey = appKey;
            com.bytedance.sdk.open.douyin.b_2 apiConfig = new com.bytedance.sdk.open.douyin.b_2(appKey);
            com.bytedance.sdk.open.douyin.a_2.a(apiConfig);
        }
    }

    /**
     * Like resolveApi, but also passes a new b_2 built from appKey; returns null for a null
     * Activity.
     */
    private com.bytedance.sdk.open.douyin.a.a_2 resolveApiWithAppKey(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] {activity}, this, quickRedirect, false, 37690);
        if (proxy.isSupported) {
            return (com.bytedance.sdk.open.douyin.a.a_2) proxy.result;
        }
        if (activity != null) {
            return com.bytedance.sdk.open.douyin.a_2.a(activity, new com.bytedance.sdk.open.douyin.b_2(appKey));
        }
        return null;
    }

    /**
     * Obtains a client from a_2 using the Activity alone; a null Activity yields null.
     */
    private com.bytedance.sdk.open.douyin.a.a_2 resolveApi(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] {activity}, this, quickRedirect, false, 37693);
        if (proxy.isSupported) {
            return (com.bytedance.sdk.open.douyin.a.a_2) proxy.result;
        }
        if (activity != null) {
            return com.bytedance.sdk.open.douyin.a_2.a(activity);
        }
        return null;
    }

    /**
     * Path for authType 4: resolves the client here and uses authorizeViaDouyin; an exception
     * while resolving or calling is printed and becomes false.
     */
    private boolean authWithApiSafely(Activity activity, AuthRequest authRequest, AuthCallback callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] {activity, authRequest, callback}, this, quickRedirect, false, 37685);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        try {
            com.bytedance.sdk.open.douyin.a.a_2 client = resolveApi(activity);
            if (client != null) {
                return DouyinAuthHelper.authorizeViaDouyin(client, authRequest, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Path for authType 5: uses authorizeViaWeb; unlike authType 4, an exception from resolveApi
     * is not caught here.
     */
    private boolean authWithResolvedApi(Activity activity, AuthRequest authRequest, AuthCallback callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] {activity, authRequest, callback}, this, quickRedirect, false, 37689);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        com.bytedance.sdk.open.douyin.a.a_2 api = resolveApi(activity);
        if (api != null) {
            return DouyinAuthHelper.authorizeViaWeb(api, authRequest, callback);
        }
        return false;
    }

    /**
     * Path for authType 2 and the default: DouyinAuthHelper.authorize, which chooses between two
     * client calls itself.
     */
    private boolean authWithApi(com.bytedance.sdk.open.douyin.a.a_2 api, AuthRequest authRequest, AuthCallback callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] {api, authRequest, callback}, this, quickRedirect, false, 37688);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (api != null) {
            return DouyinAuthHelper.authorize(api, authRequest, callback);
        }
        return false;
    }

    /**
     * Path for authType 1 and 3: the result of api.c() decides whether the request goes through
     * authorize with not_skip_confirm set or through authorizeViaDouyin; exceptions are printed
     * and give false.
     */
    private boolean authWithApiAndConfirm(com.bytedance.sdk.open.douyin.a.a_2 api, AuthRequest authRequest, AuthCallback callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] {api, authRequest, callback}, this, quickRedirect, false, 37684);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (api != null) {
            try {
                if (api.c()) {
                    // This changes the caller's AuthRequest extras. buildRequest shares the same
                    // Bundle with the client request, so the flag reaches it, and it stays set if
                    // the request is reused.
                    authRequest.extras.putBoolean("not_skip_confirm", true);
                    return DouyinAuthHelper.authorize(api, authRequest, callback);
                } else {
                    return DouyinAuthHelper.authorizeViaDouyin(api, authRequest, callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;

    }

    /**
     * Chooses the client source from isWebAuth and returns the client's b() result, or false when
     * no client is obtained.
     */
    @Override
    public boolean handleAuth(Activity activity, boolean isWebAuth) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, before it goes to
        // PatchProxy.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] {activity, new Byte(isWebAuth ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 37683);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        com.bytedance.sdk.open.douyin.a.a_2 api = null;
        if (isWebAuth) {
            api = resolveApiWithAppKey(activity);
        } else {
            api = resolveApi(activity);
        }
        if (api != null) {
            return api.b();
        }

        return false;
    }

    @Override
    public boolean handleLogin(Activity activity, AuthRequest authRequest, AuthCallback callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] {activity, authRequest, callback}, this, quickRedirect, false, 37681);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // A null authRequest throws NullPointerException here. For example, authType 3 resolves a
        // client with the app key and continues in authWithApiAndConfirm, while authType 0, the
        // Builder default, takes the default branch.
        switch (authRequest.authType) {
            case 1:
                com.bytedance.sdk.open.douyin.a.a_2 api = resolveApi(activity);
                return authWithApiAndConfirm(api, authRequest, callback);
            case 2:
                com.bytedance.sdk.open.douyin.a.a_2 apiWithAppKey = resolveApiWithAppKey(activity);
                return authWithApi(apiWithAppKey, authRequest, callback);
            case 3:
                // apiWithAppKey was declared in case 2; all switch cases share one block, and the
                // variable is assigned here before use.
                apiWithAppKey = resolveApiWithAppKey(activity);
                return authWithApiAndConfirm(apiWithAppKey, authRequest, callback);
            case 4:
                return authWithApiSafely(activity, authRequest, callback);
            case 5:
                return authWithResolvedApi(activity, authRequest, callback);
            default:
                // api was likewise declared in case 1; every authType outside 1 to 5 ends up here.
                api = resolveApi(activity);
                return authWithApi(api, authRequest, callback);
        }
    }
}
