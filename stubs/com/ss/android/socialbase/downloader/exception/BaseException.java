// Stand-in for the downloader SDK (outside SDK): why a download failed.
package com.ss.android.socialbase.downloader.exception;

public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The raw error message. */
    public String b() {
        return getMessage();
    }
}
