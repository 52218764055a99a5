// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): where an engine hands decoded or captured frames.
package com.ss.bytertc.engine.mediaio;

import android.opengl.EGLContext;

public interface IVideoSink {
    boolean onInitialize();

    boolean onStart();

    void onStop();

    void onDispose();

    void consumeVideoFrame(RTCVideoFrame frame);

    int getBufferType();

    int getPixelFormat();

    EGLContext getEGLContextHandle();
}
