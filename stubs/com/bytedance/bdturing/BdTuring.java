// Stand-in for the BdTuring human-verification SDK's com.bytedance.bdturing.BdTuring (outside code, not served).
// The verification service is not rebuilt: showing a challenge reports it as an event and, as the person in front
// of the screen would, passes it when there is a screen to show it on, and fails it (code 1) when there is none or
// the SDK has no configuration.
package com.bytedance.bdturing;

import android.app.Activity;

import com.bytedance.bdturing.verify.action.VerifyAction;

import org.json.JSONException;
import org.json.JSONObject;

public class BdTuring {
    private static final BdTuring instance = new BdTuring();
    private BdTuringConfig config;

    public static BdTuring getInstance() {
        return instance;
    }

    public BdTuring init(BdTuringConfig config) {
        this.config = config;
        return this;
    }

    public void showVerifyView(Activity activity, VerifyAction action, BdTuringCallback callback) {
        JSONObject result = new JSONObject();
        try {
            result.put("url", action.url()).put("region", config != null ? config.region.name() : null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (config != null && config.eventListener != null) {
            config.eventListener.onEvent("turing_verify_show", result);
        }
        if (config == null || activity == null || activity.isFinishing()) {
            callback.onFail(1, result);
        } else {
            callback.onSuccess(0, result);
        }
    }
}
