// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): a local recording's file.
package com.ss.bytertc.engine.data;

public class RecordingInfo {
    public String filePath;
    public int width;
    public int height;
}
