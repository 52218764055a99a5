/*
 * Keeps one settings facade per business key. Each facade is backed by a SharedPreferences-based
 * dao and by services fetched from the BdpManager registry, with default implementations
 * registered when none is present. Reads and refreshes are delegated to BdpAppSettingsService,
 * passing the instance's context, query params, dao, services and validity window. Query params
 * and the validity window can be changed per instance and apply to the next call.
 */
package com.bytedance.bdp.appbase.base.settings;

import android.content.Context;

import com.bytedance.bdp.appbase.base.utils.BdpAppKVUtil;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

import org.json.JSONObject;

public class BdpAppSettings {
    /**
     * Shared by all callers and keyed by biz. Every call with the same biz returns the same
     * instance, and the Context passed on later calls is ignored.
     */
    private static Map<String, BdpAppSettings> instances = new ConcurrentHashMap<>();
    private Map<String, String> queryParams;
    private SettingsDao settingsDao;
    private BdpSelfSettingsService selfSettingsService;
    private BdpInfoService infoService;
    private BdpAppSettingsService settingsService;
    private Context context;
    /**
     * Default validity window handed to the settings service by getSettingsModel; setValidDuration
     * replaces it.
     */
    private long validDuration = 3600000L;
    protected BdpAppSettings(Context context, SettingsDao settingsDao,
                             BdpSelfSettingsService selfSettingsService,
                             BdpInfoService infoService,
                             BdpAppSettingsService settingsService) {
        this.context = context;
        this.settingsDao = settingsDao;
        this.selfSettingsService = selfSettingsService;
        this.infoService = infoService;
        this.settingsService = settingsService;
    }

    /**
     * Synchronized so two threads asking for the same new biz cannot each build and store an
     * instance. The preferences name is biz plus "_bdp_settings_config", so biz "demo" uses
     * "demo_bdp_settings_config". The info service gets no default and may be null.
     */
    public static synchronized BdpAppSettings get(Context context, String biz) {
        if (instances.get(biz) == null) {
            SettingsDao settingsDao = new SettingsDao(BdpAppKVUtil.getInstance().getSharedPreferences(context,
                    biz + "_bdp_settings_config"));

            BdpSelfSettingsService selfSettingsService = BdpManager.getInst()
                    .getService(BdpSelfSettingsService.class);
            if (selfSettingsService == null) {
                // Registers the default and then reads it back from the manager, so the instance
                // holds whatever the manager returns for that class.
                BdpManager.getInst().registerService(BdpSelfSettingsService.class, new BdpSelfSettingsServiceImpl());
                selfSettingsService = BdpManager.getInst()
                        .getService(BdpSelfSettingsService.class);
            }

            BdpInfoService infoService = BdpManager.getInst()
                    .getService(BdpInfoService.class);

            BdpAppSettingsService settingsService = BdpManager.getInst()
                    .getService(BdpAppSettingsService.class);
            if (settingsService == null) {
                BdpManager.getInst().registerService(BdpAppSettingsService.class, new DefaultAppSettingsService());
                settingsService = BdpManager.getInst()
                        .getService(BdpAppSettingsService.class);
            }

            BdpAppSettings settings = new BdpAppSettings(context, settingsDao, selfSettingsService, infoService,
                    settingsService);
            instances.put(biz, settings);
            return settings;
        } else {
            return instances.get(biz);
        }
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public JSONObject getSettings() {
        // A null settings object becomes a fresh empty JSONObject, so callers get a non-null
        // result. That empty object is not stored anywhere.
        JSONObject settings = getSettingsModel().getSettings();
        if (settings == null) {
            return new JSONObject();
        }
        return settings;
    }

    public SettingsModel getSettingsModel() {
        // Every call goes to the settings service, which receives validDuration and decides
        // whether to use stored data or fetch new data.
        return settingsService.getSettingsModel(context, queryParams, settingsDao, infoService, selfSettingsService, validDuration);
    }

    protected void setBdpInfoService(BdpInfoService infoService) {
        this.infoService = infoService;
    }

    protected void setBdpSettingsDao(SettingsDao settingsAO) {
        this.settingsDao = settingsAO;
    }

    /**
     * Stored by reference and may be null. It is read on every later getSettingsModel or
     * updateAndGetSettings call.
     */
    public void setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
    }

    protected void setSettingService(BdpSelfSettingsService selfSettingsService) {
        this.selfSettingsService = selfSettingsService;
    }

    public void setValidDuration(long durations) {
        this.validDuration = durations;
    }

    /**
     * Unlike getSettingsModel, this passes no validity window to the service.
     */
    public SettingsModel updateAndGetSettings() {
        return settingsService.updateAndGetSettings(context, queryParams,
                settingsDao, infoService, selfSettingsService);
    }
}
