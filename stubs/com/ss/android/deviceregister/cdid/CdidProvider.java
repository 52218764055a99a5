// Stand-in for the device register SDK: the client-made device id (cdid), made once and kept.
package com.ss.android.deviceregister.cdid;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public class CdidProvider {
    public static synchronized String getCdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_register_cdid", Context.MODE_PRIVATE);
        String cdid = prefs.getString("cdid", null);
        if (cdid == null) {
            cdid = UUID.randomUUID().toString();
            prefs.edit().putString("cdid", cdid).apply();
        }
        return cdid;
    }
}
