/*
 * Plugin contract to start and end a session through callbacks and to read the current session
 * string.
 */
package com.bytedance.sdk.account.authorize.callback;

import com.bytedance.sdk.account.api.AuthCallback;

public interface SessionHandler extends Plugin {
    void endSession(AuthCallback authCallback);

    String getSession();

    void startSession(AuthCallback authCallback);
}
