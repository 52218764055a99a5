// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): which simulcast layer of a video to receive, and with what priority.
package com.ss.bytertc.engine;

public class SubscribeVideoConfig {
    public final int videoIndex;
    public final int priority;

    public SubscribeVideoConfig(int videoIndex, int priority) {
        this.videoIndex = videoIndex;
        this.priority = priority;
    }
}
