// Stand-in for the account SDK's g.a.a.a_2 (outside code, not served): default-info callback
package com.bytedance.sdk.account.g.a.a;

public abstract class a_2 extends com.bytedance.sdk.account.a.b.a_2<com.bytedance.sdk.account.g.a.a.c_2> {
}
