package com.android.ttcjpaysdk.ttcjpayapi;

import android.app.Activity;
import com.android.ttcjpaysdk.base.CJPayAppContext;

/** The host's general pay channel that H5 pages may call (ttcjpay.pay with a service). */
public interface IGeneralPay {
    void pay(Activity activity, String sdkInfo, int service, String subWay, String referer, String ext, String from,
            CJPayAppContext hostInfo, IGeneralPayCallback callback);

    interface IGeneralPayCallback {
        void onResult(int status, String result);
    }
}
