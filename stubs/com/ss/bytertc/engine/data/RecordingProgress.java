// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): how far a local recording is.
package com.ss.bytertc.engine.data;

public class RecordingProgress {
    public long duration;
    public long fileSize;
}
