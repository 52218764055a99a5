// Stand-in for the account SDK's a.a.b_2 (outside code, not served): base API response
package com.bytedance.sdk.account.a.a;

public class b_2 {
    /** Success flag. */
    public boolean c;
    /** Request kind. */
    public int d;
    /** Error code, and a finer code. */
    public int e;
    public int f;
    /** Error name and message. */
    public String g;
    public String h;

    public b_2(boolean success, int apiType) {
        this.c = success;
        this.d = apiType;
    }
}
