// Stand-in for the ByteDance common utility library: an HTTP answer other than 200.
package com.bytedance.common.utility;

public class HttpResponseException extends java.io.IOException {
    private final int statusCode;

    public HttpResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
