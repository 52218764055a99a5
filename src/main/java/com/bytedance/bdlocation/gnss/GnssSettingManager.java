/*
 * Loads GNSS settings, first from the locally cached entity and then optionally from the server,
 * and publishes them into the GnssSetting singleton and IndexEvaluateUtils. fetchSettings moves
 * the work onto the disk executor, which applies the last cached row right away. If fetching at
 * start is allowed, a network-executor task then downloads new settings, applies them, may start
 * traceroute, and replaces the cached row. If only traceroute is allowed, the response is fetched
 * on the disk thread just to start traceroute. getGnssSettings returns the last applied singleton,
 * or a fresh default before any update.
 */
package com.bytedance.bdlocation.gnss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.bdlocation.Util;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.evaluate.IndexEvaluateUtils;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.netwok.ServerApi;
import com.bytedance.bdlocation.netwok.model.gnss.GnssSettingResp;
import com.bytedance.bdlocation.store.db.LocationRepository;
import com.bytedance.bdlocation.store.db.entity.GnssSettingEntity;
import com.bytedance.bdlocation.store.db.repository.GnssSettingRepository;
import com.bytedance.bdlocation.utils.AppExecutors;
import com.bytedance.bdlocation.utils.LocationHostInfoUtils;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class GnssSettingManager {
    private Context mContext;
    /**
     * Volatile because it is written on executor threads and read by getGnssSettings on any
     * thread; it stays null until updateCurrentSetting first succeeds.
     */
    private volatile GnssSetting mCurrentSettings;
    /**
     * Passed to ServerApi.getGnssSettingResult with each request.
     */
    private int mTriggerType;
    private AppExecutors mAppExecutors;

    public GnssSettingManager(Context context,int triggerType) {
        this.mContext = context;
        this.mTriggerType = triggerType;
        this.mAppExecutors = AppExecutors.getInstance();
    }

    private void fetchSettingsInBackground() {
        fetchSettingsInternal();
    }

    private void parseAndStoreSettings(GnssSettingEntity cachedEntity, GnssSettingRepository repository) {
        try {
            // The singleton is seeded with IndexEvaluateUtils' current values before the request,
            // and updateCurrentSetting overwrites them if the response parses.
            GnssSetting.getInstance().setIndexEvaluateTotalTimes(IndexEvaluateUtils.getInstance().getIndexEvaluateTotalTimes());
            GnssSetting.getInstance().setIndexEvaluateInterval(IndexEvaluateUtils.getInstance().getIndexEvaluateInterval());
            String rawSetting = ServerApi.getGnssSettingResult(mTriggerType);
            // The stored form is the packed "data" string; updateCurrentSetting unpacks it again.
            // A missing "data" key throws a JSONException, the catch below handles it, and the
            // cache is left untouched.
            String dataStr = new JSONObject(rawSetting).getString("data");
            Logger.d("traceroute","traceroute配置参数"+ServerApi.unpackFingerprint(dataStr));
            GnssSettingResp gnssSetting = Util.sGson.fromJson(ServerApi.unpackFingerprint(dataStr), GnssSettingResp.class);
            if (gnssSetting != null) {
                updateCurrentSetting(dataStr);
                if (BDLocationConfig.isAllowTraceRouteAtStart()){
                    executeTraceRoute(gnssSetting.traceroute.toString());
                }
                // The previously read row is deleted before the new string is inserted, so the old
                // cached copy is replaced rather than kept beside it. Any exception raised earlier
                // skips this replacement.
                if (cachedEntity != null) {
                    repository.deleteSetting(cachedEntity);
                }
                repository.insert(dataStr);
            }
        } catch (Exception e) {
            Logger.e("GnssSettingManager:parse gnss setting response error", e);
        }
    }

    private void executeTraceRoute(final String str) {
        // Runs on the main looper after BDLocationConfig.getUploadDelayTime() milliseconds.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    JSONObject appInfo = new JSONObject();
                    appInfo.put("base_url", BDLocationConfig.getBaseUrl());
                    appInfo.put("is_inner", true);
                    appInfo.put("is_privacy_confirmed", LocationHostInfoUtils.isPrivacyConfirmed());
                    appInfo.put("is_debug", BDLocationConfig.isDebug());
                    // The service is loaded by name, so an absent class surfaces as
                    // ClassNotFoundException and is only logged.
                    Class<?> clazz = Class.forName("com.bytedance.bdlocation.traceroute.service.TraceRouteService");
                    Method method = clazz.getMethod("executeTraceRoute", Context.class, String.class, JSONObject.class);
                    // newInstance needs an accessible no-argument constructor; failing that, it
                    // throws into the catch below.
                    Object newObject = clazz.newInstance();
                    method.invoke(newObject, mContext, str, appInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("GnssSettingManager:get gnss setting response error", e);
                }
            }
        }, BDLocationConfig.getUploadDelayTime());

    }

    private void fetchSettingsInternal() {
        try {
            Logger.d("GnssSettingManager","fetchSettingsInternal");
            GnssSettingRepository gnssSettingRepo = LocationRepository.getGnssSettingRepo(mContext);

            GnssSettingEntity cachedEntity = gnssSettingRepo.getLastSetting();
            // Applying the cache first lets getGnssSettings return stored values before the
            // network result arrives.
            if (cachedEntity != null) {
                updateCurrentSetting(cachedEntity.setting);
            }
            if (BDLocationConfig.isAllowFetchConfigAtStart()){
                // This task runs on the network executor, so the disk task returns at once;
                // cachedEntity is captured so that exact row can be deleted later.
                mAppExecutors.networkIO().execute(() -> {
                    parseAndStoreSettings(cachedEntity, gnssSettingRepo);
                });
            }else if (BDLocationConfig.isAllowTraceRouteAtStart()){
                // This network call runs on the disk executor thread itself; the result only
                // drives traceroute and is neither applied nor cached.
                String rawSetting = ServerApi.getGnssSettingResult(mTriggerType);
                String dataStr = new JSONObject(rawSetting).getString("data");
                Logger.d("traceroute","traceroute配置参数"+ServerApi.unpackFingerprint(dataStr));
                GnssSettingResp indexResp = Util.sGson.fromJson(ServerApi.unpackFingerprint(dataStr), GnssSettingResp.class);
                if (indexResp != null) {
                    executeTraceRoute(indexResp.traceroute.toString());
                }
            }

        } catch (Exception e) {
            Logger.e("GnssSettingManager:get gnss setting response error", e);
        }
    }



    private void updateCurrentSetting(String rawSetting) {
        // An empty string leaves the previously applied settings in place.
        if (TextUtils.isEmpty(rawSetting)) {
            return;
        }
        GnssSettingResp gnssSetting = Util.sGson.fromJson(ServerApi.unpackFingerprint(rawSetting), GnssSettingResp.class);
        GnssSetting.getInstance().setDeviceBrand(gnssSetting.generalModels);
        GnssSetting.getInstance().setEnableGnssDetectWork(gnssSetting.isWork);
        GnssSetting.getInstance().setEnableGnssMonitor(gnssSetting.gnssSwitch);
        GnssSetting.getInstance().setGnssCollectNum(gnssSetting.collFreq);
        // collTime is scaled by 1000, so a collTime of 30 becomes an interval of 30000.
        GnssSetting.getInstance().setGnssInterval(gnssSetting.collTime * 1000L);
        /**
         * 定位质量评估的总次数
         */
        GnssSetting.getInstance().setIndexEvaluateTotalTimes(gnssSetting.indexEvaluateTimesDay);
        /**
         * 质量评估的平均间隔，不用每次都评估
         */
        GnssSetting.getInstance().setIndexEvaluateInterval(gnssSetting.indexEvaluateInterval);

        // Also pushing the values into IndexEvaluateUtils means the next parseAndStoreSettings
        // seeds the singleton from them.
        IndexEvaluateUtils.getInstance().updateSettings(gnssSetting.indexEvaluateTimesDay, gnssSetting.indexEvaluateInterval);
        // Publishing the singleton after all fields are set means a non-null mCurrentSettings
        // reflects at least one complete update.
        mCurrentSettings = GnssSetting.getInstance();

    }


    /**
     * Returns immediately; all loading happens on executor threads.
     */
    public void fetchSettings() {
        mAppExecutors.diskIO().execute(() -> {
            fetchSettingsInBackground();
        });
    }



    public GnssSetting getGnssSettings() {
        // Before any update, each call returns a new default object, so changes made to it are not
        // kept.
        return mCurrentSettings == null ? new GnssSetting() : mCurrentSettings;
    }
}
