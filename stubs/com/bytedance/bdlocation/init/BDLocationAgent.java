/*
 * Stand-in for the BDLocation SDK's entry point: init copies the configuration into
 * BDLocationConfig and applies the cached location settings (bdlocation/setting);
 * updateSettings stores new settings through the settings framework and applies them; the
 * permission request goes through the SDK's RequestPermissionUtils.
 */
package com.bytedance.bdlocation.init;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.setting.LocationSettingUtil;
import com.bytedance.bdlocation.utils.permissionutils.RequestPermissionUtils;
import com.bytedance.news.common.settings.SettingsManager;
import com.bytedance.news.common.settings.internal.SettingsEnvironment;
import com.bytedance.news.common.settings.storage.SettingsData;

import org.json.JSONObject;

public final class BDLocationAgent {
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static volatile boolean sInit;

    private BDLocationAgent() {
    }

    public static Boolean isInit() {
        return sInit;
    }

    public static void init(LocationInitConfig config) {
        BDLocationConfig.setPrivacyConfirmed(config.privacyConfirmed);
        BDLocationConfig.setBaseUrl(config.baseUrl);
        BDLocationConfig.setAppId(config.appId);
        BDLocationConfig.setDid(config.did);
        BDLocationConfig.setWorldView(config.worldView);
        BDLocationConfig.setLocale(config.locale);
        SettingsEnvironment.setContext(config.application);
        LocationSettingUtil.initLocationConfig(config.application, true);
        sInit = true;
    }

    public static void updateSettings(Context context, JSONObject settings) {
        SettingsEnvironment.setContext(context);
        SettingsManager.updateSettings(new SettingsData(settings, null));
        LocationSettingUtil.initLocationConfig((Application) context.getApplicationContext(), false);
    }

    /** A null permission list asks for fine and coarse location. */
    public static void requestLocationPermission(Activity activity, String[] permissions, int requestCode,
                                                 RequestPermissionUtils.OnPermissionListener listener) {
        RequestPermissionUtils.requestPermissionsLimited(activity, requestCode,
                permissions != null ? permissions : LOCATION_PERMISSIONS, listener);
    }

    /** The last fix any client received (the mode and cache flag choose nothing here), or null. */
    public static com.bytedance.bdlocation.BDLocation getLastKnownLocation(int mode, boolean useCache) {
        return com.bytedance.bdlocation.client.BDLocationClient.getLastKnownLocation();
    }
}
