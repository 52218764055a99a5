package com.tt.frontendapiinterface;

import android.util.Log;

/** The extra info (the text after the API name) of an API call's fail message. */
public class ApiCallResultHelper {
    /** "param:<name> illegal" */
    public static String generateIllegalParamExtraInfo(String paramName) {
        return String.format(ApiCallConstant.ExtraInfo.ILLEGAL_PARAM_FORMAT, paramName);
    }

    /** The throwable's stack trace, so the caller sees where the native side failed. */
    public static String generateThrowableExtraInfo(Throwable throwable) {
        if (throwable == null) {
            return ApiCallConstant.ExtraInfo.NULL_THROWABLE;
        }
        return Log.getStackTraceString(throwable);
    }
}
