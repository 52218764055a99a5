/*
 * Wraps an untyped argument container, which may be a Map, a JSONObject or null, and reads keyed
 * values from it through typed accessors. Missing or mistyped values log an error and return a
 * default. Each accessor first asks PatchProxy whether a hotfix patch handles the call, and
 * returns the patch's result if so. getValue does the lookup and coercion, the typed getters
 * supply their defaults, and getBox wraps nested values so that lookups can chain. When prefix is
 * set, it is prepended to every logged message.
 */
package com.quatetix.rtc.engine;

import android.util.Log;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTCTypeBox {
    // Hotfix redirect; when a patch supports a method, its result replaces the method body.
    public static ChangeQuickRedirect changeQuickRedirect;

    public final Object value;

    public String prefix;

    public RTCTypeBox(Object value) {
        this.value = value;
    }

    private String prependPrefix(String origin) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{origin}, this, changeQuickRedirect, false, 550);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // A null or empty prefix leaves the message as is; otherwise the prefix goes on its own
        // line, so "join" gives "join\nError: Miss Arguments".
        if (prefix != null && prefix.length() > 0) {
            return prefix + "\n" + origin;
        }
        return origin;
    }

    public <T> T getValue(String key, T defaultVal, Class<T> clazz) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, defaultVal, clazz}, this, changeQuickRedirect, false, 555);
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }
        // A null container only logs and returns the default, so a box built around null reads as
        // all defaults.
        if (value == null) {
            Log.e("RTCTypeBox", prependPrefix("Error: Miss Arguments"));
            return defaultVal;
        }
        Object argObj = null;
        if (value instanceof Map) {
            argObj = ((Map<?, ?>) value).get(key);
        } else if (value instanceof JSONObject) {
            argObj = ((JSONObject) value).opt(key);
        } else {
            // Unlike a missing key, an unsupported container type is not softened into a default
            // and propagates as an exception.
            throw new ClassCastException();
        }
        // Covers an absent key and also a Map entry whose value is null.
        if (argObj == null) {
            Log.e("RTCTypeBox", prependPrefix("Error: Miss Argument for Key: " + key));
            return defaultVal;
        }
        // An exact type match wins first; no numeric widening follows, so a Long read through
        // getInt falls through to the error log and returns 0.
        if (clazz.isInstance(argObj)) {
            return clazz.cast(argObj);
        }
        // Copies the elements one by one into a new ArrayList; the elements stay raw, so nested
        // JSONObjects are not converted.
        if (clazz == List.class && argObj instanceof JSONArray) {
            JSONArray array = (JSONArray) argObj;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.opt(i));
            }
            return clazz.cast(list);
        }
        // Any other non-null value becomes its toString, so 42 read as a String gives "42".
        if (clazz == String.class) {
            return clazz.cast(argObj.toString());
        }
        if (clazz == Boolean.class) {
            // Only "true" in any case, or "1", gives true; "yes" or 2 give false rather than the
            // default.
            return clazz.cast(Boolean.TRUE.toString().equalsIgnoreCase(argObj.toString())
                    || "1".equalsIgnoreCase(argObj.toString()));
        }
        Log.e("RTCTypeBox", prependPrefix("Error: The Class (" + clazz + ") of Argument (" + key + ") is Incorrect (" + argObj.getClass() + ")"));
        return defaultVal;
    }

    public byte[] getBytes(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 552);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
        // Returns an empty array when the key is missing or holds another type.
        return getValue(key, new byte[0], byte[].class);
    }

    public Integer getInt(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 553);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return getValue(key, 0, Integer.class);
    }

    public String getString(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 554);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return getValue(key, "", String.class);
    }

    public <T> List<T> getList(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 556);
        if (proxyResult.isSupported) {
            return (List<T>) proxyResult.result;
        }
        // The element type is not checked, so T is only as accurate as the caller's assumption.
        return (List<T>) getValue(key, Collections.emptyList(), List.class);
    }

    public JSONObject getJSONObject(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 557);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        // A nested JSONObject is returned as is; other values go through the Map path.
        Object nested = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        if (nested instanceof JSONObject) {
            return (JSONObject) nested;
        }
        // A Map value is copied into a new JSONObject; a missing key or a null container gives an
        // empty JSONObject.
        return new JSONObject(getValue(key, Collections.emptyMap(), Map.class));
    }

    public Boolean getBoolean(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 558);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return getValue(key, false, Boolean.class);
    }

    public RTCTypeBox getBox(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 559);
        if (proxyResult.isSupported) {
            return (RTCTypeBox) proxyResult.result;
        }
        Object box = null;
        if (value == null) {
            // A null container still yields a box rather than failing, keeping chained getBox
            // calls usable.
            return new RTCTypeBox(null);
        } else if (value instanceof Map) {
            box = ((Map<?, ?>) value).get(key);
        } else if (value instanceof JSONObject) {
            box = ((JSONObject) value).opt(key);
        }
        // A missing key or an unsupported container yields a box holding null; prefix is not
        // carried into the child box.
        return new RTCTypeBox(box);
    }
}
