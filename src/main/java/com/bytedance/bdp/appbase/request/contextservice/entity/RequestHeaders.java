/*
 * Keeps HTTP headers as an ordered list of name/value pairs built from network headers, JSON text,
 * a JSONObject, a Map or a Parcel. Every constructor fills the list through one of the
 * generateHeaderList overloads, which skip null input and, for JSON and Map input, null keys.
 * toJson folds the list into a JSON object, and that JSON text is what writeToParcel sends and
 * what the Parcel constructor parses back. The replace methods clear the list before refilling it.
 */
package com.bytedance.bdp.appbase.request.contextservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class RequestHeaders implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Mutable and handed out directly by getHeaderList, so edits made by callers change this
     * object.
     */
    private final List<Header> headerList = new ArrayList();

    /**
     * key is fixed once the Header is built, while value is public and may be reassigned.
     */
    public static class Header {
        public final String key;
        public String value;

        public String getName() {
            return this.key;
        }

        public String getValue() {
            return this.value;
        }

        public Header(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public List<Header> getHeaderList() {
        return this.headerList;
    }

    /**
     * Builds the JSON by putting every header into a SandboxJsonObject in list order; how repeated
     * names are handled is left to that object's put.
     */
    public JSONObject toJson() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13089);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        int size = this.headerList.size();
        SandboxJsonObject sandboxJsonObject = new SandboxJsonObject();
        for (int i = 0; i < size; i++) {
            Header header = this.headerList.get(i);
            sandboxJsonObject.put(header.key, header.value);
        }
        return sandboxJsonObject.toJson();
    }

    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13085);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "{header: " + toJson() + "}";
    }

    public RequestHeaders(BdpNetHeaders bdpNetHeaders) {
        generateHeaderList(bdpNetHeaders);
    }

    public RequestHeaders(String s) {
        generateHeaderList(new SandboxJsonObject(s).toJson());
    }

    public RequestHeaders(JSONObject jsonObject) {
        generateHeaderList(new SandboxJsonObject(jsonObject).toJson());
    }

    public RequestHeaders(Map<String, String> map) {
        generateHeaderList(map);
    }

    /**
     * Reads the single string that writeToParcel wrote and parses it back, so the Parcel carries
     * headers only as JSON text.
     */
    public RequestHeaders(Parcel parcel) {
        generateHeaderList(new SandboxJsonObject(parcel.readString()).toJson());
    }

    private void generateHeaderList(JSONObject jsonObject) {
        // Leaves the list empty when the proxy reports isSupported or the object is null;
        // otherwise every non-null key is added with the value from optString, which renders
        // non-string values as text.
        if (!PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 13082).isSupported && jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (next != null) {
                    this.headerList.add(new Header(next, jsonObject.optString(next)));
                }
            }
        }
    }

    private void generateHeaderList(Map<String, String> map) {
        if (!PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 13083).isSupported) {
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Entries with a null key are dropped, but a null value is kept as a header
                    // whose value is null.
                    if (key != null) {
                        this.headerList.add(new Header(key, value));
                    }
                }
            }
        }
    }

    private void generateHeaderList(BdpNetHeaders bdpNetHeaders) {
        if (!PatchProxy.proxy(new Object[]{bdpNetHeaders}, this, changeQuickRedirect, false, 13084).isSupported && bdpNetHeaders != null) {
            // Copies each name and value into a new Header; unlike the JSON and Map paths, no key
            // is filtered out.
            for (BdpNetHeaders.Header header : bdpNetHeaders.getHeaderList()) {
                this.headerList.add(new Header(header.getName(), header.getValue()));
            }
        }
    }

    /**
     * Rebuilds the list from network headers; the list is emptied first, so passing a null list
     * leaves it empty and then throws.
     */
    public void replace(List<BdpNetHeaders.Header> list) {
        if (!PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 13086).isSupported) {
            this.headerList.clear();
            for (BdpNetHeaders.Header header : list) {
                this.headerList.add(new Header(header.getName(), header.getValue()));
            }
        }
    }

    /**
     * Copies the other object's Header references rather than making new Headers, so a later
     * change to a value through one object shows in the other; passing this same object empties
     * it, because its list is cleared before being copied.
     */
    public void replace(RequestHeaders requestHeaders) {
        if (!PatchProxy.proxy(new Object[]{requestHeaders}, this, changeQuickRedirect, false, 13088).isSupported) {
            this.headerList.clear();
            this.headerList.addAll(requestHeaders.headerList);
        }
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        if (PatchProxy.proxy(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 13087).isSupported) {
            return;
        }
        parcel.writeString(toJson().toString());
    }

    public static final Parcelable.Creator<RequestHeaders> CREATOR = new Parcelable.Creator<RequestHeaders>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // android.os.Parcelable.Creator
        public RequestHeaders createFromParcel(Parcel parcel) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 13081);
            if (proxy.isSupported) {
                return (RequestHeaders) proxy.result;
            }
            return new RequestHeaders(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public RequestHeaders[] newArray(int i) {
            return new RequestHeaders[i];
        }
    };
}
