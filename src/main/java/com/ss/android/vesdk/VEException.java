/*
 * Unchecked exception holding a VESDK error code and message.
 */
package com.ss.android.vesdk;

/**
 * VESDK接口调用失败的异常；
 */
public class VEException extends RuntimeException {
    private int errorCode;
    private String errorMessage;

    public VEException(final int errorCode, final String errorMessage) {
        // The message joins both, e.g. code -1 and "x" give "VESDK exception ret: -1msg: x".
        super("VESDK exception ret: " + errorCode + "msg: " + errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

}
