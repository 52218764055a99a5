/*
 * Carries the description of an app download (ids, names, version, icon, primary and backup URLs,
 * extra data and an operation) and converts it to and from JSON under the KEY_ constants. fromJson
 * keeps the source object in originJson, and toJson returns that object unchanged when present, so
 * a parsed model round-trips to the exact input. Only a model built field by field gets a freshly
 * assembled JSONObject.
 */
package com.bytedance.bdp.appbase.service.protocol.download;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadModel {

    public static final String TAG = "DownloadModel";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String KEY_GUID = "guid";
    public static final String KEY_ID = "id";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_PKG_NAME = "pkg_name";
    public static final String KEY_TARGET_VERSION = "target_version";
    public static final String KEY_ICON = "icon";
    public static final String KEY_DOWNLOAD_URL = "download_url";
    public static final String KEY_BACKUP_URLS = "backup_urls";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_OPERATION = "operation";


    public String guid;
    public long id;
    public String appName;
    public String pkgName;
    /**
     * -1 is only the default for models built directly; fromJson stores 0 when the key is missing.
     */
    public int targetVersion = -1;
    public String icon;
    public String downloadUrl;
    public JSONArray backupUrls;
    public JSONObject extra;
    public String operation;

    /**
     * Set only by fromJson; while non-null, toJson ignores later edits to the other fields.
     */
    public JSONObject originJson;

    /**
     * Not written by toJson or read by fromJson.
     */
    public boolean downloadInMainProcess = true;


    /**
     * 转为JSONObject方法
     */
    public JSONObject toJson() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13223);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        if (originJson != null) {
            return originJson;
        }
        // Built from the fields; JSONObject.put with a null value removes the key, so null
        // strings, backupUrls or extra are left out of the result.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_GUID, guid);
            jsonObject.put(KEY_ID, id);
            jsonObject.put(KEY_APP_NAME, appName);
            jsonObject.put(KEY_PKG_NAME, pkgName);
            jsonObject.put(KEY_TARGET_VERSION, targetVersion);
            jsonObject.put(KEY_ICON, icon);
            jsonObject.put(KEY_DOWNLOAD_URL, downloadUrl);
            jsonObject.put(KEY_BACKUP_URLS, backupUrls);
            jsonObject.put(KEY_EXTRA, extra);
            jsonObject.put(KEY_OPERATION, operation);
        } catch (JSONException e) {
            BdpLogger.d(TAG, e);
        }
        return jsonObject;
    }

    /**
     * 解析方法
     */
    public static DownloadModel fromJson(JSONObject jsonObject) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jsonObject}, null, changeQuickRedirect, true, 13222);
        if (proxy.isSupported) {
            return (DownloadModel) proxy.result;
        }
        // A null input gives null rather than an empty model.
        if (jsonObject == null) {
            return null;
        }
        DownloadModel downloadModel = new DownloadModel();
        downloadModel.originJson = jsonObject;
        // optString returns an empty string for missing keys, optLong and optInt return 0, and
        // optJSONArray and optJSONObject return null when the value is absent or of another type.
        downloadModel.guid = jsonObject.optString(KEY_GUID);
        downloadModel.id = jsonObject.optLong(KEY_ID);
        downloadModel.appName = jsonObject.optString(KEY_APP_NAME);
        downloadModel.pkgName = jsonObject.optString(KEY_PKG_NAME);
        downloadModel.targetVersion = jsonObject.optInt(KEY_TARGET_VERSION);
        downloadModel.icon = jsonObject.optString(KEY_ICON);
        downloadModel.downloadUrl = jsonObject.optString(KEY_DOWNLOAD_URL);
        downloadModel.backupUrls = jsonObject.optJSONArray(KEY_BACKUP_URLS);
        downloadModel.extra = jsonObject.optJSONObject(KEY_EXTRA);
        downloadModel.operation = jsonObject.optString(KEY_OPERATION);
        return downloadModel;
    }
}
