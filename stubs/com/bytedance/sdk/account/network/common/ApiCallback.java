// Stand-in for the account SDK's com.bytedance.sdk.account.network.common.ApiCallback (outside code, not served).
package com.bytedance.sdk.account.network.common;

public abstract class ApiCallback<T> {
    public abstract void onSuccess(T result);
}
