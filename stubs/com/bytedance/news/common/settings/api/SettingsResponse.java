// Stand-in for the settings framework (outside SDK): one fetch's result.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class SettingsResponse {
    public boolean success;
    public ConfigConverter settings;
    public JSONObject vidInfo;
    public String ctxInfos;
}
