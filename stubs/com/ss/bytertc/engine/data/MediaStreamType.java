// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): which media of a stream.
package com.ss.bytertc.engine.data;

public enum MediaStreamType {
    RTC_MEDIA_STREAM_TYPE_AUDIO(0),
    RTC_MEDIA_STREAM_TYPE_VIDEO(1),
    RTC_MEDIA_STREAM_TYPE_BOTH(2);

    private final int value;

    MediaStreamType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The constant of that value, else the first. */
    public static MediaStreamType fromId(int id) {
        for (MediaStreamType item : values()) {
            if (item.value == id) {
                return item;
            }
        }
        return values()[0];
    }
}
