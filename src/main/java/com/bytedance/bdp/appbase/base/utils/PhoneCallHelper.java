/*
 * Opens the dialer with a number filled in but does not place the call.
 */
package com.bytedance.bdp.appbase.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneCallHelper {

    public static void markPhoneCall(Context context, String phone) {
        // Strips "tel:" when present so the URI never gets it twice.
        if (phone.startsWith("tel:")) {
            phone = phone.replace("tel:", "");
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
