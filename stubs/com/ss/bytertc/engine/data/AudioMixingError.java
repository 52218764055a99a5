// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): why an audio mixing failed.
package com.ss.bytertc.engine.data;

public enum AudioMixingError {
    AUDIO_MIXING_ERROR_OK(0),
    AUDIO_MIXING_ERROR_PRELOAD_FAILED(1),
    AUDIO_MIXING_ERROR_START_FAILED(2),
    AUDIO_MIXING_ERROR_ID_NOT_FOUND(3);

    private final int value;

    AudioMixingError(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The constant of that value, else the first. */
    public static AudioMixingError fromId(int id) {
        for (AudioMixingError item : values()) {
            if (item.value == id) {
                return item;
            }
        }
        return values()[0];
    }
}
