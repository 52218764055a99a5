package com.ss.android.pay;

/** A payment that could not start; a positive getErrResId() is the message to show. */
public class PayException extends Exception {
    private final int errResId;

    public PayException(int errResId) {
        this.errResId = errResId;
    }

    public int getErrResId() {
        return errResId;
    }
}
