package com.bytedance.transbridgefluimpl.exception;

/**
 * Receives the errors Bridges catches instead of throwing them.
 */
public interface IExceptionHandler {
    void handleException(Throwable throwable);
}
