/*
 * Forwards CPU boost and restore requests to a pluggable SystemResController, but only after init
 * has run for the current controller. setResController clears the initialized flag, so init must
 * be called again after a controller is swapped in. Until then, or while no controller is set,
 * applyAction silently drops every action.
 */
package com.ss.android.ttvecamera.systemresmanager;

import android.content.Context;

public class TESystemResManager {
    public static enum ActionType {
        UNKNOWN,
        BOOST_CPU,
        RESTORE_CPU
    }

    public static class ResAction {
        public ActionType type;
        public int level = 0;

        public ResAction(ActionType type) {
            this.type = type;
        }

        public ResAction(ActionType type, int boost_level) {
            this.type = type;
            this.level = boost_level;
        }
    }

    private boolean initialized = false;

    public SystemResController resController;

    public void init(Context context) {
        if (!initialized) {
            if (resController != null) {
                resController.init(context);
            }
            // The flag is set even when no controller exists yet; setting a controller later
            // resets it, so init still runs for that controller.
            initialized = true;
        }
    }

    public void setResController(SystemResController controller) {
        initialized = false;
        resController = controller;
    }

    public void applyAction(ResAction action) {
        if (!initialized) {
            return;
        }
        if (resController == null)
            return;
        // UNKNOWN actions fall through and do nothing, and level is only read for BOOST_CPU.
        if (action.type == ActionType.BOOST_CPU) {
            resController.boostCpu(action.level);
        } else if (action.type == ActionType.RESTORE_CPU) {
            resController.restoreCpu();
        }
    }
}
