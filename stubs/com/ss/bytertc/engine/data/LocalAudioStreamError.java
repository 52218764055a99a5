// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): local audio stream error.
package com.ss.bytertc.engine.data;

public enum LocalAudioStreamError {
    LOCAL_AUDIO_STREAM_ERROR_OK(0),
    LOCAL_AUDIO_STREAM_ERROR_FAILURE(1),
    LOCAL_AUDIO_STREAM_ERROR_DEVICE_NO_PERMISSION(2);

    private final int value;

    LocalAudioStreamError(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The constant of that value, else the first. */
    public static LocalAudioStreamError fromId(int id) {
        for (LocalAudioStreamError item : values()) {
            if (item.value == id) {
                return item;
            }
        }
        return values()[0];
    }
}
