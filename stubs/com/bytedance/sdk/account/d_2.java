// Stand-in for the account SDK's d_2 (outside code, not served): generic request callback
package com.bytedance.sdk.account;

public abstract class d_2<T> extends com.bytedance.sdk.account.a.b.a_2<T> {
}
