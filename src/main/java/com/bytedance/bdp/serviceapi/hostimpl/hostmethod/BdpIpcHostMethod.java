/*
 * Base for a named host method: the name is fixed at construction and becomes its registry key in
 * BdpHostMethodManager. Subclasses supply a synchronous call and a callback call over a JSONObject
 * of arguments, and build their answers with the protected helpers.
 */
package com.bytedance.bdp.serviceapi.hostimpl.hostmethod;

import org.json.JSONObject;

/** A method the host offers mini apps by name (tt.callHostMethod), called in the main process. */
public abstract class BdpIpcHostMethod {
    private final String name;

    public BdpIpcHostMethod(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract BdpHostMethodResult callSync(JSONObject params);

    public abstract void callAsync(JSONObject params, BdpHostMethodCallback callback);

    protected BdpHostMethodResult buildOk(JSONObject data) {
        return new BdpHostMethodResult(true, null, data);
    }

    protected BdpHostMethodResult buildFail(String message) {
        return buildFail(message, null);
    }

    protected BdpHostMethodResult buildFail(String message, JSONObject data) {
        return new BdpHostMethodResult(false, message, data);
    }
}
