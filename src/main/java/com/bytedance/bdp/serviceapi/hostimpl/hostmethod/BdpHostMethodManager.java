/*
 * Keeps one process-wide registry of BdpIpcHostMethod objects keyed by name and dispatches calls
 * to them. Registering stores a method under getName() and replaces any earlier method of that
 * name. A call looks the name up and answers with a failed result when nothing is registered.
 */
package com.bytedance.bdp.serviceapi.hostimpl.hostmethod;

import java.util.concurrent.ConcurrentHashMap;

/** The host methods registered by name. */
public class BdpHostMethodManager {
    private static final BdpHostMethodManager INSTANCE = new BdpHostMethodManager();
    /**
     * A ConcurrentHashMap rejects null keys, so getHostMethod turns a null name into null itself;
     * registering a method whose name is null throws.
     */
    private final ConcurrentHashMap<String, BdpIpcHostMethod> methods = new ConcurrentHashMap<>();

    public static BdpHostMethodManager getInstance() {
        return INSTANCE;
    }

    public BdpIpcHostMethod getHostMethod(String name) {
        return name == null ? null : methods.get(name);
    }

    public void registerHostMethod(BdpIpcHostMethod method) {
        methods.put(method.getName(), method);
    }

    /** Calls the method registered under the name; an unknown name fails. */
    public BdpHostMethodResult callHostMethodSync(String name, BdpHostMethodParams params) {
        BdpIpcHostMethod method = getHostMethod(name);
        if (method == null) {
            return new BdpHostMethodResult(false, "host method not found: " + name, null);
        }
        // params must be non-null, and only params.extra reaches the method; its app context and
        // activity are not passed on.
        return method.callSync(params.extra);
    }

    public void callHostMethodAsync(String name, BdpHostMethodParams params, BdpHostMethodCallback callback) {
        BdpIpcHostMethod method = getHostMethod(name);
        if (method == null) {
            // The not-found answer is given on the caller's thread, so this callback runs before
            // callHostMethodAsync returns.
            callback.onResponse(new BdpHostMethodResult(false, "host method not found: " + name, null));
            return;
        }
        method.callAsync(params.extra, callback);
    }
}
