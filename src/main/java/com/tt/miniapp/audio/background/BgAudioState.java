/*
 * Carries a background player snapshot between processes as JSON; toJSONStr and parseFromJSONStr
 * use the same five keys.
 */
package com.tt.miniapp.audio.background;

import org.json.JSONObject;

/**
 * A snapshot of the background audio player: paused, position and duration (ms), buffered (ms) and volume (0-100).
 */
public class BgAudioState {
    /**
     * The defaults describe a player with nothing loaded: paused, at 0, with volume 100.
     */
    public boolean paused = true;
    public int currentTime;
    public int duration;
    public long buffered;
    public int volume = 100;

    public String toJSONStr() {
        try {
            return new JSONObject().put("paused", paused).put("currentTime", currentTime).put("duration", duration)
                    .put("buffered", buffered).put("volume", volume).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static BgAudioState parseFromJSONStr(String json) {
        // Null or malformed JSON gives null; missing keys take the same defaults as a new object.
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            BgAudioState state = new BgAudioState();
            state.paused = obj.optBoolean("paused", true);
            state.currentTime = obj.optInt("currentTime");
            state.duration = obj.optInt("duration");
            state.buffered = obj.optLong("buffered");
            state.volume = obj.optInt("volume", 100);
            return state;
        } catch (Exception e) {
            return null;
        }
    }
}
