// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): which camera captures.
package com.ss.bytertc.engine.data;

public enum CameraId {
    CAMERA_ID_FRONT(0),
    CAMERA_ID_BACK(1),
    CAMERA_ID_EXTERNAL(2);

    private final int value;

    CameraId(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The constant of that value, else the first. */
    public static CameraId fromId(int id) {
        for (CameraId item : values()) {
            if (item.value == id) {
                return item;
            }
        }
        return values()[0];
    }
}
