// Stand-in for the account SDK's a.c_2 (outside code, not served): session listener
package com.bytedance.sdk.account.a;

public interface c_2 {
    void a(b_2 event);
}
