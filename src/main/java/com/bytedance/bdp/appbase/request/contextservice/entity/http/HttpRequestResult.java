/*
 * Carries the outcome of one HTTP request (success flag, id, status code, headers, body data,
 * failure cause and extra prefetch details) and can be sent through a Parcel. Negative status
 * codes from ErrorStatusCode mark local failures, and the timeout, network-error and size checks
 * combine those codes with the type or text of failThrowable. isRequestTimeout(Throwable) passes
 * the throwable's toString and message to the String overload, then recurses into its cause. The
 * Parcel constructor must read fields in exactly the order that writeToParcel writes them.
 */
package com.bytedance.bdp.appbase.request.contextservice.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.bdp.appbase.request.contextservice.entity.RequestData;
import com.bytedance.bdp.appbase.request.contextservice.entity.RequestHeaders;
import com.bytedance.bdp.bdpbase.util.ClassLoaderUtil;
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.IOException;
import java.io.InputStream;

public final class HttpRequestResult implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set independently of statusCode; isRequestSuccessful looks only at the code, so the two can
     * disagree.
     */
    public boolean success;
    public int requestId;
    public int statusCode;
    public RequestData data;
    public RequestHeaders headers;
    public Throwable failThrowable;
    public String responseType;
    public String message;
    /**
     * body, contentLength and failThrowable are not written to a Parcel, so a result read from one
     * has them null or zero.
     */
    public InputStream body;
    public long contentLength;

    private BdpNetworkMetric profile;
    private ExtraParam extraParam;

    /**
     * Negative codes sit outside the HTTP range, so none of them passes isRequestSuccessful.
     */
    public static final class ErrorStatusCode {
        public static final int EXCEED_MAX_SIZE = -2;
        public static final int REQUEST_TIME_OUT = -3;
        public static final int NETWORK_ERROR = -4;
    }

    public static final class ExtraParam implements Parcelable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Shared instance with both fields set to -1, returned by getExtraParam when no extraParam
         * is set; its fields are public, so a write through it is seen by every such result.
         */
        public static final ExtraParam DEFAULT = new ExtraParam(-1, -1);
        public int prefetchDetail;
        public int prefetchStatus;

        public String toString() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13092);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
            return "{prefetchStatus: " + this.prefetchStatus + ", prefetchDetail: " + this.prefetchDetail + '}';
        }

        public static final Parcelable.Creator<ExtraParam> CREATOR = new Parcelable.Creator<ExtraParam>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.os.Parcelable.Creator
            public ExtraParam createFromParcel(Parcel parcel) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 13091);
                if (proxy.isSupported) {
                    return (ExtraParam) proxy.result;
                }
                return new ExtraParam(parcel);
            }

            @Override // android.os.Parcelable.Creator
            public ExtraParam[] newArray(int i) {
                return new ExtraParam[i];
            }
        };

        public ExtraParam(int prefetchStatus, int prefetchDetail) {
            this.prefetchStatus = prefetchStatus;
            this.prefetchDetail = prefetchDetail;
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int i) {
            if (!PatchProxy.proxy(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 13093).isSupported) {
                parcel.writeInt(this.prefetchStatus);
                parcel.writeInt(this.prefetchDetail);
            }
        }

        /**
         * Reads prefetchStatus, then prefetchDetail, the same order in which writeToParcel writes
         * them.
         */
        public ExtraParam(Parcel parcel) {
            this.prefetchStatus = parcel.readInt();
            this.prefetchDetail = parcel.readInt();
        }
    }

    /**
     * True only for codes 200 through 299; for example, 204 passes, while 304 and every negative
     * error code fail.
     */
    public boolean isRequestSuccessful() {
        return this.statusCode >= 200 && this.statusCode < 300;
    }

    /**
     * Either code -2 or an OutOfMemoryError stored as failThrowable counts.
     */
    public boolean isExceedMaxSize() {
        return this.statusCode == -2 || (this.failThrowable instanceof OutOfMemoryError);
    }

    /**
     * Falls back to DEFAULT instead of null, so callers can read prefetchStatus without a null
     * check; toString still prints the raw field, which may be null.
     */
    public final ExtraParam getExtraParam() {
        return this.extraParam == null ? ExtraParam.DEFAULT : this.extraParam;
    }

    public boolean isRequestTimeout() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13098);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Code -3 answers at once; otherwise the failure cause is inspected, for example a
        // throwable whose toString reads "java.net.SocketTimeoutException: connect timed out"
        // contains both words and counts.
        return this.statusCode == -3 || isRequestTimeout(this.failThrowable);
    }

    public boolean isNetworkError() {
        // Any IOException subclass stored as failThrowable counts, so a timeout exception such as
        // SocketTimeoutException makes both this check and isRequestTimeout true.
        return this.statusCode == -4 || (this.failThrowable instanceof IOException);
    }

    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13096);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Prints data and headers through their own toString, so body bytes and the stack trace of
        // the failure cause are not shown.
        return "{success: " + this.success + ", requestId: " + this.requestId + ", statusCode: " + this.statusCode + ", data: " + this.data + ", header: " + this.headers + ", responseType: " + this.responseType + ", message: " + this.message + ", failThrowable: " + this.failThrowable + ", extraParam: " + this.extraParam + '}';
    }

    public HttpRequestResult(int requestId) {
        this.requestId = requestId;
    }

    public HttpRequestResult(int requestId, boolean success, int statusCode, RequestHeaders requestHeaders, RequestData requestData, String responseType) {
        this.requestId = requestId;
        this.success = success;
        this.statusCode = statusCode;
        this.data = requestData;
        this.headers = requestHeaders;
        this.responseType = responseType;
    }

    /**
     * Creates an empty BdpNetworkMetric on the first call and keeps it, so later calls return the
     * same instance, and a Parcel written after that first call carries it.
     */
    public final BdpNetworkMetric getProfile() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13095);
        if (proxy.isSupported) {
            return (BdpNetworkMetric) proxy.result;
        }
        if (this.profile == null) {
            this.profile = new BdpNetworkMetric();
        }
        return this.profile;
    }

    public final void setProfile(BdpNetworkMetric profile) {
        this.profile = profile;
    }

    // A text counts as a timeout when it mentions both "time" and "out".
    private boolean isRequestTimeout(String text) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 13094);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // toLowerCase uses the default locale, and the words may appear anywhere in the text; for
        // example, "Read timed out" becomes "read timed out" and matches.
        return text != null && text.toLowerCase().contains("time") && text.toLowerCase().contains("out");
    }

    private boolean isRequestTimeout(Throwable throwable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 13099);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The recursion ends at a throwable whose getCause returns null, and at each level
        // toString is checked before getMessage.
        return throwable != null && (isRequestTimeout(throwable.toString()) || isRequestTimeout(throwable.getMessage()) || isRequestTimeout(throwable.getCause()));
    }

    /**
     * readParcelable uses the application class loader so that headers, data, profile and
     * extraParam can be rebuilt; each comes back null if it was written as null.
     */
    public HttpRequestResult(Parcel parcel) {
        this.success = parcel.readByte() != 0;
        this.requestId = parcel.readInt();
        this.statusCode = parcel.readInt();
        this.responseType = parcel.readString();
        this.headers = (RequestHeaders) parcel.readParcelable(ClassLoaderUtil.getApplicationClassLoader());
        this.data = (RequestData) parcel.readParcelable(ClassLoaderUtil.getApplicationClassLoader());
        this.message = parcel.readString();
        this.profile = (BdpNetworkMetric) parcel.readParcelable(ClassLoaderUtil.getApplicationClassLoader());
        this.extraParam = (ExtraParam) parcel.readParcelable(ClassLoaderUtil.getApplicationClassLoader());
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        if (!PatchProxy.proxy(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 13097).isSupported) {
            // The boolean travels as one byte, 1 for true and 0 for false, matching the readByte
            // != 0 test in the Parcel constructor.
            parcel.writeByte(this.success ? (byte) 1 : 0);
            parcel.writeInt(this.requestId);
            parcel.writeInt(this.statusCode);
            parcel.writeString(this.responseType);
            parcel.writeParcelable(this.headers, i);
            parcel.writeParcelable(this.data, i);
            parcel.writeString(this.message);
            parcel.writeParcelable(this.profile, i);
            parcel.writeParcelable(this.extraParam, i);
        }
    }

    public static final Parcelable.Creator<HttpRequestResult> CREATOR = new Parcelable.Creator<HttpRequestResult>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // android.os.Parcelable.Creator
        public HttpRequestResult createFromParcel(Parcel parcel) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 13090);
            if (proxy.isSupported) {
                return (HttpRequestResult) proxy.result;
            }
            return new HttpRequestResult(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public HttpRequestResult[] newArray(int i) {
            return new HttpRequestResult[i];
        }
    };
}
