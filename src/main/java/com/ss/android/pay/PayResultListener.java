package com.ss.android.pay;

/** The outcome of one payment: a code (0 paid, -1 failed, -2 cancelled or not started) and the result text. */
public interface PayResultListener {
    void onPayResult(int code, String result);
}
