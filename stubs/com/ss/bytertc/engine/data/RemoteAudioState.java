// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): state of a remote audio stream.
package com.ss.bytertc.engine.data;

public enum RemoteAudioState {
    REMOTE_AUDIO_STATE_STOPPED(0),
    REMOTE_AUDIO_STATE_STARTING(1),
    REMOTE_AUDIO_STATE_DECODING(2),
    REMOTE_AUDIO_STATE_FROZEN(3),
    REMOTE_AUDIO_STATE_FAILED(4);

    private final int value;

    RemoteAudioState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The constant of that value, else the first. */
    public static RemoteAudioState fromId(int id) {
        for (RemoteAudioState item : values()) {
            if (item.value == id) {
                return item;
            }
        }
        return values()[0];
    }
}
