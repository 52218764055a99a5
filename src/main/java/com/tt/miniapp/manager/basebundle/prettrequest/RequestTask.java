/*
 * Describes one HTTP request: url, method, response type, headers, body and two option flags held
 * in ExtraParam. A task is made by the constructor or by the nested Builder; ExtraParam has its
 * own Builder. The constructor replaces null headers with an empty map, and getExtraParam turns a
 * null extraParam into ExtraParam.DEFAULT, so neither reaches callers as null. The fields are
 * final, but the headers map is kept by reference.
 */
package com.tt.miniapp.manager.basebundle.prettrequest;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

public final class RequestTask {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final Map<String, String> headers;
    public final String method;
    public final String data;
    /**
     * May be null; read it through getExtraParam rather than directly.
     */
    private final ExtraParam extraParam;
    public final String responseType;
    public final String url;
    /**
     * Gives DEFAULT, with both flags false, when no ExtraParam was supplied.
     */
    public final ExtraParam getExtraParam() {
        if (this.extraParam == null) {
            return ExtraParam.DEFAULT;
        }
        return this.extraParam;
    }

    /**
     * Prints the raw extraParam field, so an unset one shows as null rather than the DEFAULT
     * values.
     */
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 74283);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{url: ");
        stringBuilder.append(this.url);
        stringBuilder.append(", method: ");
        stringBuilder.append(this.method);
        stringBuilder.append(", data: ");
        stringBuilder.append(this.data);
        stringBuilder.append(", header: ");
        stringBuilder.append(this.headers);
        stringBuilder.append(", responseType: ");
        stringBuilder.append(this.responseType);
        stringBuilder.append(", extraParam: ");
        stringBuilder.append(this.extraParam);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * Only headers gets a null check; url, method, responseType and data are stored as given, null
     * included.
     */
    public RequestTask(String url, String method, String responseType, Map<String, String> headers, String data, ExtraParam extraParam) {
        this.url = url;
        this.method = method;
        this.responseType = responseType;
        // A fresh empty HashMap keeps headers non-null; a non-null map is stored as the caller's
        // own object, so later changes to it show up in this task.
        if (headers == null) {
            headers = new HashMap<>();
        }
        this.headers = headers;
        this.data = data;
        this.extraParam = extraParam;
    }

    public static final class ExtraParam {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The fallback that getExtraParam returns for a null extraParam.
         */
        public static final ExtraParam DEFAULT = new ExtraParam(false, false);
        public final boolean appendHostCookie;
        public final boolean usePrefetchCache;

        public String toString() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 74282);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{usePrefetchCache: ");
            stringBuilder.append(this.usePrefetchCache);
            stringBuilder.append(", appendHostCookie: ");
            stringBuilder.append(this.appendHostCookie);
            stringBuilder.append("}");
            return stringBuilder.toString();
        }

        public ExtraParam(boolean usePrefetchCache, boolean appendHostCookie) {
            this.usePrefetchCache = usePrefetchCache;
            this.appendHostCookie = appendHostCookie;
        }

        /**
         * Both flags start false, so build() with no setter calls gives a new instance equal in
         * values to DEFAULT.
         */
        public static final class Builder {
            public static ChangeQuickRedirect changeQuickRedirect;
            private boolean appendHostCookie;
            private boolean usePrefetchCache;

            public static Builder create() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 74281);
                if (proxy.isSupported) {
                    return (Builder) proxy.result;
                }
                return new Builder();
            }

            /**
             * Each call makes a new ExtraParam from the current flags, so one builder can produce
             * several.
             */
            public ExtraParam build() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 74280);
                if (proxy.isSupported) {
                    return (ExtraParam) proxy.result;
                }
                return new ExtraParam(this.usePrefetchCache, this.appendHostCookie);
            }

            public Builder appendHostCookie(boolean appendHostCookie) {
                this.appendHostCookie = appendHostCookie;
                return this;
            }

            public Builder usePrefetchCache(boolean usePrefetchCache) {
                this.usePrefetchCache = usePrefetchCache;
                return this;
            }
        }
    }

    /**
     * The url and method are fixed when the builder is made; every other part is optional and
     * stays null until set, which RequestTask then turns into an empty header map or, through
     * getExtraParam, DEFAULT.
     */
    public static final class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String data;
        /**
         * Public, unlike the other parts, so it can be set directly as well as through
         * extraParam().
         */
        public ExtraParam extraParam;
        private Map<String, String> headers;
        private String responseType;
        private final String method;
        private final String url;

        public Builder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public static Builder create(String url, String method) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, method}, null, changeQuickRedirect, true, 74279);
            if (proxy.isSupported) {
                return (Builder) proxy.result;
            }
            return new Builder(url, method);
        }

        public RequestTask build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 74278);
            if (proxy.isSupported) {
                return (RequestTask) proxy.result;
            }
            // Repeated calls give separate tasks that share this builder's headers map object when
            // one was set; with none set, each task gets its own empty map.
            return new RequestTask(this.url, this.method, this.responseType, this.headers, this.data, this.extraParam);
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public Builder extraParam(ExtraParam extraParam) {
            this.extraParam = extraParam;
            return this;
        }

        /**
         * The map is kept by reference, not copied, and passes the same way into every built task.
         */
        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder responseType(String responseType) {
            this.responseType = responseType;
            return this;
        }
    }
}
