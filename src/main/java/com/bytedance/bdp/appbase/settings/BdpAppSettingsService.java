/*
 * Fetches engine settings: a SettingsRequest goes in and the server's SettingsResponse comes back.
 */
package com.bytedance.bdp.appbase.settings;

import android.content.Context;
import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * The engine's cloud settings.
 */
public interface BdpAppSettingsService extends IBdpService {
    SettingsResponse requestBdpSettings(Context context, SettingsRequest request);
}
