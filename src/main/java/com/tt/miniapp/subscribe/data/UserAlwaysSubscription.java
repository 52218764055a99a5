/*
 * Holds one template's always-subscription choice: its id, display title and whether the user
 * accepted. It is read from a JSONObject keyed tpl_id, title and accept, flipped or set in place,
 * and sent back through toServerJSONObject.
 */
package com.tt.miniapp.subscribe.data;

import com.bytedance.bdp.appbase.base.log.BdpLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User subscribe info stored on server.
 */

public class UserAlwaysSubscription {

    public static final String TAG = "UserAlwaysSubscription";
    private String tpl_id;
    private String title;
    private boolean accept;

    /**
     * Only the id is set; the title stays null and accept false until set.
     */
    public UserAlwaysSubscription(String tpl_id) {
        this.tpl_id = tpl_id;
    }

    public UserAlwaysSubscription(String tpl_id, String title, boolean accept) {
        this.tpl_id = tpl_id;
        this.title = title;
        this.accept = accept;
    }

    /**
     * A null object leaves the id and title null and accept false; missing keys give empty strings
     * or false.
     */
    public UserAlwaysSubscription(JSONObject object) {
        if (object != null) {
            tpl_id = object.optString("tpl_id");
            title = object.optString("title");
            accept = object.optBoolean("accept");
        }
    }

    public String getTitle() {
        return title;
    }

    public String getTplId() {
        return tpl_id;
    }

    public boolean isAccept() {
        return accept;
    }

    public void toggleAccept() {
        accept = !accept;
    }

    /**
     * Sends only tpl_id and accept; the title is left out of this payload.
     */
    public JSONObject toServerJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tpl_id", tpl_id);
            jsonObject.put("accept", accept);
        } catch (JSONException e) {
            BdpLogger.e(TAG, "", e);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "SubscriptionFromServer{" +
                "tpl_id=" + tpl_id +
                ", title=" + title +
                ", accept=" + accept +
                '}';
    }

    public void setAccept(boolean accept) {
        this.accept = accept;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTplId(String tpl_id) {
        this.tpl_id = tpl_id;
    }
}
