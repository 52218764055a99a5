/*
 * Builds a TECamera backed by a vendor SDK object. The constructor tries to create that object and
 * records in a static flag whether the SDK is usable. create reads the flag right after
 * construction and returns null when it is cleared. Because the flag is static, it reflects the
 * most recent construction.
 */
package com.ss.android.ttvecamera;

import android.content.Context;
import android.os.Handler;

public class TEXmV2Camera extends TECamera {
    private com.xiaomi.a.a.c mMiCamera;
    /**
     * This flag is written by every constructor call and is shared by all instances.
     */
    private static boolean sdkEnabled = true;

    public TEXmV2Camera(int cType, Context context, CameraBase.CameraListener cameraListener, Handler handler, CameraBase.CameraObserver observer) {
        super(cType, context, cameraListener, handler, observer);
        try {
            mMiCamera = new com.xiaomi.a.a.c(mContext);
        } catch (Exception e) {
            Logger2.warn("TEXmV2Camera", "new miCamera failed, " + e.getMessage());
            sdkEnabled = false;
            return;
        }
        // The flag is set again on each successful construction, so one earlier failure does not
        // disable later instances.
        sdkEnabled = true;
        if (mMiCamera == null) {
            Logger2.warn("TEXmV2Camera", "miCamera instance is null");
            sdkEnabled = false;
            return;
        }
        // When this check returns false the object is kept, but the flag is cleared so that create
        // returns null.
        if (!mMiCamera.b()) {
            Logger2.warn("TEXmV2Camera", "mMiCamera sdk is not enable");
            sdkEnabled = false;
        }
    }

    public static TEXmV2Camera create(int cType, Context context, CameraBase.CameraListener cameraListener, Handler handler, CameraBase.CameraObserver observer) {
        TEXmV2Camera veCamera = new TEXmV2Camera(cType, context, cameraListener, handler, observer);
        // The instance is always constructed first and then dropped when the flag is cleared.
        if (sdkEnabled) {
            return veCamera;
        } else {
            return null;
        }
    }
}
