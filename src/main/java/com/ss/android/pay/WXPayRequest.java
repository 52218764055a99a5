package com.ss.android.pay;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;

/**
 * A WeChat payment from the merchant server's signed order (appid, partnerid, prepayid, package,
 * noncestr, timestamp, sign). WeChat answers through the app's WXPayEntryActivity, which hands the
 * answer to PayManager.
 */
public class WXPayRequest extends PayRequest {
    private final IWXAPI api;
    private final PayReq req = new PayReq();
    private boolean fromService;
    private String taskIntent;

    WXPayRequest(IWXAPI api, JSONObject order, PayResultListener listener) {
        super(listener);
        this.api = api;
        req.appId = order.optString("appid");
        req.partnerId = order.optString("partnerid");
        req.prepayId = order.optString("prepayid");
        req.packageValue = order.optString("package");
        req.nonceStr = order.optString("noncestr");
        req.timeStamp = order.optString("timestamp");
        req.sign = order.optString("sign");
    }

    public String getPrepayId() {
        return req.prepayId;
    }

    public String getAppId() {
        return req.appId;
    }

    public void setFromService(boolean fromService) {
        this.fromService = fromService;
    }

    public boolean isFromService() {
        return fromService;
    }

    public void setTaskIntent(String taskIntent) {
        this.taskIntent = taskIntent;
    }

    public String getTaskIntent() {
        return taskIntent;
    }

    @Override
    public void start() throws PayException {
        if (api == null || !api.isWXAppInstalled()) {
            throw new WXNotInstalledException();
        }
        api.registerApp(req.appId);
        PayManager.getInstance().onStarted(this);
        if (!api.sendReq(req)) {
            PayManager.getInstance().onWXPayResult(req.prepayId, -1);
        }
    }

    void onResult(int errCode) {
        // WeChat's codes: 0 paid, -2 cancelled by the user, anything else failed.
        if (listener != null) {
            listener.onPayResult(errCode == 0 ? 0 : errCode == -2 ? -2 : -1, String.valueOf(errCode));
        }
    }
}
