// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.douyin.auth.entity.AgreementModel (outside code, not served).
package com.bytedance.sdk.open.douyin.auth.entity;

import java.util.List;

public class AgreementModel {
    public String content;
    public List<AgreementPartModel> parts;
}
