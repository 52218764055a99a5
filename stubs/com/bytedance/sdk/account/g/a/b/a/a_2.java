// Stand-in for the account SDK's g.a.b.a.a_2 (outside code, not served): profile audit state
package com.bytedance.sdk.account.g.a.b.a;

public class a_2 {
    private final boolean auditing;
    private final b_2 info;
    private final long updateTime;

    public a_2(boolean auditing, b_2 info, long updateTime) {
        this.auditing = auditing;
        this.info = info;
        this.updateTime = updateTime;
    }

    public boolean a() {
        return auditing;
    }

    public b_2 b() {
        return info;
    }

    public long c() {
        return updateTime;
    }
}
