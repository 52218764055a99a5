// Stand-in for the account SDK's a.a.f_2 (outside code, not served): account error response
package com.bytedance.sdk.account.a.a;

public class f_2 extends b_2 {
    /** Platform token, client key, open id, start and end time of a frozen account. */
    public String p;
    public String q;
    public String r;
    public long s;
    public long t;

    public f_2(boolean success, int apiType) {
        super(success, apiType);
    }
}
