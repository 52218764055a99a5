/*
 * Empty marker interface with no methods; the other callback contracts extend it.
 */
package com.bytedance.sdk.account.authorize.callback;

public interface Plugin {
}
