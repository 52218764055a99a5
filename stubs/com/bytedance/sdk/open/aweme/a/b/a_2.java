// Stand-in for the Douyin open SDK's base request com.bytedance.sdk.open.aweme.a.b.a_2 (outside code, not served).
package com.bytedance.sdk.open.aweme.a.b;

public class a_2 {
    public String callerLocalEntry;
}
