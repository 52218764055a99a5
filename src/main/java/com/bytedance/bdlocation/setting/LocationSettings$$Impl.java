/*
 * Implements LocationSettings by storing the whole location-SDK configuration as one JSON string
 * under the "locationsdk" key. getLocationSettingModel parses that string once with
 * LocationSettingModelConverter and keeps the result in mCachedSettings. When nothing is stored,
 * it uses the default provider instead. updateSettings replaces the stored string and evicts the
 * cached model, so the next read parses the new data.
 */
package com.bytedance.bdlocation.setting;

import com.bytedance.news.common.settings.storage.SettingsData;
import com.bytedance.news.common.settings.api.SettingsStorage;
import com.bytedance.news.common.settings.storage.exposed.ExposedSettingsManager;
import com.bytedance.news.common.settings.internal.SettingsConverterFactory;
import com.bytedance.news.common.settings.internal.InstanceCreator;
import com.bytedance.news.common.settings.internal.SettingsEnvironment;
import com.bytedance.news.common.settings.internal.SettingsFetcher;
import com.bytedance.news.common.settings.internal.SettingsVersionStore;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class LocationSettings$$Impl implements LocationSettings {

    /**
     * In updateSettings, a mismatch with the stored schema version triggers a fetch when no data
     * is passed in.
     */
    private static final int VERSION = 552338533;

    private static final Gson GSON = new Gson();

    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap();

    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap();

    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap();

    private final InstanceCreator mInstanceCreator;

    private SettingsStorage mStorage;

    private ExposedSettingsManager mExposedManager;

    public LocationSettings$$Impl (SettingsStorage storage) {
        // Supplies the converter and default provider that SettingsConverterFactory asks for; any
        // other type gives null.
        this.mInstanceCreator = new InstanceCreator() {
            @Override
            public <T> T create (Class<T> type) {
                if (type == LocationSettingModel.LocationSettingModelDefaultValueProvider.class)
                    return (T) new LocationSettingModel.LocationSettingModelDefaultValueProvider();
                if (type == LocationSettingModel.LocationSettingModelConverter.class)
                    return (T) new LocationSettingModel.LocationSettingModelConverter();
                return null;
            }
        };
        this.mStorage = storage;
        this.mExposedManager = ExposedSettingsManager.getInstance(SettingsEnvironment.getContext());
    }

    /**
     * Returns the cached model if present. Otherwise it parses the stored JSON, or builds defaults
     * when nothing is stored, and caches the result. Repeated calls return the same instance until
     * updateSettings evicts it.
     */
    @Override
    public LocationSettingModel getLocationSettingModel () {
        mExposedManager.recordAccess("locationsdk");
        LocationSettingModel localVariable = null;
        if (mCachedSettings.containsKey("locationsdk")) {
            localVariable = (LocationSettingModel) mCachedSettings.get("locationsdk");
        } else {
            if (this.mStorage.contains("locationsdk")) {
                String json = this.mStorage.getString("locationsdk");
                localVariable = SettingsConverterFactory.get(LocationSettingModel.LocationSettingModelConverter.class, mInstanceCreator).parseModel(json);
            } else {
                localVariable = SettingsConverterFactory.get(LocationSettingModel.LocationSettingModelDefaultValueProvider.class, mInstanceCreator).createModel();
            }
            // The null guard keeps the cache from holding null, since ConcurrentHashMap rejects
            // null values.
            if (null != localVariable) {
                mCachedSettings.put("locationsdk", localVariable);
            }
        }
        return localVariable;
    }

    /**
     * Follows the same fetch rule as LocationSetting$$Impl: with null input, it fetches only on a
     * schema version mismatch or a change reported by the version store. It then applies storage
     * and saves the data version whenever data is present.
     */
    @Override
    public void updateSettings (SettingsData settings) {
        SettingsVersionStore mVersionStore = SettingsVersionStore.getInstance(SettingsEnvironment.getContext());
        // Without new data, reload the cached settings when the schema version or stored data changed
        if (null == settings) {
            if (VERSION != mVersionStore.getVersion("location_sdk_com.bytedance.bdlocation.setting.LocationSettings")) {
                mVersionStore.putVersion("location_sdk_com.bytedance.bdlocation.setting.LocationSettings", VERSION);
                settings = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).fetch("");
            } else if (mVersionStore.hasChanged("location_sdk_com.bytedance.bdlocation.setting.LocationSettings", "")) {
                settings = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).fetch("");
            }
        }
        if (null != settings) {
            JSONObject json = settings.getJson();
            if (null != json) {
                if (json.has("locationsdk")) {
                    // Only this single nested string is stored. Its individual fields are parsed
                    // later by the converter, not here.
                    mStorage.putString("locationsdk", json.optString("locationsdk"));
                    // Evicting the cache is what makes the new string visible; without it, the old
                    // parsed model would keep being returned.
                    mCachedSettings.remove("locationsdk");
                }
            }
            this.mStorage.apply();
            mVersionStore.saveVersion("location_sdk_com.bytedance.bdlocation.setting.LocationSettings", settings.getVersion());
        }
    }
}
