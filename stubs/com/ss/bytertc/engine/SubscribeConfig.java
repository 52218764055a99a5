// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): what a subscription takes of a stream.
package com.ss.bytertc.engine;

public class SubscribeConfig {
    public boolean isScreen;
    public boolean subVideo;
    public boolean subAudio;
    public int videoIndex;
}
