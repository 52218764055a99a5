// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): state of an audio mixing.
package com.ss.bytertc.engine.data;

public enum AudioMixingState {
    AUDIO_MIXING_STATE_PRELOADED(0),
    AUDIO_MIXING_STATE_PLAYING(1),
    AUDIO_MIXING_STATE_PAUSED(2),
    AUDIO_MIXING_STATE_STOPPED(3),
    AUDIO_MIXING_STATE_FAILED(4),
    AUDIO_MIXING_STATE_FINISHED(5);

    private final int value;

    AudioMixingState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The constant of that value, else the first. */
    public static AudioMixingState fromId(int id) {
        for (AudioMixingState item : values()) {
            if (item.value == id) {
                return item;
            }
        }
        return values()[0];
    }
}
