/*
 * One service method that hands back a standard SharedPreferences store, picked by a name and
 * given a Context.
 */
package com.bytedance.bdp.serviceapi.defaults.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * The host's key-value storage.
 */
public interface BdpKVStorageService extends IBdpService {
    SharedPreferences getKVStorage(Context context, String name);
}
