// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): size and rotation of a video frame.
package com.ss.bytertc.engine.data;

public class VideoFrameInfo {
    public int width;
    public int height;
    public VideoRotation rotation = VideoRotation.VIDEO_ROTATION_0;

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
