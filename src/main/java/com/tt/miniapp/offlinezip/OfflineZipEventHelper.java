/*
 * Reports offline zip package events through the Event builder: mpOfflineZipUpdate records an
 * update with optional duration, error and version fields, and mpOfflineZipUse records a use with
 * an optional version. Both methods always add module_name and md5, and send the event with flush.
 */
package com.tt.miniapp.offlinezip;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.event.Event;

public class OfflineZipEventHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Optional values are dropped instead of being sent as sentinels. For example, i = -1, i2 = -1
     * and empty strings give an event with only module_name and md5.
     */
    public static void mpOfflineZipUpdate(String str, String str2, int i, String str3, int i2, String str4) {
        if (PatchProxy.proxy(new Object[]{str, str2, Integer.valueOf(i), str3, Integer.valueOf(i2), str4}, null, changeQuickRedirect, true, 75100).isSupported) {
            return;
        }
        Event.Builder kv = Event.builder("mp_offline_zip_update", null, null, null).kv("module_name", str).kv("md5", str2);
        if (i2 >= 0) {
            kv.kv("duration", i2);
        }
        if (i != -1) {
            kv.kv("error_code", i);
        }
        if (!TextUtils.isEmpty(str3)) {
            kv.kv("error_msg", str3);
        }
        if (!TextUtils.isEmpty(str4)) {
            kv.kv("version", str4);
        }
        kv.flush();
    }

    public static void mpOfflineZipUse(String str, String str2, String str3) {
        if (PatchProxy.proxy(new Object[]{str, str2, str3}, null, changeQuickRedirect, true, 75101).isSupported) {
            return;
        }
        Event.Builder kv = Event.builder("mp_offline_zip_use", null, null, null).kv("module_name", str).kv("md5", str2);
        if (!TextUtils.isEmpty(str3)) {
            kv.kv("version", str3);
        }
        kv.flush();
    }
}
