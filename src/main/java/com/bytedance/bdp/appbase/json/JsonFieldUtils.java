/*
 * Reads fields from an org.json JSONObject by key, where a dotted key such as "a.b" walks into
 * nested objects unless ignorePath is set. has reports whether the field exists. opt reads it with
 * the optX accessor that matches the requested class and falls back to the default. It then runs
 * each supplied constraint in turn, and each one receives the previous one's output.
 */
package com.bytedance.bdp.appbase.json;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonFieldUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean has(JSONObject json, boolean ignorePath, String key) {
        // A supported PatchProxy redirect replaces the whole body; the boolean is passed boxed as
        // a Byte of 1 or 0.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json, new Byte(ignorePath ? (byte) 1 : 0), key}, null, changeQuickRedirect, true, 12428);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (json != null) {
            if (!ignorePath) {
                // a '.' in the key descends into the nested object
                int indexOf = key.indexOf(46);
                // Recurses one segment at a time: "a.b.c" checks whether json["a"]["b"] has "c". A
                // missing or non-object segment becomes null and so yields false.
                if (indexOf != -1) {
                    return has(json.optJSONObject(key.substring(0, indexOf)), false, key.substring(indexOf + 1));
                }
            }
            // Reached with a key that has no dot, or with ignorePath true, in which case dots are
            // part of the literal key.
            return json.has(key);
        }
        return false;
    }

    public static <T> T opt(JSONObject json, boolean ignorePath, String key, Class<T> type, T defaultValue, JsonFieldConstraint... constraints) throws JsonFieldConstraintException {
        // object handed to the constraints; replaced by a JSONObject default when the field is absent
        JSONObject target = json;
        Object value = null;
        Object[] args = {json, new Byte(ignorePath ? (byte) 1 : 0), key, type, defaultValue, constraints};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 12427);
        if (proxy.isSupported) {
            return (T) proxy.result;
        }
        if (json != null) {
            if (!ignorePath) {
                // a '.' in the key descends into the nested object
                int indexOf = key.indexOf(46);
                if (indexOf != -1) {
                    // The remaining path recurses with the same type and default: "a.b" with type
                    // String reads json["a"]["b"], or gets the default when json["a"] is not an
                    // object.
                    return (T) opt(json.optJSONObject(key.substring(0, indexOf)), false, key.substring(indexOf + 1), type, defaultValue);
                }
            }
            if (type.equals(Integer.TYPE) || type.equals(Integer.class)) {
                // With a null default, the one-argument optX returns its own fallback (0, NaN, 0,
                // false or "") rather than null, so the later null fallback never applies to these
                // types.
                value = defaultValue == null ? json.optInt(key) : json.optInt(key, ((Integer) defaultValue).intValue());
            } else if (type.equals(Float.TYPE) || type.equals(Double.TYPE) || type.equals(Float.class) || type.equals(Double.class)) {
                // Float and double types are both read through optDouble, and their default is
                // unboxed as a Double.
                value = defaultValue == null ? json.optDouble(key) : json.optDouble(key, ((Double) defaultValue).doubleValue());
            } else if (type.equals(Long.TYPE) || type.equals(Long.class)) {
                value = defaultValue == null ? json.optLong(key) : json.optLong(key, ((Long) defaultValue).longValue());
            } else if (type.equals(Boolean.TYPE) || type.equals(Boolean.class)) {
                value = defaultValue == null ? json.optBoolean(key) : json.optBoolean(key, ((Boolean) defaultValue).booleanValue());
            } else if (type.equals(String.class)) {
                value = defaultValue == null ? json.optString(key) : json.optString(key, (String) defaultValue);
            } else if (type.equals(JSONObject.class)) {
                // A missing or non-object field leaves value null, and a JSONObject default then
                // becomes the object handed to the constraints. Through the null fallback below,
                // it also becomes the returned value.
                value = json.optJSONObject(key);
                if (value == null && defaultValue != null) {
                    target = (JSONObject) defaultValue;
                }
            } else if (type.equals(JSONArray.class)) {
                value = json.optJSONArray(key);
                if (value == null && defaultValue != null) {
                    value = (JSONArray) defaultValue;
                }
            } else {
                // Any other type gets the raw stored object with no conversion.
                value = json.opt(key);
            }
        }
        // Value is still null here only when json is null or an object, array or raw lookup found
        // nothing.
        if (value == null) {
            value = defaultValue;
        }
        if (constraints != null && constraints.length > 0) {
            // Order matters because each constraint sees the previous output: DIMENSION_RX placed
            // before an IntRange makes the range check apply to the pixel value rather than the rx
            // value.
            for (JsonFieldConstraint constraint : constraints) {
                value = constraint.checkConstraint(target, key, type, defaultValue, (T) value);
            }
        }
        return (T) value;
    }
}
