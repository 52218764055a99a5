// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): where the engine's video comes from.
package com.ss.bytertc.engine.data;

public enum VideoSourceType {
    VIDEO_SOURCE_TYPE_EXTERNAL,
    VIDEO_SOURCE_TYPE_INTERNAL
}
