// Stand-in for the Douyin open SDK's configuration com.bytedance.sdk.open.douyin.b_2 (outside code, not served).
package com.bytedance.sdk.open.douyin;

public class b_2 {
    public final String clientKey;

    public b_2(String clientKey) {
        this.clientKey = clientKey;
    }
}
