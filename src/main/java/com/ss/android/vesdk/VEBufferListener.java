/*
 * onBuffer hands over one frame's bytes with format, type, width and height.
 */
package com.ss.android.vesdk;

import java.nio.ByteBuffer;

/**
 * 接收视频帧buffer的回调接口；
 */
public interface VEBufferListener {

    /**
     * Returns a boolean result to the caller that delivers the frame.
     */
    boolean onBuffer(final ByteBuffer buffer, final int pixFormat, final int type, final int width, final int height);
}
