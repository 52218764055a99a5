// Stand-in for the TTNet retrofit client (outside SDK): one request as the client sends it.
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.RetrofitMetrics;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Request {
    private final String method;
    private final String url;
    private final List<Header> headers;
    private final TypedOutput body;
    private final boolean streaming;
    private final int maxLength;
    private final Object extraInfo;
    private final boolean addCommonParams;
    private RetrofitMetrics metrics;
    private com.bytedance.retrofit2.s timing;

    Request(Builder b) {
        method = b.method;
        url = b.url;
        headers = Collections.unmodifiableList(new ArrayList<>(b.headers));
        body = b.body;
        streaming = b.streaming;
        maxLength = b.maxLength;
        extraInfo = b.extraInfo;
        metrics = b.metrics;
        addCommonParams = b.addCommonParams;
    }

    public String getMethod() { return method; }
    public String getUrl() { return url; }
    public List<Header> getHeaders() { return headers; }
    public TypedOutput getBody() { return body; }
    public boolean isStreaming() { return streaming; }
    public int getMaxLength() { return maxLength; }
    public Object getExtraInfo() { return extraInfo; }
    public boolean isAddCommonParams() { return addCommonParams; }
    public RetrofitMetrics getMetrics() { return metrics; }
    public void setMetrics(RetrofitMetrics metrics) { this.metrics = metrics; }

    /** Attaches the request's timing record. */
    public void a(com.bytedance.retrofit2.s timing) { this.timing = timing; }

    /** The request's timing record, or null. */
    public com.bytedance.retrofit2.s n() { return timing; }

    /** The headers under their short type. */
    public List<a_2> c() {
        List<a_2> list = new ArrayList<>();
        for (Header h : headers) {
            list.add(h instanceof a_2 ? (a_2) h : new a_2(h.getName(), h.getValue()));
        }
        return list;
    }

    /** A builder holding this request's values. */
    public Builder k() {
        return newBuilder();
    }

    public Builder newBuilder() {
        Builder b = new Builder();
        b.method = method;
        b.url = url;
        b.headers = new ArrayList<>(headers);
        b.body = body;
        b.streaming = streaming;
        b.maxLength = maxLength;
        b.extraInfo = extraInfo;
        b.metrics = metrics;
        b.addCommonParams = addCommonParams;
        return b;
    }

    public static class Builder {
        String method = "GET";
        String url;
        List<Header> headers = new ArrayList<>();
        TypedOutput body;
        boolean streaming;
        int maxLength = -1;
        Object extraInfo;
        RetrofitMetrics metrics;
        boolean addCommonParams = true;

        public Builder method(String method, TypedOutput body) { this.method = method; this.body = body; return this; }
        public Builder url(String url) { this.url = url; return this; }
        public Builder headers(List<? extends Header> headers) { this.headers = new ArrayList<>(headers); return this; }
        public Builder streaming(boolean streaming) { this.streaming = streaming; return this; }
        public Builder maxLength(int maxLength) { this.maxLength = maxLength; return this; }
        public Builder extraInfo(Object extraInfo) { this.extraInfo = extraInfo; return this; }
        public Builder metrics(RetrofitMetrics metrics) { this.metrics = metrics; return this; }
        public Builder addCommonParams(boolean value) { this.addCommonParams = value; return this; }

        /** Replaces the headers. */
        public Builder a(List<? extends Header> headers) { return headers(headers); }

        /** Builds the request. */
        public Request a() { return build(); }

        public Request build() {
            if (url == null) throw new IllegalStateException("url == null");
            return new Request(this);
        }
    }
}
