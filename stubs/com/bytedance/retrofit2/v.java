// Stand-in for the TTNet retrofit layer (outside SDK): the response under its short name.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.a_2;
import com.bytedance.retrofit2.client.c_2;
import com.bytedance.retrofit2.mime.TypedInput;

import java.util.ArrayList;
import java.util.List;

public class v<T> extends Response<T> {
    public v(com.bytedance.retrofit2.client.Response raw, T body, TypedInput errorBody) {
        super(raw, body, errorBody);
    }

    /** The raw response. */
    public c_2 a() {
        com.bytedance.retrofit2.client.Response r = raw();
        if (r instanceof c_2) return (c_2) r;
        c_2 c = new c_2(r.getUrl(), r.getStatus(), r.getReason(), r.getHeaders(), r.getBody());
        c.setExtraInfo(r.getExtraInfo());
        return c;
    }

    /** The status code. */
    public int b() { return code(); }

    /** The headers. */
    public List<a_2> c() {
        List<a_2> list = new ArrayList<>();
        for (Header h : headers()) list.add(h instanceof a_2 ? (a_2) h : new a_2(h.getName(), h.getValue()));
        return list;
    }

    /** Whether the status is 2xx. */
    public boolean d() { return isSuccessful(); }

    /** The error body. */
    public TypedInput f() { return errorBody(); }

    /** The converted body. */
    public T e() { return body(); }
}
