// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): one
// encoded video layer as this SDK version describes it: the size as a pair, frame rate, bitrate
// cap and encoder preference.
package com.ss.bytertc.engine;

import android.util.Pair;

public class VideoStreamDescription extends com.ss.bytertc.engine.data.VideoStreamDescription {
    public final Pair<Integer, Integer> videoSize;
    public final int encoderPreference;

    public VideoStreamDescription(int width, int height, int frameRate, int maxKbps, int encoderPreference) {
        super(width, height, frameRate, maxKbps);
        this.videoSize = new Pair<>(width, height);
        this.encoderPreference = encoderPreference;
    }
}
