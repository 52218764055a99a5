// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): the audio output route.
package com.ss.bytertc.engine.data;

public enum AudioPlaybackDevice {
    AUDIO_PLAYBACK_DEVICE_HEADSET(0),
    AUDIO_PLAYBACK_DEVICE_EARPIECE(1),
    AUDIO_PLAYBACK_DEVICE_SPEAKERPHONE(2),
    AUDIO_PLAYBACK_DEVICE_HEADSET_BLUETOOTH(3);

    private final int value;

    AudioPlaybackDevice(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The constant of that value, else the first. */
    public static AudioPlaybackDevice fromId(int id) {
        for (AudioPlaybackDevice item : values()) {
            if (item.value == id) {
                return item;
            }
        }
        return values()[0];
    }
}
