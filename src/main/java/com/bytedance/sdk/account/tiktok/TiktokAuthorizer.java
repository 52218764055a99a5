/*
 * Handles authorization requests by passing them, together with a client built from the app key,
 * to EngineInstance.authorize. Any exception thrown there is printed and turned into a false
 * result.
 */
package com.bytedance.sdk.account.tiktok;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.api.AuthRequest;
import com.bytedance.sdk.account.authorize.callback.AuthHandler;
import com.bytedance.sdk.account.open.tt.api.TiktokClient;
import com.bytedance.sdk.account.open.tt.impl.TiktokAccountService;
import opensdk.tiktok.open.sdk.core.base.config.TiktokConfig;

public class TiktokAuthorizer implements AuthHandler {
    public static ChangeQuickRedirect quickRedirect;

    public TiktokAuthorizer(Context context, String accountAppKey) {
        // With a null or empty key, no config is set and client stays null, yet handleAuth still
        // passes that null client on.
        if (!TextUtils.isEmpty(accountAppKey)) {
            TiktokConfig tikTokConfig = new TiktokConfig(accountAppKey);
            TiktokAccountService.setConfig(tikTokConfig);
            client = TiktokAccountService.getClient(context);
        }
    }

    private TiktokClient client;

    @Override
    public boolean handleAuth(Activity activity, AuthRequest request, AuthCallback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, request, callback}, this,
                quickRedirect, false, 37832);
        if (proxyResult.isSupported) {
            // A patched call's result is cast from Object to Boolean and returned instead of the
            // normal path.
            return (Boolean) proxyResult.result;
        }
        try{
           // Exceptions of any kind are caught below, so callers only ever see true or false from
           // this method.
           return  EngineInstance.authorize(activity, client, request, callback);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  false;
    }

}
