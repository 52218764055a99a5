/*
 * Listens for connectivity and service-state broadcasts, logs each action and forwards it to
 * NetworkStatus.onNetworkChanged. register lazily creates one shared receiver and registers it
 * with the given context. Both methods defer to the patch proxy first.
 */
package com.bytedance.sdk.account.oneclick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static NetworkChangeReceiver instance;
    private static boolean registered;

    public static void register(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 37715).isSupported) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.intent.action.SERVICE_STATE");
        // The instance is created once and reused, so repeated calls register the same receiver
        // object.
        if (instance == null) {
            instance = new NetworkChangeReceiver();
        }
        try {
            // From API level 26 the overload with a flags argument is used, here passing 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.registerReceiver(instance, intentFilter, 0);
            } else {
                context.registerReceiver(instance, intentFilter);
            }
            // Set only after registration succeeds; an exception from registerReceiver is
            // swallowed and leaves the flag unchanged.
            registered = true;
        } catch (Exception ignored) {
        }
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 37713).isSupported) {
            return;
        }
        Logger.d("networkChange", "CONNECTIVITY_CHANGED " + intent.getAction());
        NetworkStatus.onNetworkChanged();
    }
}
