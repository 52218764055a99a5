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
}
