package com.tt.miniapp.subscribe.data;

import org.json.JSONObject;

/**
 * The server's limit on subscribe-message authorisations across all templates. toString gives the
 * JSON it was made from ("{}" without one), the form it is cached in.
 */
public class TemplateMsgLimitInfo {
    private final JSONObject json;

    public TemplateMsgLimitInfo(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public JSONObject getConfig() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
