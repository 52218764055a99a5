// Stand-in for the Gecko offline-package SDK (outside SDK): one network response, under its short name.
package com.bytedance.geckox.i;

import java.util.Map;

public class d_2 {
    public final Map<String, String> headers;
    public final String body;
    public final int code;
    public final String msg;

    public d_2(Map<String, String> headers, String body, int code, String msg) {
        this.headers = headers;
        this.body = body;
        this.code = code;
        this.msg = msg;
    }
}
