package com.bytedance.bdp.serviceapi.hostimpl.hostmethod;

import android.app.Activity;

import com.bytedance.bdp.appbase.context.BdpAppContext;

import org.json.JSONObject;

/** One call of a host method: the calling mini app, its screen and the call's arguments. */
public class BdpHostMethodParams {
    public final BdpAppContext appContext;
    public final Activity activity;
    public final JSONObject extra;

    public BdpHostMethodParams(BdpAppContext appContext, Activity activity, JSONObject extra) {
        this.appContext = appContext;
        this.activity = activity;
        this.extra = extra;
    }
}
