// Stand-in for the TTNet retrofit client (outside SDK): a request built directly, under its short name.
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.List;

public class b_2 extends Request {
    /** priority is accepted and not used by this stand-in. */
    public b_2(String method, String url, List<? extends Header> headers, TypedOutput body, int priority,
               boolean streaming, int maxLength, boolean addCommonParams, Object extraInfo) {
        super(new Builder().method(method, body).url(url).headers(headers).streaming(streaming)
                .maxLength(maxLength).addCommonParams(addCommonParams).extraInfo(extraInfo));
    }
}
