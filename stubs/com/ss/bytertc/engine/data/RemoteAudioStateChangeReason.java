// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): why a remote audio stream changed state.
package com.ss.bytertc.engine.data;

public enum RemoteAudioStateChangeReason {
    REMOTE_AUDIO_STATE_CHANGE_REASON_INTERNAL(0),
    REMOTE_AUDIO_STATE_CHANGE_REASON_NETWORK_CONGESTION(1),
    REMOTE_AUDIO_STATE_CHANGE_REASON_REMOTE_MUTED(2);

    private final int value;

    RemoteAudioStateChangeReason(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The constant of that value, else the first. */
    public static RemoteAudioStateChangeReason fromId(int id) {
        for (RemoteAudioStateChangeReason item : values()) {
            if (item.value == id) {
                return item;
            }
        }
        return values()[0];
    }
}
