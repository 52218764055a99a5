/*
 * Unchecked exception carrying only a message; only same-package code constructs it.
 */
package com.bytedance.geckox.interceptors;

public class GetServerChannelVersionInterceptor$DataException extends RuntimeException {

    GetServerChannelVersionInterceptor$DataException(String msg) {
        super(msg);
    }
}
