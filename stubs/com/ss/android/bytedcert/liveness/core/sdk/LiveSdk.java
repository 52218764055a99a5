// Stand-in for the liveness SDK (camera, face detection and video recorder). A plain stand-in: no
// camera is opened and nothing is detected; when the reading ends (setFinished(true) after a
// recording), it leaves a placeholder recording in the cache, names it in ImageCapture and moves
// the host to the preview, as the SDK's recorder does.
package com.ss.android.bytedcert.liveness.core.sdk;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.ss.android.bytedcert.activities.VideoCheckCallback;
import com.ss.android.bytedcert.manager.ImageCapture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LiveSdk {
    public interface LiveCallback {
        void onSizeChanged(int width, int height);
    }

    public int initStatus;
    private final Context context;
    private boolean recording;
    private boolean recorded;

    public LiveSdk(Context context, LiveCallback callback, GLSurfaceView surfaceView, Bundle params, boolean video) {
        this.context = context;
    }

    public int setParams(Bundle params) {
        return 0;
    }

    public int reset() {
        recording = false;
        recorded = false;
        return 0;
    }

    public void start() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void release() {
        recording = false;
    }

    public void reload() {
        reset();
    }

    public void restart() {
        reset();
    }

    public void setRecording(boolean on) {
        if (recording && !on) {
            recorded = true;
        }
        recording = on;
    }

    public void setFinished(boolean finished) {
        if (!finished || !recorded) {
            return;
        }
        recorded = false;
        File video = new File(context.getCacheDir(), "bytedcert/face_live.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 0});
        } catch (IOException e) {
            return;
        }
        ImageCapture.getInstance().faceImageData = video.getPath();
        if (context instanceof VideoCheckCallback) {
            ((VideoCheckCallback) context).hideLoading();
            ((VideoCheckCallback) context).showFragment("fragment_play", 0);
        }
    }
}
