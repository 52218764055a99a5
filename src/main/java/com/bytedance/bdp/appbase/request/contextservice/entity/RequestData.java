/*
 * Holds a request or response body as either text or raw bytes, and can cross process boundaries
 * as a Parcelable. getRawData turns whichever form is present into bytes, preferring the byte
 * array, while toString prints only the text form. Writing to and reading from a Parcel both use
 * the order string, then byte array, and CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.bytedance.bdp.appbase.request.contextservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public final class RequestData implements Parcelable {
    public final String stringData;
    public final byte[] bufferData;

    /**
     * Returns bufferData as is when it is set, else the text encoded with the platform default
     * charset, else an empty array, so the body path never returns null; for example, new
     * RequestData("ab") yields two bytes.
     */
    public byte[] getRawData() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13080);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        if (bufferData != null) {
            return bufferData;
        }
        if (stringData != null) {
            return stringData.getBytes();
        }
        return new byte[0];
    }

    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13078);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "{stringData: " + stringData + '}';
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    public RequestData(String stringData) {
        this.stringData = stringData;
        this.bufferData = null;
    }

    public RequestData(byte[] bufferData) {
        this.stringData = null;
        this.bufferData = bufferData;
    }

    public RequestData(String stringData, byte[] bufferData) {
        this.stringData = stringData;
        this.bufferData = bufferData;
    }

    /**
     * Reads fields in the same order that writeToParcel writes them; a null string or array
     * written there comes back as null.
     */
    public RequestData(Parcel parcel) {
        this.stringData = parcel.readString();
        this.bufferData = parcel.createByteArray();
    }

    /**
     * Stores the object's JSON text; a null object leaves both fields null, so getRawData then
     * returns an empty array.
     */
    public RequestData(JSONObject object) {
        this.stringData = object != null ? object.toString() : null;
        this.bufferData = null;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // When the proxy reports isSupported, nothing is written to the Parcel.
        if (!PatchProxy.proxy(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 13079).isSupported) {
            parcel.writeString(this.stringData);
            parcel.writeByteArray(this.bufferData);
        }
    }

    public static final Parcelable.Creator<RequestData> CREATOR = new Parcelable.Creator<RequestData>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // android.os.Parcelable.Creator
        public RequestData createFromParcel(Parcel parcel) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 13077);
            if (proxy.isSupported) {
                return (RequestData) proxy.result;
            }
            return new RequestData(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public RequestData[] newArray(int i) {
            return new RequestData[i];
        }
    };
}
