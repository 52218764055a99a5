package com.tt.miniapphost.hostmethod;

import android.util.Log;

import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodManager;
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodResult;
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpIpcHostMethod;

/**
 * The host methods a mini-program process calls in the main process: looked up by name among those the host
 * registered, and the results of a missing method or a failed call.
 */
public class HostMethodHelper {
    public static BdpIpcHostMethod getHostMethod(String name) {
        return BdpHostMethodManager.getInstance().getHostMethod(name);
    }

    public static BdpHostMethodResult createNotFoundResult() {
        return new BdpHostMethodResult(false, "host method not found", null);
    }

    public static BdpHostMethodResult createErrorResult(Throwable throwable) {
        return new BdpHostMethodResult(false, "host method error: " + Log.getStackTraceString(throwable), null);
    }
}
