/*
 * Holds one mini app's display and jump data and moves it between processes as a Parcelable.
 * writeToParcel and the Parcel constructor use the same field order: appId, appName, icon, three
 * booleans as bytes, versionType, location, ttId, path. Any field added must go at the same
 * position in both, or every later field reads the wrong value.
 */
package com.tt.miniapp.game.more.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * @description: 捕虾结构体 entity
 */

public class MGMetaInfoDataEntity implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fields default to empty strings, but Parcel.readString can restore null if null was written.
     */
    public String appId = "";
    public String appName = "";
    public String icon = "";
    public boolean isLocalTest = false;
    public boolean isLandScape = false;
    public boolean isGame = false;

    /**
     * 传进来用的是： {@link SchemaInfo.VersionType#name()}
     */
    public String versionType = SchemaInfo.VersionType.current.name();
    public String location = "";
    public String ttId = "";
    public String path = "";

    public MGMetaInfoDataEntity() {
    }

    public MGMetaInfoDataEntity(Parcel in) {
        appId = in.readString();
        appName = in.readString();
        icon = in.readString();
        // Each boolean is one byte, and any nonzero value reads as true.
        isLocalTest = in.readByte() != 0;
        isLandScape = in.readByte() != 0;
        isGame = in.readByte() != 0;
        versionType = in.readString();
        location = in.readString();
        ttId = in.readString();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 73467).isSupported) {
            return;
        }
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(icon);
        dest.writeByte((byte) (isLocalTest ? 1 : 0));
        dest.writeByte((byte) (isLandScape ? 1 : 0));
        dest.writeByte((byte) (isGame ? 1 : 0));
        dest.writeString(versionType);
        dest.writeString(location);
        dest.writeString(ttId);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray supplies typed arrays of
     * the given size.
     */
    public static final Creator<MGMetaInfoDataEntity> CREATOR = new Creator<MGMetaInfoDataEntity>() {
        @Override
        public MGMetaInfoDataEntity createFromParcel(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 73466);
            if (result.isSupported) {
                return (MGMetaInfoDataEntity) result.result;
            }
            return new MGMetaInfoDataEntity(in);
        }

        @Override
        public MGMetaInfoDataEntity[] newArray(int size) {
            return new MGMetaInfoDataEntity[size];
        }
    };
}
