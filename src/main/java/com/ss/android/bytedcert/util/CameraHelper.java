package com.ss.android.bytedcert.util;

import android.app.Application;

import com.bytedance.common.utility.Logger;

/**
 * Marks when the check's camera use starts and stops; the camera itself is opened by the liveness
 * SDK.
 */
public class CameraHelper {
    private final Application application;
    private boolean started;

    public CameraHelper(Application application) {
        this.application = application;
    }

    public void start() {
        if (!started) {
            started = true;
            Logger.d("CameraHelper", "camera use starts in " + application.getPackageName());
        }
    }

    public void stop() {
        if (started) {
            started = false;
            Logger.d("CameraHelper", "camera use stops");
        }
    }
}
