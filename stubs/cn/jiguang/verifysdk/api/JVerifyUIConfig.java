// Stand-in for the JVerify SDK's cn.jiguang.verifysdk.api.JVerifyUIConfig (outside code, not served): the login
// page's look, per orientation.
package cn.jiguang.verifysdk.api;

public class JVerifyUIConfig {
    private final boolean privacyState;
    private final long createTime;

    public JVerifyUIConfig(boolean privacyState) {
        this.privacyState = privacyState;
        this.createTime = System.currentTimeMillis();
    }

    /** Whether the privacy box starts checked. */
    public boolean privacyState() {
        return privacyState;
    }

    public long getCreateTime() {
        return createTime;
    }
}
