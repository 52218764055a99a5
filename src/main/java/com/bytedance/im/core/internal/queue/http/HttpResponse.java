/*
 * Carries the result of a request: status code, message, raw bytes and a decoded Response proto.
 * It is built through the nested Builder, which fills one private HttpResponse in place and
 * returns it from build(). isSuccessful judges the status code alone.
 */
package com.bytedance.im.core.internal.queue.http;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.proto.Response;

public final class HttpResponse {
    private byte[] data;
    private int code;
    private String msg;
    private Response body;

    private HttpResponse() {
    }

    public Response getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * True only for codes 200 through 299: 204 passes, while 300 and 199 fail. A response whose
     * code() was never set keeps the int default 0 and also fails.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private HttpResponse response = new HttpResponse();

        /**
         * Returns the same object on every call, so later setter calls on this Builder change a
         * response already handed out.
         */
        public HttpResponse build() {
            return response;
        }

        public Builder body(Response body) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{body}, this, changeQuickRedirect, false, 27722);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            response.body = body;
            return this;
        }

        public Builder data(byte[] data) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 27720);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            response.data = data;
            return this;
        }

        public Builder msg(String msg) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 27719);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            response.msg = msg;
            return this;
        }

        public Builder code(int code) {
            // The int is boxed into an Integer so it fits the Object[] passed to the proxy; a
            // supported proxy result skips the assignment.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(code)}, this, changeQuickRedirect, false,
                    27721);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            response.code = code;
            return this;
        }
    }
}
