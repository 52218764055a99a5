/*
 * Plugin contract that reports a single boolean availability check.
 */
package com.bytedance.sdk.account.authorize.callback;

public interface Availability extends Plugin {
    boolean isAvailable();
}
