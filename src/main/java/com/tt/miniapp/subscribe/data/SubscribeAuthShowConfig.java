/*
 * Holds the title, subtitle and "show always" flag of a subscribe authorization prompt, and
 * converts them to and from a JSONObject keyed title, sub_title and show_always so a config can be
 * stored as text and rebuilt.
 */
package com.tt.miniapp.subscribe.data;

import com.bytedance.bdp.appbase.base.log.BdpLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Show config of subscribe auth, which consists of title, subtitle and a checkbox of "always".
 */

public class SubscribeAuthShowConfig {

    private static final String TAG = "SubscribeAuthShowConfig";
    private String title;
    private String subTitle;
    private boolean showAlwaysChoice;

    public SubscribeAuthShowConfig() {
    }

    /**
     * A null object leaves the strings null and the flag false; missing keys read as empty strings
     * or false.
     */
    public SubscribeAuthShowConfig(JSONObject data) {
        if (data != null) {
            title = data.optString("title");
            subTitle = data.optString("sub_title");
            showAlwaysChoice = data.optBoolean("show_always");
        }
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowAlwaysChoice() {
        return showAlwaysChoice;
    }

    /**
     * With org.json, putting a null title or subtitle drops that key, so it reads back later as an
     * empty string.
     */
    public JSONObject toJSONObject() {
        JSONObject data = new JSONObject();
        try {
            data.put("title", title);
            data.put("sub_title", subTitle);
            data.put("show_always", showAlwaysChoice);
        } catch (JSONException e) {
            BdpLogger.e(TAG, "", e);
        }
        return data;
    }

    public void setShowAlwaysChoice(boolean showAlwaysChoice) {
        this.showAlwaysChoice = showAlwaysChoice;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
