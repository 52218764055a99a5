package com.bytedance.bdp.serviceapi.hostimpl.hostmethod;

import java.util.concurrent.ConcurrentHashMap;

/** The host methods registered by name. */
public class BdpHostMethodManager {
    private static final BdpHostMethodManager INSTANCE = new BdpHostMethodManager();
    private final ConcurrentHashMap<String, BdpIpcHostMethod> methods = new ConcurrentHashMap<>();

    public static BdpHostMethodManager getInstance() {
        return INSTANCE;
    }

    public void registerHostMethod(BdpIpcHostMethod method) {
        methods.put(method.getName(), method);
    }
}
