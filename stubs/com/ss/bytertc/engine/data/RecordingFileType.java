// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): a local recording's file type.
package com.ss.bytertc.engine.data;

public enum RecordingFileType {
    RECORD_FILE_TYPE_AAC(0),
    RECORD_FILE_TYPE_MP4(1);

    private final int value;

    RecordingFileType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The constant of that value, else the first. */
    public static RecordingFileType fromId(int id) {
        for (RecordingFileType item : values()) {
            if (item.value == id) {
                return item;
            }
        }
        return values()[0];
    }
}
