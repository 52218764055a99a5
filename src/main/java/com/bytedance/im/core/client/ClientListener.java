package com.bytedance.im.core.client;

/**
 * Told when the IM client logs in and out.
 */
public interface ClientListener {
    void onLogin(long uid);

    void onLogout(long uid);
}
