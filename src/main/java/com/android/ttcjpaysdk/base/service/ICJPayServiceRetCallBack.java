package com.android.ttcjpaysdk.base.service;

/** A module's result: its JSON text and any bytes (an image). */
public interface ICJPayServiceRetCallBack {
    void onResult(String result, byte[] data);
}
