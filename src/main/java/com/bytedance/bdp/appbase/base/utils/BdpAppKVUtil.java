/*
 * Lazily created singleton that forwards both lookups to the BdpAppKVService registered with
 * BdpManager. It fetches that service again on each call instead of holding a reference to it.
 */
package com.bytedance.bdp.appbase.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdp.bdpbase.manager.BdpManager;

public class BdpAppKVUtil {

    private static final String TAG = "BdpAppKVUtil";

    private static BdpAppKVUtil sInstance = null;

    public static BdpAppKVUtil getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops a second
        // instance when two threads pass the outer check together.
        if (sInstance == null) {
            synchronized (BdpAppKVUtil.class) {
                if (sInstance == null) {
                    sInstance = new BdpAppKVUtil();
                }
            }
        }
        return sInstance;
    }

    public SharedPreferences getProcessSafeSp(Context context, String name) {
        return BdpManager.getInst().getService(BdpAppKVService.class)
                .getProcessSafeSp(context, name);
    }

    public SharedPreferences getSharedPreferences(Context context, String name) {
        return BdpManager.getInst().getService(BdpAppKVService.class)
                .getSharedPreferences(context, name);
    }
}
