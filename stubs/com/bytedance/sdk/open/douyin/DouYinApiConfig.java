// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.douyin.DouYinApiConfig (outside code, not served).
package com.bytedance.sdk.open.douyin;

public class DouYinApiConfig extends b_2 {
    public DouYinApiConfig(String clientKey) {
        super(clientKey);
    }
}
