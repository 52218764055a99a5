// Stand-in for the praise-dialog library: reports its events through the host's IAppConfig.
package com.bytedance.praisedialoglib.event;

import com.bytedance.praisedialoglib.config.IAppConfig;
import com.bytedance.praisedialoglib.manager.PraiseConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PraiseStatEventHelper {
    public static void sendEvent(String name, String trigger) {
        IAppConfig app = PraiseConfigManager.getInstance().getAppConfig();
        if (app == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("trigger", trigger);
        } catch (JSONException ignored) {
        }
        app.onEvent(name, params);
    }
}
