package com.android.ttcjpaysdk.base.network;

/** A request in flight; once cancelled its callback is not called. */
public interface CJPayNetworkRequest {
    void cancel();
}
