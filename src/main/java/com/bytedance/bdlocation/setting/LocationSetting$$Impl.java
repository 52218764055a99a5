/*
 * Implements LocationSetting by reading each location-SDK flag or limit from a SettingsStorage
 * under its own key, and returning a fixed default when the key is absent. Every getter first
 * reports the key to ExposedSettingsManager and then reads storage. updateSettings is the only
 * writer: it copies recognised keys from a SettingsData JSON object into the same storage, commits
 * the batch, and saves the data version. When updateSettings gets null, it fetches data itself
 * only if the VERSION constant differs from the stored schema version, or if the version store
 * reports a change.
 */
package com.bytedance.bdlocation.setting;

import com.bytedance.news.common.settings.storage.SettingsData;
import com.bytedance.news.common.settings.storage.SettingsStorage;
import com.bytedance.news.common.settings.storage.exposed.ExposedSettingsManager;
import com.bytedance.news.common.settings.internal.InstanceCreator;
import com.bytedance.news.common.settings.internal.SettingsEnvironment;
import com.bytedance.news.common.settings.internal.SettingsFetcher;
import com.bytedance.news.common.settings.internal.SettingsVersionStore;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class LocationSetting$$Impl implements LocationSetting {

    /**
     * Schema version for this settings class. In updateSettings, a mismatch with the stored
     * version overwrites the stored version and forces a fetch.
     */
    private static final int VERSION = -676550892;

    private static final Gson GSON = new Gson();

    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap();

    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap();

    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap();

    private final InstanceCreator mInstanceCreator;

    private SettingsStorage mStorage;

    private ExposedSettingsManager mExposedManager;

    public LocationSetting$$Impl (SettingsStorage storage) {
        // Every getter here reads a primitive straight from storage, so this creator gives null
        // for any requested type.
        this.mInstanceCreator = new InstanceCreator() {
            @Override
            public <T> T create (Class<T> type) {
                return null;
            }
        };
        this.mStorage = storage;
        // The manager comes from the global SettingsEnvironment context, so that context must be
        // set before this object is built.
        this.mExposedManager = ExposedSettingsManager.getInstance(SettingsEnvironment.getContext());
    }

    @Override
    public int collectConfig () {
        mExposedManager.recordAccess("collect_config");
        // The contains check lets the getter return its own default (0 here) instead of whatever
        // storage yields for a missing key. The key stays absent until updateSettings receives it.
        return mStorage.contains("collect_config") ? mStorage.getInt("collect_config") : 0;
    }

    @Override
    public int isAllowFetchConfigAtStart () {
        mExposedManager.recordAccess("fetch_config_at_start");
        return mStorage.contains("fetch_config_at_start") ? mStorage.getInt("fetch_config_at_start") : 0;
    }

    @Override
    public int isGpsCollect () {
        mExposedManager.recordAccess("gps_collect");
        return mStorage.contains("gps_collect") ? mStorage.getInt("gps_collect") : 0;
    }

    @Override
    public int isLocateUpload () {
        mExposedManager.recordAccess("upload_when_locate");
        // Defaults to 1, so this behaviour is on until remote data sets the key to another value.
        return mStorage.contains("upload_when_locate") ? mStorage.getInt("upload_when_locate") : 1;
    }

    @Override
    public int isNeedCheckLocationService () {
        mExposedManager.recordAccess("need_check_location_service");
        return mStorage.contains("need_check_location_service") ? mStorage.getInt("need_check_location_service") : 1;
    }

    @Override
    public int isPollingUpload () {
        mExposedManager.recordAccess("polling_upload");
        return mStorage.contains("polling_upload") ? mStorage.getInt("polling_upload") : 1;
    }

    @Override
    public int isReportAtStart () {
        mExposedManager.recordAccess("report_at_start");
        return mStorage.contains("report_at_start") ? mStorage.getInt("report_at_start") : 0;
    }

    @Override
    public int isUploadLocation () {
        mExposedManager.recordAccess("upload_location");
        return mStorage.contains("upload_location") ? mStorage.getInt("upload_location") : 1;
    }

    @Override
    public int isWifiCollect () {
        mExposedManager.recordAccess("wifi_collect");
        return mStorage.contains("wifi_collect") ? mStorage.getInt("wifi_collect") : 1;
    }

    @Override
    public long maxLocationTime () {
        mExposedManager.recordAccess("max_location_time");
        // Stored with putLong in updateSettings and read back with getLong. The default -1 matches
        // LocationSettingModel.maxLocationTime.
        return mStorage.contains("max_location_time") ? mStorage.getLong("max_location_time") : -1;
    }

    @Override
    public int reportAoi () {
        mExposedManager.recordAccess("report_aoi_list");
        // The storage key is report_aoi_list, although the method is named reportAoi.
        return mStorage.contains("report_aoi_list") ? mStorage.getInt("report_aoi_list") : 0;
    }

    @Override
    public int reportAoiMax () {
        mExposedManager.recordAccess("report_aoi_max");
        return mStorage.contains("report_aoi_max") ? mStorage.getInt("report_aoi_max") : 10;
    }

    @Override
    public int reportBssMax () {
        mExposedManager.recordAccess("report_bss_max");
        return mStorage.contains("report_bss_max") ? mStorage.getInt("report_bss_max") : 10;
    }

    @Override
    public int reportGPS () {
        mExposedManager.recordAccess("report_gps");
        return mStorage.contains("report_gps") ? mStorage.getInt("report_gps") : 0;
    }

    @Override
    public int reportIntervalSeconds () {
        mExposedManager.recordAccess("report_interval_seconds");
        // The default of 600 is in seconds, the same default LocationSettingModel uses for
        // reportIntervalSeconds.
        return mStorage.contains("report_interval_seconds") ? mStorage.getInt("report_interval_seconds") : 600;
    }

    @Override
    public int reportPoi () {
        mExposedManager.recordAccess("report_poi_list");
        return mStorage.contains("report_poi_list") ? mStorage.getInt("report_poi_list") : 0;
    }

    @Override
    public int reportPoiMax () {
        mExposedManager.recordAccess("report_poi_max");
        return mStorage.contains("report_poi_max") ? mStorage.getInt("report_poi_max") : 20;
    }

    @Override
    public int reportWifiMax () {
        mExposedManager.recordAccess("report_wifi_max");
        return mStorage.contains("report_wifi_max") ? mStorage.getInt("report_wifi_max") : 30;
    }

    /**
     * Writes any keys present in the given data (or in freshly fetched data when given null) into
     * storage, then commits and records the data version. With null input, an unchanged schema
     * version and no reported change, nothing is fetched and nothing is written.
     */
    @Override
    public void updateSettings (SettingsData settings) {
        SettingsVersionStore mVersionStore = SettingsVersionStore.getInstance(SettingsEnvironment.getContext());
        // Without new data, reload the cached settings when the schema version or stored data changed
        if (null == settings) {
            // The new VERSION is stored before fetching. A later null call that sees the same
            // version then falls through to the hasChanged check instead of fetching again.
            if (VERSION != mVersionStore.getVersion("locationsdk_com.bytedance.bdlocation.setting.LocationSetting")) {
                mVersionStore.putVersion("locationsdk_com.bytedance.bdlocation.setting.LocationSetting", VERSION);
                settings = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).fetch("");
            } else if (mVersionStore.hasChanged("locationsdk_com.bytedance.bdlocation.setting.LocationSetting", "")) {
                settings = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).fetch("");
            }
        }
        if (null != settings) {
            JSONObject json = settings.getJson();
            // A null JSON skips every key, but storage is still applied and the version is still
            // saved below.
            if (null != json) {
                // Each key is copied only if present, so keys missing from a partial update keep
                // their previous stored value. optInt stores 0 for a value that is not a number.
                if (json.has("collect_config")) {
                    mStorage.putInt("collect_config", json.optInt("collect_config"));
                }
                if (json.has("upload_location")) {
                    mStorage.putInt("upload_location", json.optInt("upload_location"));
                }
                if (json.has("upload_when_locate")) {
                    mStorage.putInt("upload_when_locate", json.optInt("upload_when_locate"));
                }
                if (json.has("polling_upload")) {
                    mStorage.putInt("polling_upload", json.optInt("polling_upload"));
                }
                if (json.has("report_interval_seconds")) {
                    mStorage.putInt("report_interval_seconds", json.optInt("report_interval_seconds"));
                }
                if (json.has("report_at_start")) {
                    mStorage.putInt("report_at_start", json.optInt("report_at_start"));
                }
                if (json.has("upload_delay_time")) {
                    mStorage.putInt("upload_delay_time", json.optInt("upload_delay_time"));
                }
                if (json.has("report_gps")) {
                    mStorage.putInt("report_gps", json.optInt("report_gps"));
                }
                if (json.has("report_bss_max")) {
                    mStorage.putInt("report_bss_max", json.optInt("report_bss_max"));
                }
                if (json.has("report_wifi_max")) {
                    mStorage.putInt("report_wifi_max", json.optInt("report_wifi_max"));
                }
                if (json.has("report_poi_list")) {
                    mStorage.putInt("report_poi_list", json.optInt("report_poi_list"));
                }
                if (json.has("report_poi_max")) {
                    mStorage.putInt("report_poi_max", json.optInt("report_poi_max"));
                }
                if (json.has("report_aoi_list")) {
                    mStorage.putInt("report_aoi_list", json.optInt("report_aoi_list"));
                }
                if (json.has("report_aoi_max")) {
                    mStorage.putInt("report_aoi_max", json.optInt("report_aoi_max"));
                }
                if (json.has("max_location_time")) {
                    // This is the only long-valued key, so it uses putLong to match getLong in
                    // maxLocationTime.
                    mStorage.putLong("max_location_time", json.optLong("max_location_time"));
                }
                if (json.has("wifi_collect")) {
                    mStorage.putInt("wifi_collect", json.optInt("wifi_collect"));
                }
                if (json.has("gps_collect")) {
                    mStorage.putInt("gps_collect", json.optInt("gps_collect"));
                }
                if (json.has("report_device_info")) {
                    mStorage.putInt("report_device_info", json.optInt("report_device_info"));
                }
                if (json.has("fetch_config_at_start")) {
                    mStorage.putInt("fetch_config_at_start", json.optInt("fetch_config_at_start"));
                }
                if (json.has("need_check_location_service")) {
                    mStorage.putInt("need_check_location_service", json.optInt("need_check_location_service"));
                }
            }
            // Commits all the puts above as one batch. This runs whenever settings is non-null,
            // even when its JSON was null.
            this.mStorage.apply();
            // Records the version carried by the data, which the version store can use in later
            // hasChanged checks.
            mVersionStore.saveVersion("locationsdk_com.bytedance.bdlocation.setting.LocationSetting", settings.getVersion());
        }
    }

    @Override
    public int uploadDelayTime () {
        mExposedManager.recordAccess("upload_delay_time");
        // The default of 30000 matches LocationSettingModel.uploadDelayTime.
        return mStorage.contains("upload_delay_time") ? mStorage.getInt("upload_delay_time") : 30000;
    }

    @Override
    public int uploadMccAndSystemRegionInfo () {
        mExposedManager.recordAccess("report_device_info");
        // The storage key is report_device_info, although the method has a different name.
        return mStorage.contains("report_device_info") ? mStorage.getInt("report_device_info") : 1;
    }
}
