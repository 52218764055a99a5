package com.bytedance.bdp.serviceapi.hostimpl.hostmethod;

import org.json.JSONObject;

/** The answer of a host method: ok with data, or failed with a message (and maybe data). */
public class BdpHostMethodResult {
    public final boolean success;
    public final String message;
    public final JSONObject data;

    public BdpHostMethodResult(boolean success, String message, JSONObject data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    /** The data handed back to the mini program. */
    public JSONObject getResponseData() {
        return data;
    }

    /** 0 on success, 1 on failure. */
    public int getStatus() {
        return success ? 0 : 1;
    }

    /** The failure message, if any. */
    public String getExtraInfo() {
        return message;
    }
}
