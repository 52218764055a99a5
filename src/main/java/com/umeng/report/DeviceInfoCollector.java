/*
 * Fills the shared static fields on Util with device, build, locale, app, network and identifier
 * values when it is notified with event 201. It then reloads the cached imprint through
 * ReportCoreImpl, so packet headers built later from those fields see the current values. A single
 * instance is exposed lazily through a holder class. Every lookup here reads Util.context.
 */
package com.umeng.report;

import android.os.Build;
import android.text.TextUtils;

import com.umeng.umzid.Spy;
import com.umeng.ut.device.UTDevice;

/**
 * 设备信息采集器
 * 职责：收集 Android 设备信息、缓存 ID 信息
 */
public class DeviceInfoCollector implements CallArguments.Callback {
    
    private static class InstanceHolder {
        private static final DeviceInfoCollector instance = new DeviceInfoCollector();
    }
    
    public static DeviceInfoCollector getInstance() {
        return InstanceHolder.instance;
    }
    
    /**
     * 收集设备信息
     * 支持 Android 平台
     */
    private static void collectDeviceInfo() {
        
        Util.brand = Build.BRAND;
        Util.model = Build.MODEL;
        Util.board = Build.BOARD;
        Util.buildTime = Build.TIME;
        Util.osVersion = Build.VERSION.RELEASE;
        Util.sdkInt = Build.VERSION.SDK_INT;
        
        // The locale array is read as country at index 0 and language at index 1.
        String[] locale = Util.getLocaleInfo(Util.context);
        Util.country = locale[0];
        Util.language = locale[1];
        
        Util.timeZone = Util.getTimeZone(Util.context);
        
        String[] appInfo = Util.getAppInfo(Util.context);
        Util.displayName = appInfo[0];
        Util.appVersion = appInfo[1];

        // Index 0 of the network info picks the access type, and any label other than the two
        // matched falls to the default value. Index 1 is the carrier. It is copied only when
        // non-empty, so an earlier carrier value survives an empty reading.
        String[] networkInfo = Util.getNetworkInfo(Util.context);
        
        if ("Wi-Fi".equals(networkInfo[0])) {
            Util.accessType = "wifi";
        } else if ("2G/3G".equals(networkInfo[0])) {
            Util.accessType = "2G/3G";
        } else {
            Util.accessType = "unknow";
        }
        
        if (!TextUtils.isEmpty(networkInfo[1])) {
            Util.carrier = networkInfo[1];
        }
        
        // The Android ID is fetched only while the field is empty, so a value from an earlier
        // collection is kept.
        if (TextUtils.isEmpty(Util.androidId)) {
            Util.androidId = Util.getAndroidId();
        }
        Util.idfa = RtcEngineHolder.getIdfa(Util.context);
        
        Util.unusedValue = "";
        Util.spyValue = Spy.a();
        Util.utdid = UTDevice.getUtdid(Util.context);
        Util.networkType = Util.getNetworkTypeCode(Util.context);
        
        // 加载 Imprint 缓存
        ReportCoreImpl.getInstance().loadCache();
    }
    
    @Override
    public void onEvent(Object param, int eventId) {
        // Any other event id is ignored.
        if (eventId == 201) {
            collectDeviceInfo();
        }
    }
}
