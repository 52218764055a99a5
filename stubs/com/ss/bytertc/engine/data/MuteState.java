// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): whether a stream is muted.
package com.ss.bytertc.engine.data;

public enum MuteState {
    MUTE_STATE_OFF(0),
    MUTE_STATE_ON(1);

    private final int value;

    MuteState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The constant of that value, else the first. */
    public static MuteState fromId(int id) {
        for (MuteState item : values()) {
            if (item.value == id) {
                return item;
            }
        }
        return values()[0];
    }
}
