// Stand-in for the Gecko offline-package SDK (outside SDK): its global manager, under its short
// name. No package server can be had here, so it keeps the configuration, the registered
// business registers and the device id, and a settings sync fetches nothing.
package com.bytedance.geckox;

import com.bytedance.geckox.settings.IGeckoRegister;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class f_2 {
    private static final f_2 INSTANCE = new f_2();
    private final List<IGeckoRegister> registers = new CopyOnWriteArrayList<>();
    private volatile GeckoGlobalConfig config;
    private volatile String deviceId;

    public static f_2 a() {
        return INSTANCE;
    }

    /** Initializes with the global configuration. */
    public void a(GeckoGlobalConfig config) {
        this.config = config;
        this.deviceId = config.deviceId;
    }

    /** Registers a business's packages. */
    public void a(IGeckoRegister register) {
        registers.add(register);
    }

    /** Sets the device id after it changed. */
    public void a(String deviceId) {
        this.deviceId = deviceId;
    }

    /** Syncs the global settings; there is no server to sync with. */
    public void i() {
    }
}
