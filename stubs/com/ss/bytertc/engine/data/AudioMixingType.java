// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): where mixed audio goes.
package com.ss.bytertc.engine.data;

public enum AudioMixingType {
    AUDIO_MIXING_TYPE_PLAYOUT(0),
    AUDIO_MIXING_TYPE_PUBLISH(1),
    AUDIO_MIXING_TYPE_PLAYOUT_AND_PUBLISH(2);

    private final int value;

    AudioMixingType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The constant of that value, else the first. */
    public static AudioMixingType fromId(int id) {
        for (AudioMixingType item : values()) {
            if (item.value == id) {
                return item;
            }
        }
        return values()[0];
    }
}
