package com.android.ttcjpaysdk.base.network;

import java.io.InputStream;

/** The answer to a download: the body's stream, or a failure. */
public interface NetworkCallback {
    void onResponse(InputStream stream);

    void onFailure();
}
