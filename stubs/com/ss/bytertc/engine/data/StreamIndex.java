// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): which stream of a user: main (camera/mic) or screen.
package com.ss.bytertc.engine.data;

public enum StreamIndex {
    STREAM_INDEX_MAIN(0),
    STREAM_INDEX_SCREEN(1);

    private final int value;

    StreamIndex(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The constant of that value, else the first. */
    public static StreamIndex fromId(int id) {
        for (StreamIndex item : values()) {
            if (item.value == id) {
                return item;
            }
        }
        return values()[0];
    }
}
