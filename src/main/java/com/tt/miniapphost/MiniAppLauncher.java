package com.tt.miniapphost;

import com.bytedance.bdp.bdpplatform.Bdp;

/** Opens mini apps by schema from the host process (through the platform, Bdp). */
public class MiniAppLauncher {
    private static final MiniAppLauncher INSTANCE = new MiniAppLauncher();

    public static MiniAppLauncher getInst() {
        return INSTANCE;
    }

    public void openSchema(String schema) {
        Bdp.getInst().open(schema);
    }
}
