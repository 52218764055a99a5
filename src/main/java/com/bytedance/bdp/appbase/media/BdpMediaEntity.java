package com.bytedance.bdp.appbase.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture or video found by the media picker: file path, name, time, type (3 is a video), size,
 * media-store id and parent folder; whether the original (uncompressed) file was asked for.
 * Parcelable, so the preview pages and folders can carry it.
 */
public class BdpMediaEntity implements Parcelable {
    public String path;
    public String name;
    public long time;
    public int mediaType;
    public long size;
    public int id;
    public String parentDir;
    public boolean isOriginal;

    public BdpMediaEntity(String path, String name, long time, int mediaType, long size, int id, String parentDir) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.mediaType = mediaType;
        this.size = size;
        this.id = id;
        this.parentDir = parentDir;
    }

    protected BdpMediaEntity(Parcel in) {
        path = in.readString();
        name = in.readString();
        time = in.readLong();
        mediaType = in.readInt();
        size = in.readLong();
        id = in.readInt();
        parentDir = in.readString();
        isOriginal = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(time);
        dest.writeInt(mediaType);
        dest.writeLong(size);
        dest.writeInt(id);
        dest.writeString(parentDir);
        dest.writeInt(isOriginal ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BdpMediaEntity> CREATOR = new Creator<BdpMediaEntity>() {
        @Override
        public BdpMediaEntity createFromParcel(Parcel in) {
            return new BdpMediaEntity(in);
        }

        @Override
        public BdpMediaEntity[] newArray(int size) {
            return new BdpMediaEntity[size];
        }
    };
}
