package com.ss.android.pay;

/** One payment request to a payment app; start() hands it over, the result comes to its listener. */
public abstract class PayRequest {
    protected final PayResultListener listener;

    protected PayRequest(PayResultListener listener) {
        this.listener = listener;
    }

    public abstract void start() throws PayException;
}
