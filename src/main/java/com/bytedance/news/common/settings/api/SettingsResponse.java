/*
 * The settings framework's answer from the settings server: the settings, the experiments' vid
 * info, the context infos to send back next time, and whether it succeeded.
 */
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class SettingsResponse {
    public boolean success;
    public ConfigConverter settings;
    public JSONObject vidInfo;
    public String ctxInfos;
}
