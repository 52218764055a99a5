/*
 * Stand-in for the BDLocation SDK's process-wide configuration: the values that init and the
 * settings (LocationSettingUtil) write, read back by the location sources and the client.
 */
package com.bytedance.bdlocation.client;

import android.content.Context;

import java.util.Locale;

public final class BDLocationConfig {
    private static Context sContext;
    private static boolean sPrivacyConfirmed;
    private static boolean sBackground;
    private static String sBaseUrl;
    private static String sAppId;
    private static String sDid;
    private static String sWorldView;
    private static Locale sLocale;
    private static boolean sUpload;
    private static boolean sUploadLocation;
    private static boolean sLocateUpload;
    private static boolean sPollingUpload;
    private static long sUploadInterval;
    private static boolean sReportAtStart;
    private static int sUploadDelayTime;
    private static boolean sUploadGPS;
    private static boolean sUploadBaseSite;
    private static int sBssNum;
    private static boolean sUploadWIFI;
    private static int sWifiNum;
    private static boolean sUploadPoi;
    private static int sPoiNum;
    private static boolean sUploadAoi;
    private static int sAoiNum;
    private static long sMaxLocationTimeMs;
    private static boolean sWifiCollect;
    private static boolean sGpsCollect;
    private static boolean sUploadMccAndSystemRegionInfo;
    private static boolean sAllowFetchConfigAtStart;
    private static boolean sNeedCheckLocationService;

    private BDLocationConfig() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isPrivacyConfirmed() {
        return sPrivacyConfirmed;
    }

    public static void setPrivacyConfirmed(boolean confirmed) {
        sPrivacyConfirmed = confirmed;
    }

    /** True while the app is in the background; nothing here moves it there. */
    public static boolean isBackground() {
        return sBackgroundProvider != null ? sBackgroundProvider.isBackground() : sBackground;
    }

    private static com.bytedance.bdlocation.utils.background.BackgroundProvider sBackgroundProvider;
    private static boolean sChineseChannel;
    private static boolean sRequestLocation;

    public static void setAppBackgroundProvider(com.bytedance.bdlocation.utils.background.BackgroundProvider provider) {
        sBackgroundProvider = provider;
    }

    public static void setChineseChannel(boolean chineseChannel) {
        sChineseChannel = chineseChannel;
    }

    public static void setRequestLocation(boolean requestLocation) {
        sRequestLocation = requestLocation;
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static void setAppId(String appId) {
        sAppId = appId;
    }

    public static void setDid(String did) {
        sDid = did;
    }

    public static void setWorldView(String worldView) {
        sWorldView = worldView;
    }

    public static void setLocale(Locale locale) {
        sLocale = locale;
    }

    public static void setUpload(boolean upload) {
        sUpload = upload;
    }

    public static void setUploadLocation(boolean uploadLocation) {
        sUploadLocation = uploadLocation;
    }

    public static void setLocateUpload(boolean locateUpload) {
        sLocateUpload = locateUpload;
    }

    public static void setPollingUpload(boolean pollingUpload) {
        sPollingUpload = pollingUpload;
    }

    public static void setUploadInterval(long uploadIntervalMs) {
        sUploadInterval = uploadIntervalMs;
    }

    public static void setReportAtStart(boolean reportAtStart) {
        sReportAtStart = reportAtStart;
    }

    public static void setUploadDelayTime(int uploadDelayTime) {
        sUploadDelayTime = uploadDelayTime;
    }

    public static void setIsUploadGPS(boolean uploadGPS) {
        sUploadGPS = uploadGPS;
    }

    public static void setUploadBaseSite(boolean uploadBaseSite) {
        sUploadBaseSite = uploadBaseSite;
    }

    public static void setBssNum(int bssNum) {
        sBssNum = bssNum;
    }

    public static void setUploadWIFI(boolean uploadWIFI) {
        sUploadWIFI = uploadWIFI;
    }

    public static void setWifiNum(int wifiNum) {
        sWifiNum = wifiNum;
    }

    public static void setUploadPoi(boolean uploadPoi) {
        sUploadPoi = uploadPoi;
    }

    public static void setPoiNum(int poiNum) {
        sPoiNum = poiNum;
    }

    public static void setUploadAoi(boolean uploadAoi) {
        sUploadAoi = uploadAoi;
    }

    public static void setAoiNum(int aoiNum) {
        sAoiNum = aoiNum;
    }

    public static long getMaxLocationTimeMs() {
        return sMaxLocationTimeMs;
    }

    public static void setMaxLocationTimeMs(long maxLocationTimeMs) {
        sMaxLocationTimeMs = maxLocationTimeMs;
    }

    public static void setWifiCollect(boolean wifiCollect) {
        sWifiCollect = wifiCollect;
    }

    public static void setGpsCollect(boolean gpsCollect) {
        sGpsCollect = gpsCollect;
    }

    public static void setUploadMccAndSystemRegionInfo(boolean upload) {
        sUploadMccAndSystemRegionInfo = upload;
    }

    public static void setAllowFetchConfigAtStart(boolean allow) {
        sAllowFetchConfigAtStart = allow;
    }

    public static boolean isNeedCheckLocationService() {
        return sNeedCheckLocationService;
    }

    public static void setNeedCheckLocationService(boolean needCheck) {
        sNeedCheckLocationService = needCheck;
    }
}
