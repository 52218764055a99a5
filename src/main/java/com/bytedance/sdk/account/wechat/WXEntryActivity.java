/*
 * Receives WeChat's callback intent. It builds an IWXAPI from the app id exposed by the registered
 * Authenticator, lets that API dispatch the intent to onReq or onResp, and passes authorization
 * responses to WeChatAuthManager before finishing. The activity closes when no app id is available
 * or the intent is not handled.
 */
package com.bytedance.sdk.account.wechat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.ServiceRegistry;
import com.bytedance.sdk.account.authorize.callback.Authenticator;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static ChangeQuickRedirect patchRedirect;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 37843).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        IWXAPI api = null;
        Authenticator authenticator = ServiceRegistry.getService(Authenticator.class);
        // The authenticator's getToken supplies the app id that createWXAPI needs; an empty token
        // leaves api null.
        if (authenticator != null && !TextUtils.isEmpty(authenticator.getToken())) {
            api = WXAPIFactory.createWXAPI(this, authenticator.getToken());
        }

        // Without an API, or when handleIntent rejects the intent, the activity finishes at once
        // instead of waiting for onResp.
        if (api == null || !api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (PatchProxy.proxy(new Object[]{resp}, this, patchRedirect, false, 37844).isSupported) {
            return;
        }
        // Only SendAuth responses reach the manager; any other response just closes the activity.
        if (resp instanceof SendAuth.Resp) {
            WeChatAuthManager.handleResponse((SendAuth.Resp) resp);
        }
        finish();
    }

}
