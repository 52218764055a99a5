/*
 * Stand-in for the Helium engine's camera contract: the host's camera that the engine asks for
 * frames (through a SurfaceTexture), pauses and resumes.
 */
package com.he;

import android.graphics.SurfaceTexture;
import android.util.Size;

public interface IPlatformCamera {
    void request(boolean isFacingBack, boolean noFallback, boolean rotated, int resolution, int pageId);

    void onSurfaceTextureReady(SurfaceTexture surfaceTexture);

    void autoFocus();

    void setZoom(float zoom);

    Size getCameraResolution();

    void pause(HeliumApp.StateCallback.CallType callType);

    void resume(HeliumApp.StateCallback.CallType callType);

    void dispose();

    void setCameraEventCallback(CameraEventCallback callback);

    interface CameraEventCallback {
        void onPause();

        void onResume(boolean success, String message);
    }
}
