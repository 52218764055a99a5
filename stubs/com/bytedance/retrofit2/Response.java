// Stand-in for the TTNet retrofit layer (outside SDK): a call's response with its converted body.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedInput;

import java.util.List;

public class Response<T> {
    private final com.bytedance.retrofit2.client.Response raw;
    private final T body;
    private final TypedInput errorBody;

    protected Response(com.bytedance.retrofit2.client.Response raw, T body, TypedInput errorBody) {
        this.raw = raw;
        this.body = body;
        this.errorBody = errorBody;
    }

    public com.bytedance.retrofit2.client.Response raw() { return raw; }
    public int code() { return raw.getStatus(); }
    public List<Header> headers() { return raw.getHeaders(); }
    public boolean isSuccessful() { return raw.isSuccessful(); }
    public T body() { return body; }
    public TypedInput errorBody() { return errorBody; }
}
