package com.ss.android.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes payment requests from a server's order and routes each payment app's answer back to the
 * request that started it (by prepay id).
 */
public class PayManager {
    private static final PayManager INSTANCE = new PayManager();

    private final Map<String, WXPayRequest> started = new HashMap<>();
    private String wxAppId;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /** A WeChat request for an order carrying a prepay id; any other order is not supported. */
    public PayRequest createRequest(Activity activity, IWXAPI wxapi, String request, PayResultListener listener)
            throws PayException {
        JSONObject order;
        try {
            order = new JSONObject(request);
        } catch (JSONException e) {
            throw new UnsupportedPayException();
        }
        if (TextUtils.isEmpty(order.optString("prepayid"))) {
            throw new UnsupportedPayException();
        }
        return new WXPayRequest(wxapi, order, listener);
    }

    synchronized void onStarted(WXPayRequest request) {
        wxAppId = request.getAppId();
        started.put(request.getPrepayId(), request);
    }

    /** The WeChat app id of the last payment started, which the entry screen answers for. */
    public synchronized String getWXAppId() {
        return wxAppId;
    }

    /** WeChat's answer for a payment; answers for unknown payments are dropped. */
    public void onWXPayResult(String prepayId, int errCode) {
        WXPayRequest request;
        synchronized (this) {
            request = started.remove(prepayId);
        }
        if (request != null) {
            request.onResult(errCode);
        }
    }
}
