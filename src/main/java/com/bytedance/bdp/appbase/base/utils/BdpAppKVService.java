package com.bytedance.bdp.appbase.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Key-value storage for the engine's business code.
 */
public interface BdpAppKVService extends IBdpService {
    SharedPreferences getProcessSafeSp(Context context, String name);

    SharedPreferences getSharedPreferences(Context context, String name);
}
