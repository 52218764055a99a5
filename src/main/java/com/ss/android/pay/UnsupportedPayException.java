package com.ss.android.pay;

/** The request names no payment channel this relay can start. */
public class UnsupportedPayException extends PayException {
    public UnsupportedPayException() {
        super(0);
    }
}
