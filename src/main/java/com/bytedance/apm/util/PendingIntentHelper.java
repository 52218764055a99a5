package com.bytedance.apm.util;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.bytedance.common.utility.reflect.Reflect;

public class PendingIntentHelper {


 /**
  * Returns an empty string for a null argument or on releases after M; otherwise it returns the
  * reflected Intent's toString().
  */
 public static String describeIntent(PendingIntent pendingIntent) {

        String item = "";
        // getIntent is called through reflection, and only up to Android M
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && pendingIntent != null) {
            item = Reflect.on(pendingIntent).call("getIntent").<Intent>get().toString();
        }
        return item;
    }
}
