// Stand-in for the TTNet retrofit client (outside SDK): the raw response under its short name.
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.mime.TypedInput;

import java.util.List;

public class c_2 extends Response {
    public c_2(String url, int status, String reason, List<Header> headers, TypedInput body) {
        super(url, status, reason, headers, body);
    }

    /** The URL. */
    public String a() { return getUrl(); }

    /** Status code. */
    public int b() { return getStatus(); }
    /** Reason phrase. */
    public String c() { return getReason(); }
    /** The headers under their short type. */
    public List<a_2> d() {
        List<a_2> list = new java.util.ArrayList<>();
        for (Header h : getHeaders()) list.add(h instanceof a_2 ? (a_2) h : new a_2(h.getName(), h.getValue()));
        return list;
    }

    /** What the request recorded (extra info), or null. */
    public Object g() { return getExtraInfo(); }

    /** Body. */
    public TypedInput e() { return getBody(); }
    /** Whether the status is 2xx. */
    public boolean f() { return isSuccessful(); }
}
