// Stand-in for the ByteDance common utility library: a failed HTTP request, with its status code
// (-1 when no answer came).
package com.bytedance.common.utility;

public class CommonHttpException extends java.io.IOException {
    private final int responseCode;

    public CommonHttpException(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
