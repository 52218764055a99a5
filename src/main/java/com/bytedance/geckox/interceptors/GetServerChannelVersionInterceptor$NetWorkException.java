/*
 * Unchecked exception that pairs a message with an underlying cause; its constructor is
 * package-private, so only classes in this package create it.
 */
package com.bytedance.geckox.interceptors;

public class GetServerChannelVersionInterceptor$NetWorkException extends RuntimeException {

    GetServerChannelVersionInterceptor$NetWorkException(String message, Throwable cause) {
        super(message, cause);
    }
}
