package com.bytedance.bdp.bdpbase.util;

import android.app.Activity;
import android.content.Intent;

/** Activity helpers. */
public class ActivityUtil {
    /** Starts the intent for a result, which goes to the callback. */
    public static void startActivityWithResultCallback(Activity activity, Intent intent, BdpActivityResultRequest.Callback callback) {
        new BdpActivityResultRequest(activity).startForResult(intent, callback);
    }
}
