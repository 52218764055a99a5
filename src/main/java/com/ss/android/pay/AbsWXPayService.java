/*
 * Bound service that handles payment requests for clients in other components through a Messenger.
 * A what-0 message starts a payment for a prepay id and stores the client's reply messenger. A
 * what-1 message carries a result, which is forwarded to the client stored under that id. A what-2
 * message drops that id's messenger and callback. Payment results from PayManager come back
 * through PayCallback, which posts a what-1 message to this service's own messenger, so they reach
 * clients by the same forwarding path. Subclasses supply the IWXAPI used for each payment.
 */
package com.ss.android.pay;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.k_2;
import com.bytedance.common.utility.l_2;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsWXPayService extends Service implements WeakHandler.IHandler {

    /**
     * Built in onCreate. Both clients and PayCallback send to it, so every message passes through
     * handleMsg.
     */
    private Messenger messenger;

    /**
     * Reply messengers and callbacks keyed by prepay id; an entry stays until a what-2 message
     * removes it, and a repeated id replaces the earlier entry.
     */
    private Map<String, Messenger> messengers = new HashMap<String, Messenger>();
    private Map<String, PayCallback> payCallbacks = new HashMap<String, PayCallback>();

    /**
     * 调起支付
     */
    private void startPay(String prepayid, Messenger messenger, String request, String taskIntent) {
        // If the prepay id, the client messenger or the request is missing, the call does nothing
        // and no result is sent.
        if(!TextUtils.isEmpty(prepayid) && messenger != null && !TextUtils.isEmpty(request)) {
            IWXAPI wxapi = createWXAPI();
            PayCallback payCallback = null;
            try {
                // The callback is created and stored first so that each catch below can report the
                // failure through it.
                payCallback = new PayCallback(prepayid);
                payCallbacks.put(prepayid, payCallback);

                // The first argument is null. A WXPayRequest is marked as started from a service
                // and given the task intent before start.
                PayRequest payRequest = PayManager.getInstance().createRequest(null, wxapi, request, payCallback);
                if(payRequest instanceof WXPayRequest) {
                    WXPayRequest wxPayRequest = (WXPayRequest) payRequest;
                    wxPayRequest.setFromService(true);
                    wxPayRequest.setTaskIntent(taskIntent);
                }
                // A null request is skipped, and no result reaches the client.
                if(payRequest != null){
                    payRequest.start();
                }
            } catch (WXNotInstalledException exception) {
                l_2.f(this, PayDrawables.errorIcon, PayStrings.wxNotInstalled);
                if(payCallback != null) {
                    payCallback.onPayResult(-2, "-1");
                }
            } catch(UnsupportedPayException exception){
                exception.printStackTrace();
                if(payCallback != null) {
                    payCallback.onPayResult(-2, "-1");
                }
            } catch(PayException exception){
                if(exception.getErrResId() > 0) {
                    l_2.f(this, PayDrawables.errorIcon, exception.getErrResId());
                }
                if(payCallback != null) {
                    payCallback.onPayResult(-2, "-1");
                }
            } catch (Exception exception) {
                if(payCallback != null) {
                    payCallback.onPayResult(-2, "-1");
                }
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        try {
            Logger.d("WXPayService", "handleMsg msg.what = " + msg.what);
            switch (msg.what) {
                // A start request is ignored unless the client gave a replyTo messenger; the
                // request string goes through k_2.a before use.
                case 0: {
                    if(msg.replyTo != null) {
                        Bundle bundle = (Bundle)msg.obj;
                        String prepayid = bundle.getString("prepayid");
                        String request = bundle.getString("request");
                        if(request != null) {
                            request = k_2.a(request);
                        }
                        String taskIntent = bundle.getString("taskintent");
                        // A missing id or request ends handling here, and the service stops itself
                        // if no client is waiting.
                        if(TextUtils.isEmpty(prepayid) || TextUtils.isEmpty(request)) {
                            if(messengers.isEmpty()) {
                                stopSelf();
                            }
                            return;
                        }
                        Logger.d("WXPayService", "prePayId = " + prepayid + " send_request request = " + request);
                        // Stored before startPay because the result message looks the client up by
                        // this id.
                        messengers.put(prepayid, msg.replyTo);
                        startPay(prepayid, msg.replyTo, request, taskIntent);
                    }
                    return;
                }
                // A result from outside or from PayCallback; the same bundle is relayed to the
                // client stored under the prepay id, and dropped if none is stored.
                case 1: {
                    Bundle bundle = (Bundle)msg.obj;
                    String prepayid = bundle.getString("prepayid");
                    String result = bundle.getString("result");
                    if(TextUtils.isEmpty(prepayid)) {
                        if(messengers.isEmpty()) {
                            stopSelf();
                        }
                        return;
                    }
                    Logger.d("WXPayService", "prePayId = " + prepayid + " notify result = " + result);
                    Messenger p = messengers.get(prepayid);
                    if(p != null) {
                        Message remoteMsg = Message.obtain(null, 1);
                        remoteMsg.obj = bundle;
                        // send throws RemoteException if the client's process is gone; the outer
                        // catch then stops the service when no clients remain.
                        p.send(remoteMsg);
                    }
                    return;
                }
                // Acknowledgement: this is the only place entries are removed, so every
                // messengers.isEmpty() check depends on clients sending it.
                case 2: {
                    Bundle bundle = (Bundle)msg.obj;
                    String prepayid = bundle.getString("prepayid");
                    if(TextUtils.isEmpty(prepayid)) {
                        if(messengers.isEmpty()) {
                            stopSelf();
                        }
                        return;
                    }
                    Logger.d("WXPayService", "prePayId = " + prepayid + " notify received");

                    if(messengers.containsKey(prepayid)) {
                        messengers.remove(prepayid);
                    }
                    if(payCallbacks.containsKey(prepayid)) {
                        payCallbacks.remove(prepayid);
                    }
                    return;
                }
            }
        } catch (Throwable e) {
            // Any error ends up here, including an obj that is missing or not a Bundle; the
            // message is dropped.
            if(messengers.isEmpty()) {
                stopSelf();
            }
        }
    }

    /**
     * Called again for each payment in startPay.
     */
    protected abstract IWXAPI createWXAPI();

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d("WXPayService", "onBind " + this);
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        Logger.d("WXPayService", "onCreate " + this);
        // Messages sent to the messenger reach handleMsg through this handler.
        WeakHandler handler = new WeakHandler(this);
        messenger = new Messenger(handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d("WXPayService", "onUnBind " + this);

        // Stops only when no payment is pending, so one client unbinding doesn't end payments for
        // other clients.
        if(messengers.isEmpty()) {
            stopSelf();
        }
        return super.onUnbind(intent);
    }

    /**
     * Keeps its prepay id so the reported result can be matched to the right client.
     */
    class PayCallback implements PayResultListener {
        String prepayId;
        public PayCallback(String prepayId) {
            this.prepayId = prepayId;
        }

        @Override
        public void onPayResult(int code, String result) {
            // The code argument is not put in the bundle; only the id and the result string are
            // sent. Send errors are swallowed, so the payment flow never sees them.
            try {
                Bundle bundle = new Bundle();
                bundle.putString("prepayid", prepayId);
                bundle.putString("result", result);

                Message remoteMsg = Message.obtain(null, 1);
                remoteMsg.obj = bundle;
                AbsWXPayService.this.messenger.send(remoteMsg);
            } catch (Throwable t){}
        }
    }
}
