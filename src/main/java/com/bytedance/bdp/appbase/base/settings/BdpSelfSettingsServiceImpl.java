/*
 * Fetches settings with a GET through the registered network service, using the request's string
 * form as the URL with common params added. The JSON body is then parsed into a SettingsResponse.
 * success starts false and becomes true only when the "message" field equals "success". Only then
 * are the data fields copied from the "data" object.
 */
package com.bytedance.bdp.appbase.base.settings;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.network.BdpAppNetService;
import com.bytedance.bdp.bdpbase.annotation.BdpServiceImpl;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest;

import org.json.JSONException;
import org.json.JSONObject;

@BdpServiceImpl(services = {BdpSelfSettingsService.class})
public class BdpSelfSettingsServiceImpl implements BdpSelfSettingsService {
    private static final String TAG = "`BdpSelfSettingsServiceI`";

    public BdpSelfSettingsServiceImpl() {
    }

    @Override
    public SettingsResponse requestBdpSettings(Context context, SettingsRequest request) {
        BdpLogger.i(TAG, "Start request settings: " + request.toString());
        BdpRequest selfSettingsRequest = new BdpRequest();
        selfSettingsRequest.setMethod("GET");
        selfSettingsRequest.setUrl(request.toString());
        selfSettingsRequest.setNeedAddCommonParam(true);
        String settings = BdpManager.getInst().getService(BdpAppNetService.class).request(context, selfSettingsRequest)
                .getStringBody();
        BdpLogger.i(TAG, "Settings are: " + settings);
        SettingsResponse response = new SettingsResponse();
        response.success = false;
        // A null body returns the response with success false and no raw data.
        if (settings == null) {
            return response;
        }
        try {
            JSONObject responseRawData = new JSONObject(settings);
            // The raw JSON is kept even when the message is not "success".
            response.setRawData(responseRawData);
            response.success = TextUtils.equals("success", responseRawData.getString("message"));
            if (response.success) {
                response.ctxInfo = responseRawData.getJSONObject("data").getString("ctx_infos");
                response.vidInfo = responseRawData.getJSONObject("data").getJSONObject("vid_info");
                // optLong gives 0 when settings_time is absent, while the other data keys are read
                // with get calls that throw when missing.
                response.settingsTime = responseRawData.getJSONObject("data").optLong("settings_time", 0);
                response.settings = responseRawData.getJSONObject("data").getJSONObject("settings");
            }
        } catch (JSONException e) {
            BdpLogger.e(TAG, "Some keys may not found in settings response JSON.");
        }
        return response;
    }
}
