/*
 * Carries a routing failure as a numeric type, which callers can compare with the 1000–1005
 * constants, plus a message; both are fixed at construction and read through getters.
 */
package com.bytedance.bdp.appbase.service.protocol.route.entity;

public class RouteError {
    public static final int ERROR_FULL_SCREEN = 1005;
    public static final int ERROR_LAST_PAGE = 1003;
    public static final int ERROR_NOT_TAB = 1004;
    public static final int ERROR_PAGE_LIMIT = 1000;
    public static final int ERROR_ROUTE_STACK_EMPTY = 1002;
    public static final int ERROR_ROUTE_TO_TAB = 1001;
    private int errorType;
    private String errorMessage;

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public int getErrorType() {
        return this.errorType;
    }

    /**
     * There is no range check, so a type outside the constants is kept as given.
     */
    public RouteError(int errorType, String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }
}
