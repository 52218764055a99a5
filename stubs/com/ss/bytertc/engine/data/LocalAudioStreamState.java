// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): state of the local audio stream.
package com.ss.bytertc.engine.data;

public enum LocalAudioStreamState {
    LOCAL_AUDIO_STREAM_STATE_STOPPED(0),
    LOCAL_AUDIO_STREAM_STATE_RECORDING(1),
    LOCAL_AUDIO_STREAM_STATE_ENCODING(2),
    LOCAL_AUDIO_STREAM_STATE_FAILED(3);

    private final int value;

    LocalAudioStreamState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The constant of that value, else the first. */
    public static LocalAudioStreamState fromId(int id) {
        for (LocalAudioStreamState item : values()) {
            if (item.value == id) {
                return item;
            }
        }
        return values()[0];
    }
}
