/*
 * Names a group of media entities and lets it cross a Parcel. writeToParcel writes name, count,
 * then the typed media list, and the Parcel constructor reads them back in that same order, so
 * both must change together. count is set only directly or from a parcel; addMedias leaves it
 * unchanged. createFromParcel, addMedias and writeToParcel first ask PatchProxy to handle the call
 * and, when isSupported, return its result or skip their own body.
 */
package com.bytedance.bdp.appbase.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;

public class BdpFolder implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String name;
    public int count;
    /**
     * Starts empty; the Parcel constructor replaces it with the list read from the parcel.
     */
    ArrayList<BdpMediaEntity> medias = new ArrayList<>();

    /**
     * Returns the field itself, so callers' edits change this folder.
     */
    public ArrayList<BdpMediaEntity> getMedias() {
        return medias;
    }

    public BdpFolder(String name) {
        this.name = name;
    }

    public BdpFolder(Parcel in) {
        name = in.readString();
        count = in.readInt();
        medias = in.createTypedArrayList(BdpMediaEntity.CREATOR);
    }

    public static final Parcelable.Creator<BdpFolder> CREATOR = new Parcelable.Creator<BdpFolder>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public BdpFolder createFromParcel(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 12502);
            if (result.isSupported) {
                return (BdpFolder) result.result;
            }
            return new BdpFolder(in);
        }

        @Override
        public BdpFolder[] newArray(int size) {
            return new BdpFolder[size];
        }
    };

    public void addMedias(BdpMediaEntity media) {
        if (PatchProxy.proxy(new Object[]{media}, this, changeQuickRedirect, false, 12504).isSupported) {
            return;
        }
        medias.add(media);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 12503).isSupported) {
            return;
        }
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeTypedList(medias);
    }
}
