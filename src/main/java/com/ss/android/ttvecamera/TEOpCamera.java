/*
 * Builds a TECamera for a given camera type, passing everything to the superclass and logging the
 * creation.
 */
package com.ss.android.ttvecamera;

import android.content.Context;
import android.os.Handler;

public class TEOpCamera extends TECamera {
    public TEOpCamera(int cType, Context context, CameraBase.CameraListener cameraListener, Handler handler, CameraBase.CameraObserver observer) {
        super(cType, context, cameraListener, handler, observer);
        Logger2.debug("TEOpCamera", "create TEOpCamera");
    }

    /**
     * Factory that always returns a new instance and never returns null.
     */
    public static TEOpCamera create(int cameratype, Context context, CameraBase.CameraListener cameraListener, Handler handler, CameraBase.CameraObserver observer) {
        return new TEOpCamera(cameratype, context, cameraListener, handler, observer);
    }
}
