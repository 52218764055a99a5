// Stand-in for the network SDK's (TTNet retrofit) response: a() the raw response (its a() is the URL),
// e() the body.
package com.bytedance.retrofit2;

public class v<T> {
    public static class a_2 {
        private final String url;
        private final int status;

        public a_2(String url, int status) {
            this.url = url;
            this.status = status;
        }

        public String a() {
            return url;
        }

        public int b() {
            return status;
        }
    }

    private final a_2 raw;
    private final T body;

    public v(a_2 raw, T body) {
        this.raw = raw;
        this.body = body;
    }

    public a_2 a() {
        return raw;
    }

    public T e() {
        return body;
    }
}
