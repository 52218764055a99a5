/*
 * Module setup hook that ServiceRegistry.initModules invokes with its Context argument.
 */
package com.bytedance.sdk.account.api;

import android.content.Context;

import com.bytedance.sdk.account.authorize.callback.Plugin;

public interface ContextInitializer<T extends Plugin> {
    void initialize(Context context);
}
