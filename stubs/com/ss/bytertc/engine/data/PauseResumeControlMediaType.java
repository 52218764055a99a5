// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): which media a pause or resume of subscriptions affects.
package com.ss.bytertc.engine.data;

public enum PauseResumeControlMediaType {
    RTC_PAUSE_RESUME_CONTROL_MEDIA_TYPE_AUDIO(0),
    RTC_PAUSE_RESUME_CONTROL_MEDIA_TYPE_VIDEO(1),
    RTC_PAUSE_RESUME_CONTROL_MEDIA_TYPE_VIDEO_AND_AUDIO(2);

    private final int value;

    PauseResumeControlMediaType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The constant of that value, else the first. */
    public static PauseResumeControlMediaType fromId(int id) {
        for (PauseResumeControlMediaType item : values()) {
            if (item.value == id) {
                return item;
            }
        }
        return values()[0];
    }
}
