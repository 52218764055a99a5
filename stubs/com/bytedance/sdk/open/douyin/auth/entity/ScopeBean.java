// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.douyin.auth.entity.ScopeBean (outside code, not served).
package com.bytedance.sdk.open.douyin.auth.entity;

public class ScopeBean {
    public final String scope;
    public final String desc;
    public final int checkType;

    public ScopeBean(String scope, String desc, int checkType) {
        this.scope = scope;
        this.desc = desc;
        this.checkType = checkType;
    }
}
