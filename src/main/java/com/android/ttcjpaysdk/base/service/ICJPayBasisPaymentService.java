/*
 * Declares the callback types of the basic payment module. OnPayResultCallback reports cancel,
 * failure or success with a code, plus toasts, error info and events. OnResultCallback hands back
 * a JSON result.
 */
package com.android.ttcjpaysdk.base.service;

import android.content.Context;

import org.json.JSONObject;

/** The basic payment channels' module. */
public interface ICJPayBasisPaymentService extends ICJPayService {
    interface OnPayResultCallback {
        void onCancel(int code);

        void onFailure(int code);

        void onSuccess(int code);

        void onDisplayCMBEnterToast(Context context, String msg);

        void onShowErrorInfo(Context context, String msg);

        void onEvent(String event, String params);
    }

    interface OnResultCallback {
        void onResult(JSONObject result);
    }
}
