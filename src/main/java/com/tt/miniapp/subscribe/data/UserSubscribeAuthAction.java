/*
 * Records one user decision on a subscribe authorization prompt for a template as a numeric action
 * code, and serializes it to JSON with tpl_id and action keys. The two predicates sort the code
 * into an always-accept choice or any always choice.
 */
package com.tt.miniapp.subscribe.data;

import com.bytedance.bdp.appbase.base.log.BdpLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The action that user makes to allow or reject a SubscribeAuthorize, indicating whether
 * he only allow a single SubscribeAuthorize request or make it an always accept.
 */

public class UserSubscribeAuthAction {

    public static final int ACCEPT_ONCE = 1;
    public static final int ACCEPT_ALWAYS = 2;
    public static final int REJECT_ALWAYS = 3;
    public static final String TAG = "UserSubscribeAuthAction";
    private String tpl_id;
    private int action;

    /**
     * Leaves the action at 0, which matches none of the codes, so both predicates report false
     * until setAction is called.
     */
    public UserSubscribeAuthAction() {

    }

    public UserSubscribeAuthAction(String tpl_id, int action) {
        this.tpl_id = tpl_id;
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public String getTplId() {
        return tpl_id;
    }

    public boolean isAlwaysAccept() {
        return action == ACCEPT_ALWAYS;
    }

    /**
     * True for codes 2 and 3; false for accept once (1) or any other value.
     */
    public boolean isAlwaysChoice() {
        return action == ACCEPT_ALWAYS || action == REJECT_ALWAYS;
    }

    public JSONObject toJSONObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("tpl_id", tpl_id);
            jo.put("action", action);
        } catch (JSONException e) {
            BdpLogger.e(TAG, "", e);
        }
        return jo;
    }

    @Override
    public String toString() {
        return "UserSubscription{" +
                "tpl_id=" + tpl_id +
                ", action=" + action +
                '}';
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setTplId(String tpl_id) {
        this.tpl_id = tpl_id;
    }
}
