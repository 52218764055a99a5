/*
 * Describes one HTTP request that can cross process boundaries through an Android Parcel, together
 * with its cancellation state. HttpRequestTask holds the fixed request fields and an ExtraParam of
 * transport options. Both are made through nested fluent builders or rebuilt from a Parcel, and
 * each writeToParcel must write fields in exactly the order its Parcel constructor reads them. At
 * runtime a task moves once from INITED to either FINISH or CANCEL, and setCall stores the network
 * call that cancel aborts. Most methods first ask PatchProxy.proxy, and when it reports
 * isSupported they return its result instead of running their own body.
 */
package com.bytedance.bdp.appbase.request.contextservice.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.bdp.appbase.network.BdpFromSource;
import com.bytedance.bdp.appbase.network.IBdpNetCall;
import com.bytedance.bdp.appbase.request.contextservice.entity.RequestData;
import com.bytedance.bdp.appbase.request.contextservice.entity.RequestHeaders;
import com.bytedance.bdp.bdpbase.util.ClassLoaderUtil;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class HttpRequestTask implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final int taskId;
    public final String url;
    public final String method;
    public final String responseType;
    public final RequestHeaders header;
    public final RequestData requestData;
    /**
     * May be null; read it through getExtraParam, which substitutes the shared DEFAULT instance.
     */
    private final ExtraParam extraParam;


    public final ExtraParam getExtraParam(){
        return extraParam == null ? ExtraParam.DEFAULT : extraParam;
    }

    /**
     * Lifecycle states held in status. The only moves are INITED to CANCEL and INITED to FINISH,
     * and neither is ever undone.
     */
    public static final int INITED = 0;
    public static final int CANCEL = 1;
    public static final int FINISH = 2;
    /**
     * Neither status nor call is written to a Parcel, so a task rebuilt from one starts INITED
     * with no call.
     */
    private int status = INITED;
    private IBdpNetCall call = null;

    public boolean isCancel() {
        return status == CANCEL;
    }

    /**
     * Marks the task done only if it is still INITED, and returns false once it is finished or
     * cancelled. Whichever of finish and cancel runs first decides the outcome, and the other
     * becomes a no-op returning false.
     */
    public boolean finish() {
        if (status != INITED) {
            return false;
        }
        status = FINISH;
        return true;
    }

    public boolean cancel() {
        // When the proxy reports isSupported, its Boolean is returned and none of the state logic
        // below runs; the same guard precedes the other proxied methods.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13111);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (status != INITED) {
            return false;
        }
        // Status is set before the call is aborted, so isCancel already reports true while
        // call.cancel runs.
        status = CANCEL;
        // Only a call already stored by setCall is aborted here. With no call stored, cancelling
        // just flips the status.
        if (call != null) {
            call.cancel();
        }
        return true;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13110);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Prints extraParam as stored, so a null field shows as null rather than the DEFAULT that
        // getExtraParam would return.
        return  "{taskId: " + taskId +
                ", url: " + url +
                ", method: " + method +
                ", data: " + requestData +
                ", header: " + header +
                ", responseType: " + responseType +
                ", extraParam: " + extraParam + "}"
                ;
    }

    /**
     * Stores the in-flight network call so a later cancel can abort it; the status is not checked
     * here.
     */
    public void setCall(IBdpNetCall call) {
        this.call = call;
    }


    /**
     * Per-request transport options. They are fixed after construction apart from
     * innerMiniAppHostCookie, timeout and allowMaxFileSize, which stay public and assignable.
     */
    public static final class ExtraParam implements Parcelable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Arguments follow constructor order, so DEFAULT has appendHostCookie and enableCache true
         * and every other flag false. Its timeout is -1, fromSource comes from
         * FromSource.empty.getValue(), and allowMaxFileSize is Long.MAX_VALUE.
         */
        public static final ExtraParam DEFAULT = new ExtraParam(
                false, false, false, false,
                false, true, false, -1L,
                true, BdpRequest.FromSource.empty.getValue(),  Long.MAX_VALUE
        );

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13108);
            if (result.isSupported) {
                return (String) result.result;
            }
            // innerMiniAppHostCookie is left out of this text.
            return "{isDeveloperRequest: " + isDeveloperRequest + ", usePrefetchCache: " + usePrefetchCache
                    + ", appendHostCookie: " + appendHostCookie + ", useCloud: " + useCloud + ", " + "withCommonParams: " + withCommonParams
                    + ", withHttpDns: " + withHttpDns
                    + ", useTTNetWithHostParams: " + useTTNetWithHostParams
                    + ", timeout: " + timeout + ", enableCache: " + enableCache + ", from: " + fromSource  + ", allowMaxFileSize: " + allowMaxFileSize + "}";
        }

        public final boolean isDeveloperRequest; // 是否是原生HTTP请求
        public final boolean usePrefetchCache; // 是否使用预请求缓存功能
        public final boolean useCloud; // 是否走Cloud通道

        public final boolean withCommonParams; // 是否附加公参
        public final boolean withHttpDns; // 是否开启httpDns

        public final boolean appendHostCookie; // 是否自动拼上Host所在的域名的Cookie
        /**
         * Neither argument constructor sets it, so it stays empty unless assigned afterwards or
         * read from a Parcel.
         */
        public String innerMiniAppHostCookie = "";

        public final boolean useTTNetWithHostParams; // 无公参,仅走ttnet
        public final String fromSource; // 来源信息

        /**
         * Boxed, like allowMaxFileSize. writeToParcel unboxes both with writeLong, so each must be
         * non-null before the options are parcelled.
         */
        public Long timeout;
        public final boolean enableCache;

        /**
         * 允许的最大文件大小
         */
        public Long allowMaxFileSize;


        /**
         * Reads in the exact order writeToParcel writes: six flag bytes, the host cookie string,
         * the TTNet flag, timeout, enableCache, fromSource, then allowMaxFileSize. This differs
         * from the field declaration order, so a new field must go at the same position in both
         * methods.
         */
        public ExtraParam(Parcel in) {
            // Each flag is one byte, and any non-zero value reads as true.
            isDeveloperRequest = in.readByte() != 0;
            usePrefetchCache = in.readByte() != 0;
            useCloud = in.readByte() != 0;
            withCommonParams = in.readByte() != 0;
            withHttpDns = in.readByte() != 0;
            appendHostCookie = in.readByte() != 0;
            innerMiniAppHostCookie = in.readString();
            useTTNetWithHostParams = in.readByte() != 0;
            timeout = in.readLong();
            enableCache = in.readByte() != 0;
            fromSource = in.readString();
            allowMaxFileSize = in.readLong();

        }

        /**
         * Booleans are written as byte 1 or 0. A null timeout or allowMaxFileSize throws
         * NullPointerException here when it is unboxed.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (PatchProxy.proxy(new Object[]{dest, flags}, this, changeQuickRedirect, false, 13109).isSupported) {
                return;
            }
            dest.writeByte((byte) (isDeveloperRequest ? 1 : 0));
            dest.writeByte((byte) (usePrefetchCache ? 1 : 0));
            dest.writeByte((byte) (useCloud ? 1 : 0));
            dest.writeByte((byte) (withCommonParams ? 1 : 0));
            dest.writeByte((byte) (withHttpDns ? 1 : 0));
            dest.writeByte((byte) (appendHostCookie ? 1 : 0));
            dest.writeString(innerMiniAppHostCookie);
            dest.writeByte((byte) (useTTNetWithHostParams ? 1 : 0));
            dest.writeLong(timeout);
            dest.writeByte((byte) (enableCache ? 1 : 0));
            dest.writeString(fromSource);
            dest.writeLong(allowMaxFileSize);
        }

        /**
         * 0 declares that no file descriptors are among the written values.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds options through the Parcel constructor, so the read order follows
         * writeToParcel.
         */
        public static final Creator<ExtraParam> CREATOR = new Creator<ExtraParam>() {
            @Override
            public ExtraParam createFromParcel(Parcel in) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 13103);
                if (result.isSupported) {
                    return (ExtraParam) result.result;
                }
                return new ExtraParam(in);
            }

            @Override
            public ExtraParam[] newArray(int size) {
                return new ExtraParam[size];
            }
        };

        /**
         * DEFAULT and Builder.build both pass arguments by position, so reordering these booleans
         * would silently change what each of them produces.
         */
        public ExtraParam(boolean isDeveloperRequest, boolean usePrefetchCache, boolean useCloud,
                           boolean withCommonParams, boolean withHttpDns, boolean appendHostCookie, boolean useTTNetWithHostParams, Long timeout, boolean enableCache, String fromSource, Long allowMaxFileSize) {
            this.isDeveloperRequest = isDeveloperRequest;
            this.usePrefetchCache = usePrefetchCache;
            this.useCloud = useCloud;
            this.withCommonParams = withCommonParams;
            this.withHttpDns = withHttpDns;
            this.appendHostCookie = appendHostCookie;
            this.useTTNetWithHostParams = useTTNetWithHostParams;
            this.timeout = timeout;
            this.enableCache = enableCache;
            this.fromSource = fromSource;
            this.allowMaxFileSize = allowMaxFileSize;
        }

        /**
         * Fluent builder for ExtraParam; every setter returns the same instance so calls can be
         * chained before build. Unset fields keep Java defaults: false flags and null timeout and
         * fromSource, while allowMaxFileSize starts at Long.MAX_VALUE. A builder-made instance
         * therefore differs from DEFAULT, for example with appendHostCookie and enableCache false
         * and timeout null instead of -1.
         */
        @SuppressWarnings("all")
        public static final class Builder {
            public static ChangeQuickRedirect changeQuickRedirect;

            public static Builder create() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13104);
                if (result.isSupported) {
                    return (Builder) result.result;
                }
                return new Builder();
            }

            public Builder() {
            }

            private boolean isDeveloperRequest = false;
            private boolean usePrefetchCache;
            private boolean useCloud;
            private boolean withCommonParams;
            private boolean withHttpDns;
            private boolean appendHostCookie;
            private boolean useTTNetWithHostParams;
            private String fromSource;
            private Long timeout;
            private boolean enableCache;
            private Long allowMaxFileSize = Long.MAX_VALUE;

            /**
             * Each call makes a new ExtraParam from the current fields, so one builder can produce
             * several instances.
             */
            public ExtraParam build() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13105);
                if (result.isSupported) {
                    return (ExtraParam) result.result;
                }
                return new ExtraParam(isDeveloperRequest, usePrefetchCache, useCloud, withCommonParams, withHttpDns, appendHostCookie, useTTNetWithHostParams, timeout, enableCache, fromSource, allowMaxFileSize);
            }

            public Builder isDeveloperRequest(boolean isDeveloperRequest) {
                this.isDeveloperRequest = isDeveloperRequest;
                return this;
            }

            public Builder usePrefetchCache(boolean usePrefetchCache) {
                this.usePrefetchCache = usePrefetchCache;
                return this;
            }

            public Builder useCloud(boolean useCloud) {
                this.useCloud = useCloud;
                return this;
            }

            public Builder withCommonParams(boolean withCommonParams) {
                this.withCommonParams = withCommonParams;
                return this;
            }

            public Builder withHttpDns(boolean withHttpDns) {
                this.withHttpDns = withHttpDns;
                return this;
            }

            public Builder appendHostCookie(boolean appendHostCookie) {
                this.appendHostCookie = appendHostCookie;
                return this;
            }

            public Builder useTTNetWithHostParams(boolean useTTNetWithHostParams) {
                this.useTTNetWithHostParams = useTTNetWithHostParams;
                return this;
            }

            public Builder timeout(Long timeout) {
                this.timeout = timeout;
                return this;
            }

            public Builder enableCache(boolean enableCache) {
                this.enableCache = enableCache;
                return this;
            }

            /**
             * Stores the constant's name() rather than getValue() as DEFAULT does. A null source
             * throws NullPointerException.
             */
            public Builder fromSource(BdpRequest.FromSource source) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 13106);
                if (result.isSupported) {
                    return (Builder) result.result;
                }
                this.fromSource = source.name();
                return this;
            }

            /**
             * Stores source.name() for the BdpFromSource type, like the overload above.
             */
            public Builder fromSource(BdpFromSource source) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 13107);
                if (result.isSupported) {
                    return (Builder) result.result;
                }
                this.fromSource = source.name();
                return this;
            }

            public Builder allowMaxFileSize(Long allowMaxFileSize) {
                this.allowMaxFileSize = allowMaxFileSize;
                return this;
            }
        }

    }

    public HttpRequestTask(Parcel in) { // 读取顺序必须与 writeToParcel 的写入顺序一致
        taskId = in.readInt();
        // A null url or method read from the Parcel becomes an empty string. responseType is kept
        // as read and may be null.
        String str = in.readString();
        url = str == null?"":str;
        str = in.readString();
        method = str == null?"":str;

        responseType = in.readString();
        // Nested values load with the application class loader. Unlike the other constructor, a
        // null header stays null here.
        header = in.readParcelable(ClassLoaderUtil.getApplicationClassLoader());
        requestData = in.readParcelable(ClassLoaderUtil.getApplicationClassLoader());
        // extraParam may come back null; getExtraParam covers that case.
        extraParam = in.readParcelable(ClassLoaderUtil.getApplicationClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes taskId, url, method, responseType, header, requestData and extraParam in that order.
     * writeParcelable records each nested object's class so readParcelable can rebuild it, and a
     * null nested value round-trips as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, flags}, this, changeQuickRedirect, false, 13112).isSupported) {
            return;
        }
        dest.writeInt(taskId);
        dest.writeString(url);
        dest.writeString(method);
        dest.writeString(responseType);
        dest.writeParcelable(header, flags);
        dest.writeParcelable(requestData, flags);
        dest.writeParcelable(extraParam, flags);
    }

    /**
     * Rebuilds a task through the Parcel constructor; newArray only allocates an empty typed
     * array.
     */
    public static final Creator<HttpRequestTask> CREATOR = new Creator<HttpRequestTask>() {
        @Override
        public HttpRequestTask createFromParcel(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 13100);
            if (result.isSupported) {
                return (HttpRequestTask) result.result;
            }
            return new HttpRequestTask(in);
        }

        @Override
        public HttpRequestTask[] newArray(int size) {
            return new HttpRequestTask[size];
        }
    };


    /**
     * A null header is replaced by RequestHeaders built from an empty string, so header is
     * non-null for tasks made here. requestData and extraParam are kept as given, including null.
     */
    public HttpRequestTask(int taskId, String url, String method,
                    String responseType, RequestHeaders header, RequestData requestData, ExtraParam extraParam) {
        this.taskId = taskId;
        this.url = url;
        this.method = method;
        this.responseType = responseType;
        if (header == null) {
            this.header = new RequestHeaders("");
        } else {
            this.header = header;
        }
        this.requestData = requestData;
        this.extraParam = extraParam;
    }

    /**
     * Fluent builder for HttpRequestTask, with url and method fixed at construction and the rest
     * optional. taskId defaults to 0. An unset headers becomes an empty RequestHeaders, and an
     * unset extraParam reads as ExtraParam.DEFAULT through getExtraParam.
     */
    @SuppressWarnings("all")
    public static final class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int taskId = 0;

        private final String url;
        private final String method;
        private String responseType;
        private RequestData requestData;
        private RequestHeaders headers;
        public ExtraParam extraParam;

        /**
         * Returns a new builder unless the proxy supplies one.
         */
        public static Builder create(String url, String method) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{url, method}, null, changeQuickRedirect, true, 13101);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            return new Builder(url, method);
        }

        public Builder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public HttpRequestTask build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13102);
            if (result.isSupported) {
                return (HttpRequestTask) result.result;
            }
            // Hands the fields to the constructor, where a null headers value is replaced.
            return new HttpRequestTask(taskId, url, method, responseType, headers, requestData, extraParam);
        }

        public Builder taskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder responseType(String responseType) {
            this.responseType = responseType;
            return this;
        }

        /**
         * Passing null here leaves getExtraParam returning DEFAULT.
         */
        public Builder extraParam(ExtraParam extraParam) {
            this.extraParam = extraParam;
            return this;
        }

        public Builder headers(RequestHeaders headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Stored as given with no null check; a null body passes through as requestData.
         */
        public Builder data(RequestData data) {
            this.requestData = data;
            return this;
        }


    }

}
