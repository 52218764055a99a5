package com.tt.miniapp.audio.background;

import org.json.JSONObject;

/**
 * Who asks for the background audio player: the mini program's app id and name, and whether it is a game.
 */
public class BgAudioCallExtra {
    public String appId;
    public String appName;
    public boolean isGame;

    public String toJSONStr() {
        try {
            return new JSONObject().put("appId", appId).put("appName", appName).put("isGame", isGame).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public static BgAudioCallExtra parseFromJSONStr(String json) {
        BgAudioCallExtra extra = new BgAudioCallExtra();
        try {
            JSONObject obj = new JSONObject(json);
            extra.appId = obj.optString("appId");
            extra.appName = obj.optString("appName");
            extra.isGame = obj.optBoolean("isGame");
        } catch (Exception ignored) {
        }
        return extra;
    }
}
