// Stand-in for the account SDK's a.b.b_2 (outside code, not served): email code check callback
package com.bytedance.sdk.account.a.b;

public abstract class b_2 extends a_2<com.bytedance.sdk.account.a.d.b_2> {
}
