/*
 * Fetches remote settings for the settings library. It builds the request URL with the stored
 * context infos, posts it through NetworkClient, and turns a JSON reply whose message is "success"
 * into a SettingsResponse. Every failure path returns a response with success left at its default.
 * The caller therefore sees the same result whether the network is down, the body is empty, the
 * message differs or parsing throws.
 */
package com.quatetix.aurora_settings;

import android.util.Log;

import com.bytedance.common.utility.NetworkClient;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.news.common.settings.api.ConfigConverter;
import com.bytedance.news.common.settings.api.SettingsRequestService;
import com.bytedance.news.common.settings.api.SettingsResponse;
import com.bytedance.news.common.settings.api.context.ContextInfoStore;
import com.bytedance.services.app.common.context.api.AppCommonContext;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsRequestServiceImpl
implements SettingsRequestService {
    @Override
    public SettingsResponse requestSettings() {
        SettingsResponse settingRes = new SettingsResponse();

        try {
            AppCommonContext appCommonContext = ServiceManager.getService(AppCommonContext.class);
            // When offline, no request is made and the empty response is returned.
            if (NetworkUtils.isNetworkAvailable(appCommonContext.getContext())) {
                // System property "aurora_settings.url" points the settings request elsewhere.
                String url = System.getProperty("aurora_settings.url", "https://is.config.example/service/settings/v3/");
                url = url + "?app=1";
                url = url + "&ctx_infos=" + ContextInfoStore.getInstance(appCommonContext.getContext()).getContextInfos();
                if (!StringUtils.isEmpty(url) && !url.startsWith("https")
                        && url.startsWith("http")) {
                    url = url.replaceFirst("http", "https");
                }
                String response = fetchBody(url);

                if (StringUtils.isEmpty(response)) {
                    return settingRes;
                }

                JSONObject json = new JSONObject(response);

                if (!"success".equals(json.optString("message"))) {
                    return settingRes;
                }

                // A missing data object still yields a successful response. It holds a converter
                // over null settings, and its vid_info and ctx_infos are null.
                JSONObject dataJson = json.optJSONObject("data");

                ConfigConverter converter = new ConfigConverter(dataJson != null ? dataJson.optJSONObject("settings") : null,
                        null);

                settingRes = new SettingsResponse();
                settingRes.settings = converter;
                settingRes.vidInfo = (dataJson != null ? dataJson.optJSONObject("vid_info") : null);
                settingRes.ctxInfos = (dataJson != null ? dataJson.optString("ctx_infos") : null);
                settingRes.success = true;
            }

        } catch (JSONException e) {
            Log.e("SettingsReqServiceImpl", "Cannot approach here " + e);
        } catch(Throwable t) {
            Log.e("SettingsReqServiceImpl", "Cannot approach here " + t);
        }
        return settingRes;
    }

    private String fetchBody(String url) {
        String response = null;
        // The post carries a one-byte body, the single zero byte of the new array.
        byte[] postData = new byte[1];
        try {
            response = NetworkClient.getDefault()
                    .post(url, postData, false, "application/json", true);
        } catch (Throwable t) {
            // Any error yields null, which requestSettings treats like an empty body.
            t.printStackTrace();
        }
        return response;
    }
}
