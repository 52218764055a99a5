package com.tt.miniapphost.entity;

/**
 * Collects the reason an API call failed, appended piece by piece by the code that fails it.
 */
public class ApiErrorInfoEntity {
    private final StringBuilder mErrorMsg = new StringBuilder();

    public ApiErrorInfoEntity append(Object part) {
        mErrorMsg.append(part);
        return this;
    }

    public String getErrorMsg() {
        return mErrorMsg.toString();
    }
}
