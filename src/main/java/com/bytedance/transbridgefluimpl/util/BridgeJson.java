/*
 * Provides one lazily built, shared Gson set up for bridge payloads, plus static helpers that
 * serialize and parse through it and read typed fields from a JsonObject with a fallback default.
 * The nested deserializers turn untyped JSON into maps, lists, strings, booleans and numbers,
 * where whole numbers come back as Long rather than Double. Two adapters convert org.json
 * JSONObject and JSONArray values by passing them through their text form, and a byte-array
 * adapter writes Base64 strings. Most methods first ask PatchProxy whether it supplies a result,
 * and return that result instead of running their own body when it does.
 */
package com.bytedance.transbridgefluimpl.util;

import android.util.Base64;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeJson {
    /**
     * Passed to the class's static PatchProxy.proxy calls, each of which also passes its own
     * integer id.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built Gson. setGson can overwrite it at any time.
     */
    private static volatile Gson sGsonInstance;

    /**
     * The first null check skips locking once the field is set. The second check, inside the class
     * lock, stops two threads that both saw null from each building a Gson.
     */
    public static Gson getInstance() {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 39448);
        if (_result.isSupported) {
            return (Gson) _result.result;
        }
        if (sGsonInstance == null) {
            synchronized (BridgeJson.class) {
                if (sGsonInstance == null) {
                    GsonBuilder builder = new GsonBuilder();
                    // These two adapters apply only when the requested type is exactly Map<String,
                    // Object> or List<Object>, as with fromJson(text, new TypeToken<Map<String,
                    // Object>>(){}.getType()). A request for the raw Map.class does not match and
                    // falls back to Gson's own handling.
                    builder.registerTypeAdapter(new TypeToken<Map<String, Object>>() {}.getType(), new MapDeserializerDoubleAsIntFix());
                    builder.registerTypeAdapter(new TypeToken<List<Object>>() {}.getType(), new ListDeserializerDoubleAsIntFix());
                    builder.registerTypeAdapter(JSONObject.class,new JSONObjectAdapter());
                    builder.registerTypeAdapter(JSONArray.class,new JSONArrayAdapter());
                    // Registered as a hierarchy adapter, so byte[] values and fields are written
                    // as one Base64 string instead of Gson's default array of numbers.
                    builder.registerTypeHierarchyAdapter(byte[].class, new ByteArrayToBase64TypeAdapter());
                    sGsonInstance = builder.create();
                }
            }
        }
        return sGsonInstance;
    }

    /**
     * Replaces the Gson used by every static helper, and a null argument is ignored. If this runs
     * before getInstance, getInstance finds the field already set and never builds the configured
     * instance, so none of the adapters above apply.
     */
    public void setGson(Gson gson) {
        if (gson == null) {
            return;
        }
        sGsonInstance = gson;
    }

    /**
     * Compares by identity with the JsonNull singleton and does not consult PatchProxy. isEmpty
     * instead accepts any JsonNull through isJsonNull.
     */
    public static boolean isNull(JsonElement el) {
        return el == null || el == JsonNull.INSTANCE;
    }

    public static boolean isEmpty(JsonElement el) {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{el}, null, changeQuickRedirect, true, 39462);
        if (_result.isSupported) {
            return (Boolean) _result.result;
        }
        return el == null || el.isJsonNull();
    }

    /**
     * Goes through the shared Gson, so any JSONObject, JSONArray or byte[] inside src uses the
     * adapters registered in getInstance.
     */
    public static String toJson(Object src) {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{src}, null, changeQuickRedirect, true, 39461);
        if (_result.isSupported) {
            return (String) _result.result;
        }
        return getInstance().toJson(src);
    }

    /**
     * Same conversion as toJson, but it stops at the JsonElement tree; for example, a byte[]
     * becomes a JsonPrimitive holding its Base64 text.
     */
    public static JsonElement toJsonElement(Object src) {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{src}, null, changeQuickRedirect, true, 39453);
        if (_result.isSupported) {
            return (JsonElement) _result.result;
        }
        return getInstance().toJsonTree(src);
    }

    public static <T> T fromJson(JsonElement json, Class<T> classOfT) {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{json, classOfT}, null, changeQuickRedirect, true, 39449);
        if (_result.isSupported) {
            return (T) _result.result;
        }
        return getInstance().fromJson(json, classOfT);
    }

    /**
     * Returns the value only when the key exists and holds an array. A missing key, JSON null or
     * any other kind of value gives null. jsonObject itself must be non-null, since get is called
     * on it directly.
     */
    public static JsonArray optJsonArray(JsonObject jsonObject, String key) {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{jsonObject, key}, null, changeQuickRedirect, true, 39450);
        if (_result.isSupported) {
            return (JsonArray) _result.result;
        }
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null) {
            return null;
        }
        if (!jsonElement.isJsonArray()) {
            return null;
        }
        return jsonElement.getAsJsonArray();
    }

    /**
     * Same lookup as optJsonArray, but for objects: a missing key, JSON null, an array or a
     * primitive all give null.
     */
    public static JsonObject optJsonObject(JsonObject jsonObject, String key) {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{jsonObject, key}, null, changeQuickRedirect, true, 39454);
        if (_result.isSupported) {
            return (JsonObject) _result.result;
        }
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null) {
            return null;
        }
        if (!jsonElement.isJsonObject()) {
            return null;
        }
        return jsonElement.getAsJsonObject();
    }

    /**
     * Every typed opt getter below goes through this lookup, so for each of them an absent key, a
     * JSON null, an object or an array all lead to their defaultValue.
     */
    public static JsonPrimitive optJsonPrimitive(JsonObject jsonObject, String key) {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{jsonObject, key}, null, changeQuickRedirect, true, 39463);
        if (_result.isSupported) {
            return (JsonPrimitive) _result.result;
        }
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null) {
            return null;
        }
        if (!jsonElement.isJsonPrimitive()) {
            return null;
        }
        return jsonElement.getAsJsonPrimitive();
    }

    /**
     * Parses the text with the shared Gson. Because a Class cannot carry type arguments, this
     * never selects the Map<String, Object> or List<Object> deserializers.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{json, classOfT}, null, changeQuickRedirect, true, 39455);
        if (_result.isSupported) {
            return (T) _result.result;
        }
        return getInstance().fromJson(json, classOfT);
    }

    /**
     * Passing a parameterized Type is how callers reach the Map<String, Object> and List<Object>
     * deserializers. The result is cast unchecked to whatever T the caller expects.
     */
    public static <T> T fromJson(String json, Type type) {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{json, type}, null, changeQuickRedirect, true, 39456);
        if (_result.isSupported) {
            return (T) _result.result;
        }
        return getInstance().fromJson(json, type);
    }

    /**
     * Only a real JSON boolean counts: the string "true" and the number 1 both fail isBoolean and
     * return defaultValue.
     */
    public static Boolean optBoolean(JsonObject jsonObject, String key, Boolean defaultValue) {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{jsonObject, key, defaultValue}, null, changeQuickRedirect, true, 39452);
        if (_result.isSupported) {
            return (Boolean) _result.result;
        }
        JsonPrimitive jsonPrimitive = optJsonPrimitive(jsonObject, key);
        if (jsonPrimitive == null) {
            return defaultValue;
        }
        if (!jsonPrimitive.isBoolean()) {
            return defaultValue;
        }
        return jsonPrimitive.getAsBoolean();
    }

    /**
     * A quoted number such as "1.5" is a string primitive, so it fails isNumber and yields
     * defaultValue rather than being parsed.
     */
    public static double optDouble(JsonObject jsonObject, String key, double defaultValue) {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{jsonObject, key, new Double(defaultValue)}, null, changeQuickRedirect, true, 39459);
        if (_result.isSupported) {
            return (Double) _result.result;
        }
        JsonPrimitive jsonPrimitive = optJsonPrimitive(jsonObject, key);
        if (jsonPrimitive == null) {
            return defaultValue;
        }
        if (!jsonPrimitive.isNumber()) {
            return defaultValue;
        }
        return jsonPrimitive.getAsDouble();
    }

    /**
     * Narrows through getAsFloat, so a value with more digits than float can hold comes back
     * rounded.
     */
    public static float optFloat(JsonObject jsonObject, String key, float defaultValue) {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{jsonObject, key, new Float(defaultValue)}, null, changeQuickRedirect, true, 39458);
        if (_result.isSupported) {
            return (Float) _result.result;
        }
        JsonPrimitive jsonPrimitive = optJsonPrimitive(jsonObject, key);
        if (jsonPrimitive == null) {
            return defaultValue;
        }
        if (!jsonPrimitive.isNumber()) {
            return defaultValue;
        }
        return jsonPrimitive.getAsFloat();
    }

    /**
     * Any fraction is dropped rather than rounded: 2.7 passes isNumber and getAsInt then gives 2.
     */
    public static int optInt(JsonObject jsonObject, String key, int defaultValue) {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{jsonObject, key, new Integer(defaultValue)}, null, changeQuickRedirect, true, 39457);
        if (_result.isSupported) {
            return (Integer) _result.result;
        }
        JsonPrimitive jsonPrimitive = optJsonPrimitive(jsonObject, key);
        if (jsonPrimitive == null) {
            return defaultValue;
        }
        if (!jsonPrimitive.isNumber()) {
            return defaultValue;
        }
        return jsonPrimitive.getAsInt();
    }

    /**
     * Returns a boxed Long, so a caller can pass null as defaultValue to detect an absent or
     * non-numeric field.
     */
    public static Long optLong(JsonObject jsonObject, String key, Long defaultValue) {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{jsonObject, key, defaultValue}, null, changeQuickRedirect, true, 39460);
        if (_result.isSupported) {
            return (Long) _result.result;
        }
        JsonPrimitive jsonPrimitive = optJsonPrimitive(jsonObject, key);
        if (jsonPrimitive == null) {
            return defaultValue;
        }
        if (!jsonPrimitive.isNumber()) {
            return defaultValue;
        }
        return jsonPrimitive.getAsLong();
    }

    /**
     * Numbers and booleans are not converted to text: a value of 5 fails isString and returns
     * defaultValue.
     */
    public static String optString(JsonObject jsonObject, String key, String defaultValue) {
        PatchProxyResult _result = PatchProxy.proxy(new Object[]{jsonObject, key, defaultValue}, null, changeQuickRedirect, true, 39451);
        if (_result.isSupported) {
            return (String) _result.result;
        }
        JsonPrimitive jsonPrimitive = optJsonPrimitive(jsonObject, key);
        if (jsonPrimitive == null) {
            return defaultValue;
        }
        if (!jsonPrimitive.isString()) {
            return defaultValue;
        }
        return jsonPrimitive.getAsString();
    }

    /**
     * Builds untyped maps by walking the JsonElement tree itself instead of using Gson's default
     * object handling, which reads every JSON number as Double.
     */
    public static class MapDeserializerDoubleAsIntFix implements JsonDeserializer<Map<String, Object>> {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Recurses through arrays and objects so that nested numbers get the same treatment.
         * Arrays become ArrayList, objects become LinkedTreeMap, which keeps key order, and JSON
         * null gives null.
         */
        public Object read(JsonElement in) {
            PatchProxyResult _result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 39447);
            if (_result.isSupported) {
                return _result.result;
            }
            if (in.isJsonArray()) {
                List<Object> list = new ArrayList<Object>();
                JsonArray arr = in.getAsJsonArray();
                for (JsonElement anArr : arr) {
                    list.add(read(anArr));
                }
                return list;
            } else if (in.isJsonObject()) {
                Map<String, Object> map = new LinkedTreeMap<>();
                JsonObject obj = in.getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entitySet = obj.entrySet();
                for (Map.Entry<String, JsonElement> entry : entitySet) {
                    map.put(entry.getKey(), read(entry.getValue()));
                }
                return map;
            } else if (in.isJsonPrimitive()) {
                JsonPrimitive prim = in.getAsJsonPrimitive();
                if (prim.isBoolean()) {
                    return prim.getAsBoolean();
                } else if (prim.isString()) {
                    return prim.getAsString();
                } else if (prim.isNumber()) {
                    // The check that follows compares the value read as double and as long. For 42
                    // these are 42.0 and 42, which are equal, so Long 42 is returned. For 2.5 they
                    // are 2.5 and 2, which differ, so Double 2.5 is returned. 3.0 written with a
                    // decimal point also comes back as Long 3.
                    Number num = prim.getAsNumber();
                    // Whole numbers become Long instead of Gson's default Double
                    if (num.doubleValue() == num.longValue()) {
                        return num.longValue();
                    } else {
                        return num.doubleValue();
                    }
                }
            }
            return null;
        }

        @Override
        public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            PatchProxyResult _result = PatchProxy.proxy(new Object[]{json, typeOfT, context}, this, changeQuickRedirect, false, 39446);
            if (_result.isSupported) {
                return (Map<String, Object>) _result.result;
            }
            // Casts read's result to Map, so the top-level element must be a JSON object. A
            // top-level array yields an ArrayList, and the cast fails with ClassCastException.
            return (Map<String, Object>) read(json);
        }
    }

    /**
     * Applies the same tree walk when List<Object> is requested, so objects nested inside the list
     * come back as maps holding Long or Double numbers.
     */
    public static class ListDeserializerDoubleAsIntFix implements JsonDeserializer<List> {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Mirrors MapDeserializerDoubleAsIntFix.read step for step. Keeping the two in step is
         * what makes maps and lists decode numbers the same way.
         */
        public Object read(JsonElement in) {
            PatchProxyResult _result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 39445);
            if (_result.isSupported) {
                return _result.result;
            }
            if (in.isJsonArray()) {
                List<Object> list = new ArrayList<Object>();
                JsonArray arr = in.getAsJsonArray();
                for (JsonElement anArr : arr) {
                    list.add(read(anArr));
                }
                return list;
            } else if (in.isJsonObject()) {
                Map<String, Object> map = new LinkedTreeMap<String, Object>();
                JsonObject obj = in.getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entitySet = obj.entrySet();
                for (Map.Entry<String, JsonElement> entry : entitySet) {
                    map.put(entry.getKey(), read(entry.getValue()));
                }
                return map;
            } else if (in.isJsonPrimitive()) {
                JsonPrimitive prim = in.getAsJsonPrimitive();
                if (prim.isBoolean()) {
                    return prim.getAsBoolean();
                } else if (prim.isString()) {
                    return prim.getAsString();
                } else if (prim.isNumber()) {
                    Number num = prim.getAsNumber();
                    // Whole numbers become Long instead of Gson's default Double
                    if (num.doubleValue() == num.longValue()) {
                        return num.longValue();
                    } else {
                        return num.doubleValue();
                    }
                }
            }
            return null;
        }

        @Override
        public List deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            PatchProxyResult _result = PatchProxy.proxy(new Object[]{json, typeOfT, context}, this, changeQuickRedirect, false, 39444);
            if (_result.isSupported) {
                return (List) _result.result;
            }
            // A top-level JSON object yields a LinkedTreeMap here, which fails the List cast with
            // ClassCastException.
            return (List) read(json);
        }
    }

    /**
     * Converts between org.json JSONObject and Gson trees by printing one form as JSON text and
     * parsing that text into the other. The result is a new structure, not a view over the input.
     */
    public static class JSONObjectAdapter implements
            JsonDeserializer<JSONObject>, JsonSerializer<JSONObject> {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public JSONObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            PatchProxyResult _result = PatchProxy.proxy(new Object[]{json, typeOfT, context}, this, changeQuickRedirect, false, 39443);
            if (_result.isSupported) {
                return (JSONObject) _result.result;
            }
            JSONObject jsonObject = null;
            // Malformed input is reported with printStackTrace, and the method returns null
            // instead of throwing. For example, a JSON array handed to this adapter fails
            // JSONObject parsing and gives null.
            if(json!=null){
                try {
                    jsonObject = new JSONObject(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonObject;
        }

        @Override
        public JsonElement serialize(JSONObject src, Type typeOfSrc, JsonSerializationContext context) {
            PatchProxyResult _result = PatchProxy.proxy(new Object[]{src, typeOfSrc, context}, this, changeQuickRedirect, false, 39442);
            if (_result.isSupported) {
                return (JsonElement) _result.result;
            }
            JsonElement jsonElement = null;
            if(src!=null){
                // JsonParser reads the text from JSONObject.toString back into a Gson JsonObject
                // tree.
                jsonElement = new JsonParser().parse(src.toString());
            }
            return jsonElement;
        }
    }

    /**
     * Uses the same text round trip as JSONObjectAdapter, but for JSONArray. A JSON object given
     * to deserialize fails to parse as an array, is logged, and yields null.
     */
    public static class JSONArrayAdapter implements
            JsonDeserializer<JSONArray>, JsonSerializer<JSONArray> {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public JSONArray deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            PatchProxyResult _result = PatchProxy.proxy(new Object[]{json, typeOfT, context}, this, changeQuickRedirect, false, 39440);
            if (_result.isSupported) {
                return (JSONArray) _result.result;
            }
            JSONArray jsonArray = null;
            if(json!=null){
                try {
                    jsonArray = new JSONArray(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonArray;
        }

        @Override
        public JsonElement serialize(JSONArray src, Type typeOfSrc, JsonSerializationContext context) {
            PatchProxyResult _result = PatchProxy.proxy(new Object[]{src, typeOfSrc, context}, this, changeQuickRedirect, false, 39441);
            if (_result.isSupported) {
                return (JsonElement) _result.result;
            }
            JsonElement jsonElement = null;
            if(src!=null){
                jsonElement = new JsonParser().parse(src.toString());
            }
            return jsonElement;
        }
    }

    /**
     * Private, so it is only reachable through the Gson built in getInstance. NO_WRAP keeps each
     * encoded array on one line with no line breaks.
     */
    private static class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            PatchProxyResult _result = PatchProxy.proxy(new Object[]{json, typeOfT, context}, this, changeQuickRedirect, false, 39439);
            if (_result.isSupported) {
                return (byte[]) _result.result;
            }
            // The element must be a string primitive: getAsString throws on an object or array,
            // and Base64.decode throws IllegalArgumentException on text that is not valid Base64.
            return Base64.decode(json.getAsString(), Base64.NO_WRAP);
        }

        @Override
        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            PatchProxyResult _result = PatchProxy.proxy(new Object[]{src, typeOfSrc, context}, this, changeQuickRedirect, false, 39438);
            if (_result.isSupported) {
                return (JsonElement) _result.result;
            }
            return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
        }
    }
}
