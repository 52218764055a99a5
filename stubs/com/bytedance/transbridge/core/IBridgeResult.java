// Stand-in for the TransBridge core SDK: the result of one bridge call.
package com.bytedance.transbridge.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public interface IBridgeResult<T> {
    enum ResultType { JSON, STANDARD }

    int code();

    String message();

    T data();

    EnumSet<ResultType> type();

    JsonElement toJson();

    Map<String, Object> toMap();

    class BridgeResultStub implements IBridgeResult<JsonElement> {
        private final int code;
        private final String message;
        private final JsonElement data;

        BridgeResultStub(int code, String message, JsonElement data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        public static IBridgeResult createBridgeResult(int code, String message, JsonElement data) {
            return new BridgeResultStub(code, message, data);
        }

        public int code() { return code; }

        public String message() { return message; }

        public JsonElement data() { return data; }

        public EnumSet<ResultType> type() { return EnumSet.of(ResultType.JSON); }

        public JsonElement toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("code", code);
            json.addProperty("message", message);
            json.add("data", data);
            return json;
        }

        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("code", code);
            map.put("message", message);
            map.put("data", data);
            return map;
        }
    }
}
