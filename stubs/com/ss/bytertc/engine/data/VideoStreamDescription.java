// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): one encoded video layer: size, frame rate and bitrate cap.
package com.ss.bytertc.engine.data;

public class VideoStreamDescription {
    public final int width;
    public final int height;
    public final int frameRate;
    public final int maxKbps;

    public VideoStreamDescription(int width, int height, int frameRate, int maxKbps) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.maxKbps = maxKbps;
    }
}
