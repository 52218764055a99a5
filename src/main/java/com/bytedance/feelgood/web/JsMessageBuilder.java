/*
 * Builds the JSON reply sent back into the web page: obtain a builder, chain setCallbackId and
 * putParam, then call toJsonString to get text carrying a code, the callback id and the parameter
 * object.
 */
package com.bytedance.feelgood.web;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public final class JsMessageBuilder {

    public static ChangeQuickRedirect patchRedirect;
    public String callbackId;
    public JSONObject params;
    /**
     * Sent as "code"; it stays 0 unless a caller assigns it.
     */
    public int code = 0;

    private JsMessageBuilder() {
    }

    public static JsMessageBuilder obtain() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, patchRedirect, true, 21970);
        if (proxy.isSupported) {
            return (JsMessageBuilder) proxy.result;
        }
        return new JsMessageBuilder();
    }

    public String toJsonString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 21972);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("__callback_id", callbackId);
            // org.json drops a key whose value is null, so with no callback id or no params those
            // keys are absent; id "7" plus result true gives code 0, __callback_id "7" and
            // __params {"result":true}.
            json.put("__params", params);
            return json.toString();
        } catch (Throwable cause) {

        }
        return null;
    }

    public JsMessageBuilder setCallbackId(String callbackId) {
        this.callbackId = callbackId;
        return this;
    }

    public JsMessageBuilder putParam(String key, Object value) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, value}, this, patchRedirect, false, 21971);
        if (proxy.isSupported) {
            return (JsMessageBuilder) proxy.result;
        }
        // Empty keys and null values are ignored, and params is created only on the first accepted
        // put, so a builder with no params sends none.
        if (!TextUtils.isEmpty(key) && value != null) {
            if (params == null) {
                params = new JSONObject();
            }
            try {
                params.putOpt(key, value);
            } catch (Throwable cause) {

            }
        }
        return this;
    }

}
