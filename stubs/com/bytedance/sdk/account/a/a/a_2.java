// Stand-in for the account SDK's a.a.a_2 (outside code, not served): single-result callback
package com.bytedance.sdk.account.a.a;

public abstract class a_2<T> {
    public abstract void a(T response);
}
