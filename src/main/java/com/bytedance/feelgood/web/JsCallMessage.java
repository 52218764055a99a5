/*
 * Turns a JSON string from the web page into a message holding the callback id, function name,
 * parameter object and SDK field; parse is the only way to build one, since the constructor is
 * private.
 */
package com.bytedance.feelgood.web;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public final class JsCallMessage {

    public static ChangeQuickRedirect patchRedirect;
    public String callbackId;
    public String func;
    public JSONObject params;
    public String jsSdk;

    private JsCallMessage() {
    }

    public static JsCallMessage parse(String event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event}, null, patchRedirect, true, 21975);
        if (proxy.isSupported) {
            return (JsCallMessage) proxy.result;
        }
        try {
            JsCallMessage message = new JsCallMessage();
            // Missing string keys become "", a missing or non-object "__params" becomes null, and
            // malformed JSON is caught below so parse returns null.
            JSONObject json = new JSONObject(event);
            message.callbackId = json.optString("__callback_id");
            message.func = json.optString("func");
            message.params = json.optJSONObject("__params");
            message.jsSdk = json.optString("JSSDK");
            return message;
        } catch (Throwable cause) {
            cause.printStackTrace();
        }
        return null;
    }

}
