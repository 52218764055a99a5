// Stand-in for the ByteDance push SDK: where the push SDK talks to (app info, server host,
// whether to use https only).
package com.bytedance.push.c;

public class b_2 {
    public final com.bytedance.push.a_2 appInfo;
    public final String host;
    public final boolean flag;

    public b_2(com.bytedance.push.a_2 appInfo, String host, boolean flag) {
        this.appInfo = appInfo;
        this.host = host;
        this.flag = flag;
    }
}
