/*
 * Stand-in for the fluwx Flutter plugin's WeChat entry screen: WeChat starts it with a request or
 * a response; it hands the intent to the WeChat API the app registered with fluwx and closes once
 * the request or response is handled (fluwx's Dart side is not here, so nothing is forwarded).
 */
package com.jarvan.fluwx.wxapi;

import android.app.Activity;
import android.os.Bundle;
import com.jarvan.fluwx.a.g_2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class FluwxWXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = g_2.b.a();
        if (api == null || !api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        finish();
    }
}
