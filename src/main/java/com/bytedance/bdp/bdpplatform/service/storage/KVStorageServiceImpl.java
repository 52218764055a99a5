package com.bytedance.bdp.bdpplatform.service.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdp.serviceapi.defaults.storage.BdpKVStorageService;

/**
 * The host's key-value storage: the app's own shared preferences under the given name.
 */
public class KVStorageServiceImpl implements BdpKVStorageService {
    @Override
    public SharedPreferences getKVStorage(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
