/*
 * Holds one report choice: a type code and text that Gson fills from the "type" and "text" JSON
 * keys, plus a checked flag. The item can pass between Android components as a Parcel.
 */
package com.ss.android.newmedia.activity.social;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReportItem implements Parcelable {
    @SerializedName("type")
    public int type;

    @SerializedName("text")
    public String text;

    /**
     * Starts unchecked, and is written to parcels as one byte: 1 for true, 0 for false.
     */
    public boolean checked = false;

    public ReportItem() {
    }


    public static final Creator<ReportItem> CREATOR = new Creator<ReportItem>() {
        @Override
        public ReportItem createFromParcel(Parcel source) {
            return new ReportItem(source);
        }

        @Override
        public ReportItem[] newArray(int size) {
            return new ReportItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.text);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order writeToParcel writes (int, string, byte); if one order changes and
     * the other doesn't, the fields are misread.
     */
    protected ReportItem(Parcel in) {
        this.type = in.readInt();
        this.text = in.readString();
        this.checked = in.readByte() != 0;
    }
}
