// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): one I420 video frame handed to a video sink.
package com.ss.bytertc.engine.mediaio;

import java.nio.ByteBuffer;

public class RTCVideoFrame {
    public ByteBuffer buffer;
    public int stride;
    public int height;
    public int rotation;
    public int format;
    public int buffer_type;
}
