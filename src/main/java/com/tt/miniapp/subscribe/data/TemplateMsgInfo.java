package com.tt.miniapp.subscribe.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One subscribe-message template as the server describes it: its title, its type and how often
 * it may be sent (timesType). toString gives the JSON it was made from, the form it is cached in.
 */
public class TemplateMsgInfo {
    /** How long a cached template is used before it is fetched again. */
    private static final long UPDATE_INTERVAL_MILLIS = 24 * 60 * 60 * 1000L;
    private static final String KEY_LOCAL_UPDATE_TIME = "local_update_time";

    private final String id;
    private final JSONObject json;

    /** json as the server sent it, or as cached; a fresh one is stamped with the time it came. */
    public TemplateMsgInfo(String id, JSONObject json) {
        this.id = id;
        this.json = json != null ? json : new JSONObject();
        if (!this.json.has(KEY_LOCAL_UPDATE_TIME)) {
            try {
                this.json.put(KEY_LOCAL_UPDATE_TIME, System.currentTimeMillis());
            } catch (JSONException ignored) {
                // A long under a fixed key is always accepted.
            }
        }
    }

    /** A template the server described with a title can be asked for. */
    public boolean isValid() {
        return !TextUtils.isEmpty(getTitle());
    }

    /** Cached longer than a day: the server is asked again. */
    public boolean needUpdateOnline() {
        return System.currentTimeMillis() - json.optLong(KEY_LOCAL_UPDATE_TIME, 0L) > UPDATE_INTERVAL_MILLIS;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return json.optString("title");
    }

    public int getType() {
        return json.optInt("type", 1);
    }

    public int getTimesType() {
        return json.optInt("times_type", 1);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
