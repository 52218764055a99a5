/*
 * Registers and unregisters broadcast receivers through the Context. A runtime exception is logged
 * and swallowed, and a failed registration returns null. From Android 13 (TIRAMISU) receivers are
 * registered with RECEIVER_NOT_EXPORTED, so broadcasts from other apps don't reach them; older
 * versions use the two-argument call.
 */
package com.bytedance.bdp.bdpplatform.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.bytedance.bdp.serviceapi.defaults.BdpAndroidComponentService;

/**
 * Registers and unregisters receivers; a failure (such as unregistering twice) is logged instead
 * of crashing the caller.
 */
public class AndroidComponentServiceImpl implements BdpAndroidComponentService {
    private static final String TAG = "AndroidComponentService";

    @Override
    public Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
            // The returned Intent is any current sticky broadcast matching the filter, or null.
            return context.registerReceiver(receiver, filter);
        } catch (RuntimeException e) {
            Log.e(TAG, "registerReceiver failed", e);
            return null;
        }
    }

    @Override
    public void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (RuntimeException e) {
            Log.e(TAG, "unregisterReceiver failed", e);
        }
    }
}
