package com.ss.android.update;

/** Reports the choices made on the update dialog. */
public class UpdateReporter {
    private static final UpdateReporter INSTANCE = new UpdateReporter();

    public static UpdateReporter getInstance() {
        return INSTANCE;
    }

    public void reportClose() {
        EventLogger.log(2, "close", null);
    }

    public void reportUpdate() {
        EventLogger.log(3, "update", null);
    }
}
