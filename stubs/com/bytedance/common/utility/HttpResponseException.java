// Stand-in for the common utility library (outside SDK): an HTTP response with a failing status.
package com.bytedance.common.utility;

public class HttpResponseException extends b_2 {
    public HttpResponseException(int statusCode, String message) {
        super(statusCode, message);
    }

    public int getStatusCode() {
        return getResponseCode();
    }
}
