package com.bytedance.im.sugar.a;

/**
 * An upload that failed or was cancelled: the message uuid and the attachment's index.
 */
public class UploadFailInfo {
    private final String uuid;
    private final int index;

    public UploadFailInfo(String uuid, int index) {
        this.uuid = uuid;
        this.index = index;
    }

    public String getUuid() { return uuid; }

    public int getIndex() { return index; }
}
