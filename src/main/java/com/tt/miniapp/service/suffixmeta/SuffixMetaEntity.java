package com.tt.miniapp.service.suffixmeta;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's suffix meta: settings the platform keeps for an app apart from its package meta (its
 * Douyin account to follow, whether it has a privacy policy, app switches, which scenes may open
 * other apps, and whether its pages use web video or live players).
 */
public class SuffixMetaEntity {
    /** Scene lists for opening (and downloading) another app from this mini app. */
    public static class LaunchSceneConfig {
        public final List<String> allowList;
        public final List<String> grayList;
        public final List<String> downloadAllowList;
        public final List<String> downloadGrayList;

        LaunchSceneConfig(JSONObject json) {
            allowList = list(json.optJSONArray("allow_list"));
            grayList = list(json.optJSONArray("gray_list"));
            downloadAllowList = list(json.optJSONArray("download_allow_list"));
            downloadGrayList = list(json.optJSONArray("download_gray_list"));
        }
    }

    public final JSONObject json;
    public String awemeUserId = "";
    public String awemeSecUserId = "";
    public boolean awemeAllowFollowCallback;
    public boolean privacyConfigured;
    /** Bits of app_switch; 2 grants location in the background. */
    public int mAppSwitch;
    public LaunchSceneConfig launchSceneConfig;
    /** 1 on, 0 off, -1 not set (then the host's config decides). */
    private int useWebVideo = -1;
    private int useWebLivePlayer = -1;
    private int useWebVideoWhenRenderInBrowser = -1;

    public SuffixMetaEntity() {
        this(new JSONObject());
    }

    public SuffixMetaEntity(JSONObject json) {
        this.json = json;
        JSONObject aweme = json.optJSONObject("aweme");
        if (aweme != null) {
            awemeUserId = aweme.optString("uid", "");
            awemeSecUserId = aweme.optString("sec_uid", "");
            awemeAllowFollowCallback = aweme.optBoolean("allow_follow_callback", false);
        }
        privacyConfigured = json.optBoolean("privacy_configured", false);
        mAppSwitch = json.optInt("app_switch", 0);
        JSONObject launch = json.optJSONObject("launch_scene_config");
        if (launch != null) {
            launchSceneConfig = new LaunchSceneConfig(launch);
        }
        useWebVideo = json.optInt("use_web_video", -1);
        useWebLivePlayer = json.optInt("use_web_live_player", -1);
        useWebVideoWhenRenderInBrowser = json.optInt("use_web_video_render_in_browser", -1);
    }

    public boolean isUseWebVideo(boolean defaultValue) {
        return useWebVideo < 0 ? defaultValue : useWebVideo == 1;
    }

    public boolean isUseWebLivePlayer(boolean defaultValue) {
        return useWebLivePlayer < 0 ? defaultValue : useWebLivePlayer == 1;
    }

    public boolean isUseWebVideoWhenRenderInBrowser(boolean defaultValue) {
        return useWebVideoWhenRenderInBrowser < 0 ? defaultValue : useWebVideoWhenRenderInBrowser == 1;
    }

    private static List<String> list(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
