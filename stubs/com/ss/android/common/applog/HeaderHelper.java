// Stand-in for the AppLog SDK: the header keys that go out with each log.
package com.ss.android.common.applog;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderHelper {
    public static final String[] HEADER_KEYS = AppLog.headerKeys;

    public static JSONObject buildHeader(Context context, JSONObject header) throws JSONException {
        return new JSONObject(header, HEADER_KEYS);
    }
}
