/*
 * Holds the parts of an outgoing request: url, path, media type, raw bytes and a Request proto
 * body. Its constructor is private, so values can only be set through the nested Builder. The
 * Builder creates one HttpRequest up front, and each setter writes straight into it and returns
 * the Builder for chaining. build() hands back that same instance.
 */
package com.bytedance.im.core.internal.queue.http;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.proto.Request;

public final class HttpRequest {
    private String url;
    private byte[] data;
    private String mediaType;
    private String path;
    private Request body;

    private HttpRequest() {
    }

    public Request getBody() {
        return body;
    }

    public byte[] getData() {
        return data;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Every build() call returns the one instance created with this Builder. Two builds from one
     * Builder give the same object, and setters called after build() still change a request
     * already returned.
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private HttpRequest request = new HttpRequest();

        public HttpRequest build() {
            return request;
        }

        public Builder url(String url) {
            // When PatchProxy.proxy reports isSupported, its result is returned instead of running
            // the setter, and the field stays unchanged; the same guard opens each proxied method
            // below.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 27714);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            request.url = url;
            return this;
        }

        public Builder data(byte[] data) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 27715);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            request.data = data;
            return this;
        }

        public Builder mediaType(String mediaType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{mediaType}, this, changeQuickRedirect, false, 27713);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            request.mediaType = mediaType;
            return this;
        }

        public Builder path(String path) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 27717);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            request.path = path;
            return this;
        }

        /**
         * Reads the url set so far without building, so it gives null until url() has been called,
         * unless the proxy supplies a value.
         */
        public String getUrl() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27716);
            if (result.isSupported) {
                return (String) result.result;
            }
            return request.url;
        }

        public Builder body(Request body) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{body}, this, changeQuickRedirect, false, 27718);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            request.body = body;
            return this;
        }
    }
}
