// Stand-in for the TransBridge core SDK: turns a channel call into a bridge call with JSON params.
package com.bytedance.transbridge.core;

import android.view.View;

import com.bytedance.methodchannel.MethodCall2;
import com.bytedance.methodchannel.MethodChannel2;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public abstract class AbsBridgetMethodCallHandler implements MethodChannel2.MethodCallHandler {
    public static class DefaultMethodCallHandler extends AbsBridgetMethodCallHandler {
        private final View view;
        private final IBridgeCall bridgeCall;

        public DefaultMethodCallHandler(View view, IBridgeCall bridgeCall) {
            this.view = view;
            this.bridgeCall = bridgeCall;
        }

        @Override
        public void onMethodCall(MethodCall2 call, MethodChannel2.Result result) {
            Object args = call.arguments();
            JsonElement json = args instanceof String ? JsonParser.parseString((String) args) : new Gson().toJsonTree(args);
            bridgeCall.call(call.name(), json.isJsonObject() ? json.getAsJsonObject() : new JsonObject(), view, result);
        }
    }
}
