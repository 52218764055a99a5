// Stand-in for the AppLog SDK's event facade (category, tag, label, value, ext value, extra),
// recorded by AppLog.
package com.ss.android.common.b;

import android.content.Context;
import com.ss.android.common.applog.AppLog;
import org.json.JSONObject;

public class b_2 {
    public static void a(Context context, String category, String tag, String label, long value, long extValue,
                         JSONObject extra) {
        AppLog.onEvent(context, category, tag, label, value, extValue, extra);
    }
}
