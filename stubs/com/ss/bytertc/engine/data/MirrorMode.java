// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): local preview mirroring.
package com.ss.bytertc.engine.data;

public enum MirrorMode {
    MIRROR_MODE_OFF(0),
    MIRROR_MODE_ON(1);

    private final int value;

    MirrorMode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The constant of that value, else the first. */
    public static MirrorMode fromId(int id) {
        for (MirrorMode item : values()) {
            if (item.value == id) {
                return item;
            }
        }
        return values()[0];
    }
}
