/*
 * Activity that receives an intent and asks the Tiktok client to parse it, with this activity as
 * the event listener. It forwards the outcome to EngineInstance.deliverResult and then closes
 * itself. It finishes after a result, after the handleIntent callback, or when parsing throws.
 */
package com.bytedance.sdk.account.tiktok;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.open.tt.impl.TiktokAccountService;
import opensdk.tiktok.open.sdk.core.common.handler.TiktokEventListener;
import opensdk.tiktok.open.sdk.core.common.model.AuthEvent;
import opensdk.tiktok.open.sdk.core.common.model.AuthRequest;
import opensdk.tiktok.open.sdk.core.common.model.BaseResponse;

public class TiktokLoginActivity extends Activity implements TiktokEventListener {
    public static ChangeQuickRedirect quickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 37829).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        try {
            TiktokAccountService.getClient(this).handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            // Closing here keeps a failed parse from leaving this activity open.
            TiktokLoginActivity.this.finish();
        }
    }

    @Override
    public void handleEvent(AuthEvent AuthEvent) {

    }

    @Override
    public void handleResult(BaseResponse baseResponse) {
        if (PatchProxy.proxy(new Object[]{baseResponse}, this, quickRedirect, false, 37830).isSupported) {
            return;
        }
        // Only auth responses are forwarded; any other response type is dropped, yet the activity
        // still finishes.
        if (baseResponse instanceof AuthRequest.Response) {
            AuthRequest.Response response = (AuthRequest.Response) baseResponse;
            EngineInstance.deliverResult(response);
        }
        TiktokLoginActivity.this.finish();
    }

    @Override
    public void handleIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, quickRedirect, false, 37831).isSupported) {
            return;
        }
        // Delivers null in place of a response, then closes.
        EngineInstance.deliverResult(null);
        TiktokLoginActivity.this.finish();
    }
}
