package com.bytedance.bdp.serviceapi.defaults;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Android component calls made through the host, so it can work around device faults.
 */
public interface BdpAndroidComponentService extends IBdpService {
    Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter);

    void unregisterReceiver(Context context, BroadcastReceiver receiver);
}
