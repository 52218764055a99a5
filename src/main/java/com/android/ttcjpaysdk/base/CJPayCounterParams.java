package com.android.ttcjpaysdk.base;

import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver;

/** What the counter engine is started with: the host's observer for the payment. */
public final class CJPayCounterParams {
    public static TTCJPayObserver payCallback;

    private CJPayCounterParams() {
    }
}
