// Stand-in for the hotfix SDK (Frankie): keeps its config; no patch server exists here, so no patch is loaded.
package com.bytedance.frankie;

public class Frankie {
    private static final Frankie INSTANCE = new Frankie();
    private IFrankieConfig config;

    public static Frankie getInstance() {
        return INSTANCE;
    }

    public void init(IFrankieConfig config) {
        this.config = config;
    }

    public void loadRemotePatch() {
    }
}
