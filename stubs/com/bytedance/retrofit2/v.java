// Stand-in for the TTNet retrofit layer (outside SDK): the response under its short name.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.c_2;
import com.bytedance.retrofit2.mime.TypedInput;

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

    /** The converted body. */
    public T e() { return body(); }

    /** Whether the status is 2xx. */
    public boolean d() { return isSuccessful(); }
}
