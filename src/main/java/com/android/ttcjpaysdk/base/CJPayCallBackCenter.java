package com.android.ttcjpaysdk.base;

import android.app.Activity;

import com.android.ttcjpaysdk.ttcjpayapi.CJOuterPayCallback;
import com.android.ttcjpaysdk.ttcjpayapi.IGeneralPay;
import com.android.ttcjpaysdk.ttcjpayapi.IH5PayCallback;
import com.android.ttcjpaysdk.ttcjpayapi.INotificationListener;
import com.android.ttcjpaysdk.ttcjpayapi.ITTCJPayPhoneCarrierService;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayDoFaceLive;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the host's observer and the result of the running cashier session, and hands the result
 * to the observer once, when the session ends. A session closed without a result is a cancel.
 */
public class CJPayCallBackCenter {
    private static final CJPayCallBackCenter INSTANCE = new CJPayCallBackCenter();

    private TTCJPayObserver observer;
    private TTCJPayResult payResult;
    private BlockDialog blockDialog;
    private Map<String, String> callBackInfo;
    private final Map<Integer, IH5PayCallback> h5PayCallbacks = new HashMap<>();
    private IGeneralPay generalPay;
    private INotificationListener notificationListener;
    private ITTCJPayPhoneCarrierService phoneCarrierService;
    private TTCJPayDoFaceLive faceLive;
    private CJOuterPayCallback outerPayCallback;
    private JSONObject trackJson;
    private String appId;
    private String merchantId;
    private String service;

    public static CJPayCallBackCenter getInstance() {
        return INSTANCE;
    }

    public CJPayCallBackCenter setObserver(TTCJPayObserver observer) {
        this.observer = observer;
        return this;
    }

    public TTCJPayObserver getObserver() {
        return observer;
    }

    public CJPayCallBackCenter setCallBackInfo(Map<String, String> callBackInfo) {
        this.callBackInfo = callBackInfo;
        if (payResult != null) {
            payResult.setCallBackInfo(callBackInfo);
        }
        return this;
    }

    public CJPayCallBackCenter setResultCode(int code) {
        payResult = new TTCJPayResult().setCode(code).setCallBackInfo(callBackInfo);
        return this;
    }

    /** The host's dialog that blocks the page when the counter times out; null when the host gave none. */
    public BlockDialog getBlockDialog() {
        return blockDialog;
    }

    public TTCJPayResult getPayResult() {
        return payResult;
    }

    /** Sets the result and ends the session with it. */
    public void notifyResult(int code) {
        setResultCode(code);
        notifyPayResult();
    }

    /** Ends the session: the observer gets the result set so far, or a cancel. */
    public void notifyPayResult() {
        TTCJPayObserver current = observer;
        if (current == null) {
            return;
        }
        if (payResult == null) {
            setResultCode(TTCJPayResult.CANCELED);
        }
        TTCJPayResult result = payResult;
        release();
        current.onPayCallback(result);
    }

    /** An event for the host's observer, its params flattened to text. */
    public void onEvent(String event, JSONObject... params) {
        TTCJPayObserver current = observer;
        if (current == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        for (JSONObject json : params) {
            if (json == null) {
                continue;
            }
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        current.onEvent(event, map);
    }

    public void reportEvent(String event, JSONObject params) {
        onEvent(event, params);
    }

    public void sendEvent(String event, JSONObject... params) {
        onEvent(event, params);
    }

    /** An event with the payment's track info merged in. */
    public void sendEventWithTrackInfo(String event, JSONObject params, JSONObject trackInfo) {
        onEvent(event, params, trackInfo);
    }

    public JSONObject getTrackJson() {
        return trackJson;
    }

    public void setTrackInfo(JSONObject trackInfo) {
        this.trackJson = trackInfo;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getService() {
        return service;
    }

    public void onMonitor(String event, JSONObject extra) {
        TTCJPayObserver current = observer;
        if (current != null) {
            current.onMonitor(event, 0, extra);
        }
    }

    public void setH5PayCallback(int callbackId, IH5PayCallback callback) {
        h5PayCallbacks.put(callbackId, callback);
    }

    /** The host's callback for the H5 payment opened with that id, taken once. */
    public IH5PayCallback getH5PayCallback(int callbackId) {
        return h5PayCallbacks.remove(callbackId);
    }

    public CJPayCallBackCenter setGeneralPay(IGeneralPay generalPay) {
        this.generalPay = generalPay;
        return this;
    }

    public IGeneralPay getGeneralPay() {
        return generalPay;
    }

    public void releaseGeneralPay() {
        generalPay = null;
    }

    public CJPayCallBackCenter setNotificationListener(INotificationListener notificationListener) {
        this.notificationListener = notificationListener;
        return this;
    }

    public INotificationListener getNotificationListener() {
        return notificationListener;
    }

    public CJPayCallBackCenter setPhoneCarrierService(ITTCJPayPhoneCarrierService phoneCarrierService) {
        this.phoneCarrierService = phoneCarrierService;
        return this;
    }

    public ITTCJPayPhoneCarrierService getPhoneCarrierService() {
        return phoneCarrierService;
    }

    public CJPayCallBackCenter setOuterPayCallback(CJOuterPayCallback outerPayCallback) {
        this.outerPayCallback = outerPayCallback;
        return this;
    }

    /** The calling app's callback for a payment handed to the outer counter. */
    public CJOuterPayCallback getOuterPayCallback() {
        return outerPayCallback;
    }

    public CJPayCallBackCenter setFaceLive(TTCJPayDoFaceLive faceLive) {
        this.faceLive = faceLive;
        return this;
    }

    /** Runs the host's face check; without one the check fails at once. */
    public void doFaceLive(Activity activity, Map<String, String> params, TTCJPayDoFaceLive.TTCJPayFaceLiveCallback callback) {
        if (faceLive != null) {
            faceLive.doFaceLive(activity, params, callback);
        } else if (callback != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("code", -1);
            } catch (JSONException e) {
                // constant key
            }
            callback.onResult(result);
        }
    }

    public void release() {
        observer = null;
        payResult = null;
        callBackInfo = null;
    }

    /** A host dialog shown over the counter's page. */
    public interface BlockDialog {
        void showBlockDialog(Activity activity, boolean cancelable, Map<String, String> params);
    }
}
