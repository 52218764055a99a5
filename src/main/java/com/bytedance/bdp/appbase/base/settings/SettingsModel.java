/*
 * Holds one settings snapshot: the context info string, vid info, the settings object, the
 * settings time and last update time, and the raw response JSON. Most setters are protected, so
 * classes in this package fill the snapshot. getRawData returns the stored raw JSON or builds an
 * equivalent object from the parsed fields.
 */
package com.bytedance.bdp.appbase.base.settings;

import com.bytedance.bdp.appbase.base.log.BdpLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsModel {
    private String ctxInfo;
    private JSONObject vidInfo;
    private JSONObject settings;
    private JSONObject rawData;
    private long settingsTime;
    private long lastUpdateTime;

    public String getCtxInfo() {
        return ctxInfo;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * When no raw data was set, builds
     * {"data":{"ctx_infos","vid_info","settings"},"message":"success"} once and caches it, so
     * later field changes are not reflected. JSONObject.put with a null value removes the key, so
     * null fields are simply absent.
     */
    public JSONObject getRawData() {
        if (rawData != null) {
            return rawData;
        }
        rawData = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("ctx_infos", ctxInfo);
            data.put("vid_info", vidInfo);
            data.put("settings", settings);
            rawData.put("data", data);
            rawData.put("message", "success");
        } catch (JSONException e) {
            BdpLogger.e("SettingsModel", "Create SettingsModel JSON object failed.");
        }
        return rawData;
    }

    public JSONObject getSettings() {
        return settings;
    }

    public long getSettingsTime() {
        return settingsTime;
    }

    public JSONObject getVidInfo() {
        return vidInfo;
    }

    protected void setCtxInfo(String ctxInfo) {
        this.ctxInfo = ctxInfo;
    }

    protected void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    protected void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }

    protected void setSettings(JSONObject settings) {
        this.settings = settings;
    }

    public void setSettingsTime(long settingsTime) {
        this.settingsTime = settingsTime;
    }

    protected void setVidInfo(JSONObject vidInfo) {
        this.vidInfo = vidInfo;
    }
}
