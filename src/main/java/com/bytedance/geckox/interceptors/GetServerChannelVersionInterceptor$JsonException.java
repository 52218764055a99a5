/*
 * Unchecked exception pairing a message with its cause; only same-package code constructs it.
 */
package com.bytedance.geckox.interceptors;

public class GetServerChannelVersionInterceptor$JsonException extends RuntimeException {

    GetServerChannelVersionInterceptor$JsonException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
