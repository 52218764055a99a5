package com.bytedance.im.core.client;

import android.content.Context;

/**
 * The IM client under the name the plugin and the client bridge use: a() is the one client,
 * b() its context, a(reason) pulls new messages.
 */
public abstract class AbstractIMClient {
    public static AbstractIMClient a() {
        return IMClient.inst();
    }

    public abstract Context b();

    public abstract void a(int reason);
}
