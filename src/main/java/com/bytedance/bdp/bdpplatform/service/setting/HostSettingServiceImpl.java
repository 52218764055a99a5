package com.bytedance.bdp.bdpplatform.service.setting;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.bdp.serviceapi.hostimpl.setting.BdpHostSettingService;
import com.bytedance.news.common.settings.SettingsManager;
import com.bytedance.news.common.settings.api.SettingsData;
import com.ss.android.common.applog.AppLogger;

import org.json.JSONObject;

import java.util.List;

/**
 * The host's cloud settings for the engine: each key is read from the app settings the host's
 * settings framework fetched; the experiments the engine exposed are logged with AppLog.
 */
public class HostSettingServiceImpl implements BdpHostSettingService {
    @Override
    public JSONObject getSettingJson(String key) {
        SettingsData data = SettingsManager.getSettingsData(BdpBaseApp.getApplication());
        if (data == null || data.getAppSettings() == null) {
            return null;
        }
        return data.getAppSettings().optJSONObject(key);
    }

    @Override
    public void setExposeVids(List<String> vids) {
        if (vids != null && !vids.isEmpty()) {
            AppLogger.logExposure(TextUtils.join(",", vids));
        }
    }
}
