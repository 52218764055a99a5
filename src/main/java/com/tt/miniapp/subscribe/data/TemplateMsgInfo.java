package com.tt.miniapp.subscribe.data;

import org.json.JSONObject;

/**
 * One subscribe-message template as the server describes it: its title, its type and how often
 * it may be sent (timesType). toString gives the JSON it was made from, the form it is cached in.
 */
public class TemplateMsgInfo {
    private final String id;
    private final JSONObject json;

    public TemplateMsgInfo(String id, JSONObject json) {
        this.id = id;
        this.json = json != null ? json : new JSONObject();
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
