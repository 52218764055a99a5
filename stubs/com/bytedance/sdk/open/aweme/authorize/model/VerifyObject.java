// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.aweme.authorize.model.VerifyObject (outside code, not served).
package com.bytedance.sdk.open.aweme.authorize.model;

public class VerifyObject {
    public final String verifyScope;
    public final String verifyTicket;
    public final String verifyOpenId;

    public VerifyObject(String verifyScope, String verifyTicket, String verifyOpenId) {
        this.verifyScope = verifyScope;
        this.verifyTicket = verifyTicket;
        this.verifyOpenId = verifyOpenId;
    }
}
