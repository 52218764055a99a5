// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.douyin.auth.entity.AgreementPartModel (outside code, not served).
package com.bytedance.sdk.open.douyin.auth.entity;

public class AgreementPartModel {
    public String url;
    public int start;
    public int end;
}
