/*
 * Carries one ad entry (id, type, status and two flags) that parseAd builds from a JSONObject and
 * that Android can pass between components as a Parcelable. writeToParcel and the Parcel
 * constructor are a pair that must handle the same fields in the same order.
 */
package com.tt.miniapp.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class AdModel implements Parcelable {
    /**
     * Android uses this to rebuild instances; createFromParcel hands the parcel to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<AdModel> CREATOR = new Parcelable.Creator<AdModel>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public AdModel createFromParcel(Parcel parcel) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 69500);
            return proxy.isSupported ? (AdModel) proxy.result : new AdModel(parcel);
        }

        @Override
        public AdModel[] newArray(int i) {
            return new AdModel[i];
        }
    };
    public static final String TAG = "AdModel";
    public static ChangeQuickRedirect changeQuickRedirect;
    public String adid;
    public boolean isAllowedInLive = false;
    public boolean newUserProtectFlag = false;
    public int status;
    public String type;

    public int describeContents() {
        return 0;
    }

    public AdModel() {
    }

    /**
     * Reads in the order writeToParcel writes: adid, type, status, then the two flags as bytes
     * where only 1 means true; changing one side without the other scrambles the fields.
     */
    public AdModel(Parcel parcel) {
        this.adid = parcel.readString();
        this.type = parcel.readString();
        this.status = parcel.readInt();
        this.newUserProtectFlag = parcel.readByte() == 1;
        this.isAllowedInLive = parcel.readByte() == 1;
    }

    /**
     * Missing keys fall back to org.json defaults, "" for strings and 0 for ints; for example
     * {"adid":"a1","status":2,"is_allowed_in_live":1} yields adid "a1", type "", status 2 and
     * isAllowedInLive true. newUserProtectFlag is never read from JSON and stays false. A null
     * argument throws inside the try, is logged, and the default-filled model is still returned
     * rather than null.
     */
    public static AdModel parseAd(JSONObject jSONObject) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jSONObject}, null, changeQuickRedirect, true, 69502);
        if (proxy.isSupported) {
            return (AdModel) proxy.result;
        }
        AdModel adModel = null;
        try {
            adModel = new AdModel();
            adModel.adid = jSONObject.optString("adid");
            adModel.type = jSONObject.optString("type");
            adModel.status = jSONObject.optInt("status");
            // Only the int 1 counts as allowed; 0, 2 or a missing key give false.
            adModel.isAllowedInLive = jSONObject.optInt("is_allowed_in_live") == 1;
        } catch (Exception e) {
            BdpLogger.e("AdModel", e);
        }
        return adModel;
    }

    public void writeToParcel(Parcel parcel, int i) {
        if (!PatchProxy.proxy(new Object[]{parcel, new Integer(i)}, this, changeQuickRedirect, false, 69501).isSupported) {
            parcel.writeString(this.adid);
            parcel.writeString(this.type);
            parcel.writeInt(this.status);
            parcel.writeByte(this.newUserProtectFlag ? (byte) 1 : 0);
            parcel.writeByte(this.isAllowedInLive ? (byte) 1 : 0);
        }
    }
}
