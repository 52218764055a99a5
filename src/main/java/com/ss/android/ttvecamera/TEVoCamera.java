/*
 * Builds a TECamera for the given camera type with the listener, handler and observer, and targets
 * API 21.
 */
package com.ss.android.ttvecamera;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;

@TargetApi(21)
public class TEVoCamera extends TECamera {
    public TEVoCamera(int cType, Context context, CameraBase.CameraListener cameraListener, Handler handler, CameraBase.CameraObserver observer) {
        super(cType, context, cameraListener, handler, observer);
    }

    /**
     * Factory that always returns a new instance.
     */
    public static TEVoCamera create(int cameratype, Context context, CameraBase.CameraListener cameraListener, Handler handler, CameraBase.CameraObserver observer) {
        return new TEVoCamera(cameratype, context, cameraListener, handler, observer);
    }
}
