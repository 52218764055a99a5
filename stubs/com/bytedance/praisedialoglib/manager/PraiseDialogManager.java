// Stand-in for the praise-dialog library: its settings and debug switch.
package com.bytedance.praisedialoglib.manager;

import org.json.JSONObject;

public class PraiseDialogManager {
    private static final PraiseDialogManager INSTANCE = new PraiseDialogManager();
    private JSONObject settings = new JSONObject();
    private boolean debug;

    public static PraiseDialogManager getInstance() {
        return INSTANCE;
    }

    public void updateSettings(JSONObject settings) {
        this.settings = settings;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
