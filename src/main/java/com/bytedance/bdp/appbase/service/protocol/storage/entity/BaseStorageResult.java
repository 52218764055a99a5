/*
 * Reports the outcome of a storage operation: either a plain success flag, or a failure with an
 * error type comparable to the 1–4 constants and extra text.
 */
package com.bytedance.bdp.appbase.service.protocol.storage.entity;

public class BaseStorageResult {
    public static final int ERROR_EXCEED_ITEM_LIMIT = 2;
    public static final int ERROR_EXCEED_WHOLE_LIMIT = 3;
    public static final int ERROR_FAIL = 4;
    public static final int ERROR_KEY_NOT_FOUND = 1;
    private int errorType;
    private String extraInfo;
    private boolean success;

    public int getErrorType() {
        return this.errorType;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public boolean isSuccess() {
        return this.success;
    }

    /**
     * Leaves errorType 0 and extraInfo null; passing false gives a failure with no error type.
     */
    public BaseStorageResult(boolean success) {
        this.success = success;
    }

    /**
     * Always a failure.
     */
    public BaseStorageResult(int errorType, String extraInfo) {
        this.errorType = errorType;
        this.extraInfo = extraInfo;
        this.success = false;
    }
}
