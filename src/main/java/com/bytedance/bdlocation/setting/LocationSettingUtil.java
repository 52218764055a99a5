/*
 * Copies the location-SDK model from SettingsManager into BDLocationConfig's static setters,
 * turning integer flags into booleans and seconds into milliseconds. It can then optionally
 * initialise BDLocationConfig.
 */
package com.bytedance.bdlocation.setting;

import android.app.Application;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.news.common.settings.SettingsManager;

public final class LocationSettingUtil {
    /**
     * All setters run before the optional init, so init sees the configuration taken from the
     * model.
     */
    public static void initLocationConfig(Application application, boolean triggerInit) {
        LocationSettingModel settingModel = SettingsManager.getSettings(LocationSettings.class).getLocationSettingModel();
        // Integer flags count as on only when they equal exactly 1; a value of 2 or -1 turns the
        // feature off.
        BDLocationConfig.setUpload(settingModel.collectConfig == 1);
        BDLocationConfig.setUploadLocation(settingModel.uploadLocation == 1);
        BDLocationConfig.setLocateUpload(settingModel.uploadWhenLocate == 1);
        BDLocationConfig.setPollingUpload(settingModel.pollingUpload == 1);
        // The cast to long comes before multiplying, so large second counts do not overflow int.
        // The default 600 becomes 600000 ms.
        BDLocationConfig.setUploadInterval((long) settingModel.reportIntervalSeconds * 1000);
        BDLocationConfig.setReportAtStart(settingModel.reportAtStart == 1);
        BDLocationConfig.setUploadDelayTime(settingModel.uploadDelayTime);
        BDLocationConfig.setIsUploadGPS(settingModel.reportGps == 1);
        int uploadBsNum = settingModel.reportBssMax;
        // A positive count enables base-station upload and sets the count. Zero or a negative
        // value disables it and leaves the previous count untouched.
        if (uploadBsNum > 0) {
            BDLocationConfig.setUploadBaseSite(true);
            BDLocationConfig.setBssNum(uploadBsNum);
        } else {
            BDLocationConfig.setUploadBaseSite(false);
        }

        int uploadWifiNum = settingModel.reportWifiMax;
        // This applies the same rule as the base-station count: 30 enables Wi-Fi upload with 30
        // entries, while 0 turns it off.
        if (uploadWifiNum > 0) {
            BDLocationConfig.setUploadWIFI(true);
            BDLocationConfig.setWifiNum(uploadWifiNum);
        } else {
            BDLocationConfig.setUploadWIFI(false);
        }
        BDLocationConfig.setUploadPoi(settingModel.reportPoiList == 1);
        BDLocationConfig.setPoiNum(settingModel.reportPoiMax);
        BDLocationConfig.setUploadAoi(settingModel.reportAoiList == 1);
        BDLocationConfig.setAoiNum(settingModel.reportAoiMax);
        BDLocationConfig.setMaxLocationTimeMs(settingModel.maxLocationTime);
        BDLocationConfig.setWifiCollect(settingModel.wifiCollect == 1);
        BDLocationConfig.setGpsCollect(settingModel.gpsCollect == 1);
        BDLocationConfig.setUploadMccAndSystemRegionInfo(settingModel.reportDeviceInfo == 1);
        BDLocationConfig.setAllowFetchConfigAtStart(settingModel.fetchConfigAtStart == 1);
        BDLocationConfig.setNeedCheckLocationService(settingModel.needCheckLocationService == 1);
        // When triggerInit is false, the caller must call BDLocationConfig.init itself if it is
        // needed.
        if (triggerInit) {
            BDLocationConfig.init(application);
        }
    }
}
