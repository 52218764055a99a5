/*
 * Receives WeChat's callback intents: onCreate and onNewIntent pass each to the IWXAPI, which
 * calls onReq or onResp. A payment response's prepayId and errCode go to PayManager. Every
 * callback closes the screen.
 */
package com.android.ttcjpaysdk.base.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.pay.PayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat opens with a payment's answer (the app's wxapi.WXPayEntryActivity): the
 * answer goes to the payment that asked, then the screen closes.
 */
public class WXPayEntryBaseActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onNewIntent relies on this api being set here.
        api = WXAPIFactory.createWXAPI(this, PayManager.getInstance().getWXAppId());
        // An intent the SDK does not handle brings no callback, so the screen closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses reach PayManager; any other response just closes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp instanceof PayResp) {
            PayManager.getInstance().onWXPayResult(((PayResp) resp).prepayId, resp.errCode);
        }
        finish();
    }
}
