// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): a stream a user publishes.
package com.ss.bytertc.engine;

public class RTCStream {
    public String userId;
    public boolean isScreen;
    public boolean hasVideo;
    public boolean hasAudio;
    /** The layers the stream offers. */
    public java.util.List<VideoStreamDescription> videoStreamDescriptions;
}
